package com.syvitra.commons.cache;

import com.syvitra.config.distccache.ignite.SyvitraIgniteConfiguration;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.Ignition;

/**
 * Stand-in for the maker's cache library: an ICacheDelegate over the Ignite cache named by the
 * given configuration, reached through an Ignite client node started from it.
 */
public class IgniteCacheDelegate implements ICacheDelegate {

	private final IgniteCache<String, Object> cache;

	public IgniteCacheDelegate(SyvitraIgniteConfiguration configuration) {
		Ignite ignite = Ignition.getOrStart(configuration.getConfiguration());
		this.cache = ignite.getOrCreateCache(configuration.getCacheName());
	}

	@Override
	public Object getValue(String key) {
		return this.cache.get(key);
	}

	@Override
	public void putValue(String key, Object value) {
		this.cache.put(key, value);
	}
}
