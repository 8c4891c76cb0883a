/*
 * Implements DistributedCache by forwarding get and set to a cache delegate bean named
 * mainDelegate. init loads that bean from the configuration file named by a system property. The
 * service is registered only when the Ignite condition matches, the same condition that guards the
 * config service reading from it.
 */
package com.syvitra.config.distccache.ignite;

import com.syvitra.common.config.loader.BeanConfigurationLoader;
import com.syvitra.commons.cache.ICacheDelegate;
import com.syvitra.config.IgniteEnvironmentCondition;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(IgniteEnvironmentCondition.class)
public class IgniteDistributedCacheService implements DistributedCache {

	/**
	 * Null until init runs, which sets it once.
	 */
	private ICacheDelegate mainCacheDelegate;

	@Override
	public Object get(String key) {
		return this.mainCacheDelegate.getValue(key);
	}

	@Override
	public void set(String key, Object value) {
		this.mainCacheDelegate.putValue(key, value);
	}
	
	/**
	 * Runs once after construction; get and set depend on the delegate it sets. Startup fails if
	 * the system property syvitra.ignite.config is unset.
	 */
	@PostConstruct
	private void init(){
		System.out.println("Initializing ignite distributed cache service...");
		String igniteConfigFile = System.getProperty("syvitra.ignite.config");
		if(igniteConfigFile == null){
			throw new IllegalStateException("No ignite configuration file specified");
		}
		BeanConfigurationLoader configLoader = new BeanConfigurationLoader();
		configLoader.load(igniteConfigFile);
		// A bean of any type other than ICacheDelegate fails this cast at startup.
		this.mainCacheDelegate = (ICacheDelegate) configLoader.getBean("mainDelegate");
	}
}
