/*
 * Builds the configuration service from an instance configuration kept in the distributed cache,
 * and is registered only when the Ignite condition matches. getConfigService reads that
 * configuration, flattens the CORE module tree into configMap, and then passes the map to a
 * DbConfigServiceImpl. Most other overrides forward to that delegate, so getConfigService must
 * have completed before any of them is called. Each module's table of entries is stored twice in
 * configMap: once under its own group id and once under group 0.
 */
package com.syvitra.config;

import com.syvitra.config.distccache.ignite.DistributedCache;
import com.syvitra.sdp.config.ComponentConfig;
import com.syvitra.sdp.config.IndexedComponentConfig;
import com.syvitra.sdp.config.IndexedInstanceConfiguration;
import com.syvitra.sdp.config.InstanceConfiguration;
import com.syvitra.sdp.config.ModuleConfig;
import com.syvitra.sdp.config.SimpleConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@Conditional(IgniteEnvironmentCondition.class)
public class IgniteConfigServiceImpl extends ConfigServiceImpl {
	/**
	 * Maps "<moduleName>_<groupId>" to that module's entries by key. loadModule fills it, and it
	 * is then handed to the delegate's constructor.
	 */
	private final HashMap<String, HashMap<String, NVPair>> configMap = new HashMap<String, HashMap<String, NVPair>>();
	private String DEFAULT_COMPONENT_NAME = "CORE";
	public static final String CACHE_NAME="ConfigKeysCache";
	/**
	 * Group id used for each module's second key, which gives keys such as CORE_0.
	 */
	private Long DEFAULT_CORE_GROUP_ID = 0L;
	private Long coreGroupId;

	@Value("${config.instance.id}")
	private String instanceId;
	
	@Value("${config.modules}")
	private String MODULES;
	
	@Value("${config.machine.id}")
	private String machineId;

	@Autowired
	private DistributedCache distributedCache;

	/**
	 * Stays null until getConfigService succeeds, and the delegating overrides below dereference
	 * it.
	 */
	DbConfigServiceImpl dbConfigServiceImpl=null;


	@SuppressWarnings("rawtypes")
	@Override
	@Bean(name = "ConfigService")
	public ConfigServiceImpl getConfigService() {
		// getCoreGroupId returns 1, so the core module is stored under CORE_1 and CORE_0.
		this.coreGroupId = this.getCoreGroupId();
		try{
		// The component must be present in the cached configuration. A missing name or entry fails
		// at setDefaults, and the catch below rethrows it as an IllegalStateException.
		String componentName = System.getProperty("com.syvitra.sdp.componentName");
		InstanceConfiguration instanceConfiguration = (InstanceConfiguration) distributedCache.get(CACHE_NAME + ".instanceConfiguration");
		IndexedInstanceConfiguration indexedInstanceConfig = new IndexedInstanceConfiguration(instanceConfiguration);
		IndexedComponentConfig indexedComponentConfig = (IndexedComponentConfig) indexedInstanceConfig.getComponents().get(componentName);
		indexedComponentConfig.setDefaults(indexedInstanceConfig);
		ComponentConfig componentConfig = indexedComponentConfig.toComponentConfig();

		// Only the CORE override is loaded. The component's other overrides are not read here.
		ModuleConfig moduleConfig = (ModuleConfig) componentConfig.getOverride().get(DEFAULT_COMPONENT_NAME);
				
		setGroupId(moduleConfig,new AtomicInteger(1));
		loadModule(moduleConfig, this.coreGroupId);

		dbConfigServiceImpl = new DbConfigServiceImpl(configMap,this.coreGroupId,machineId,MODULES,instanceId);
		
		}catch (Exception e) {
			throw new IllegalStateException("An exception occured", e);
		}
		// Counts keys, not modules: each module adds its own-group key and its _0 key, and shared
		// names collapse.
		System.out.println("Config Group Size ===> " + configMap.size());
		for (String key : configMap.keySet()) {
			System.out.println("key " + key);
		}

		return this;
	}

	/**
	 * Numbers submodules in depth-first preorder from the shared counter. If CORE holds A, which
	 * holds A1, and also holds B, then starting at 1 gives A=1, A1=2, B=3. loadModule then sets
	 * the ids again from its own counter.
	 */
	private void setGroupId(ModuleConfig moduleConfig, AtomicInteger nextGroupId) {
		List<ModuleConfig> submodules = moduleConfig.getSubModules();
		if (submodules == null || submodules.isEmpty()) {
			return;
		}
		for (ModuleConfig subModule : submodules) {
			subModule.setGroupId(nextGroupId.getAndIncrement());
			setGroupId(subModule, nextGroupId);
		}
	}

	@Override
	public void populateConfigGroupDetails(EntityManager em, String moduleName, Long groupId, boolean isDefaultGroup)
			throws CloneNotSupportedException {
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException("This operation is not supported b this config service.");
	}

	private NVPair newNvpair(String key, List<String> values) {
		NVPair nvPair = new NVPair();
		nvPair.setKey(key);
		nvPair.setType(NVPair.MULTI_VALUE);
		if (values == null) {
			return nvPair;
		}
		// The copy lets loadModule append group ids without touching the caller's list, which may
		// be a fixed-size Arrays.asList. Both multivalues and defaultmultivalues share this one
		// copy, so an append shows in both.
		values = new ArrayList<>(values);
		nvPair.setDefaultmultivalues(values);
		nvPair.setMultivalues(values);
		// A single value is also exposed through getValue. With two or more values, value stays
		// null.
		if (values.size() == 1) {
			nvPair.setValue(values.get(0));
		}
		return nvPair;
	}

	/**
	 * Counter for loadModule's group ids, which starts at 2 because the core group is 1. It is
	 * never reset, so a second getConfigService call continues from where the first one stopped.
	 */
	int nextGroupId = 2;

	/**
	 * Builds one module's table: one entry per configuration key, plus one entry per submodule
	 * that holds that submodule's group id. It then recurses into each submodule. Example: CORE
	 * (group 1) holding A, which holds A1, and also holding B gives A=2, A1=3, B=4. CORE_1 and
	 * CORE_0 hold A=[2] and B=[4], and A_2 and A_0 hold A1=[3].
	 */
	private void loadModule(ModuleConfig moduleConfig, long groupId) {
		String defaultConfigMapKey = moduleConfig.getModuleName() + "_" + DEFAULT_CORE_GROUP_ID;
		String configMapKey = moduleConfig.getModuleName() + "_" + groupId;
		System.out.println("Loading module: [Def Key: " + defaultConfigMapKey + ", Config Key: " + configMapKey + "]");

		HashMap<String, NVPair> configValues = new HashMap<String, NVPair>();
		NVPair nvPair = null;
		if (moduleConfig.getConfigurations() != null) {
			Map<String, SimpleConfiguration> moduleConfigMap = moduleConfig.getConfigurations();
			// Every configuration value becomes a MULTI_VALUE entry, even when it has only one
			// value.
			for (String key : moduleConfigMap.keySet()) {
				nvPair = newNvpair(key, moduleConfigMap.get(key).getValues());
				configValues.put(key, nvPair);
			}
		}

		if (moduleConfig.getSubModules() != null) {
			for (ModuleConfig submodule : moduleConfig.getSubModules()) {
				submodule.setGroupId(nextGroupId++);
				nvPair = configValues.get(submodule.getModuleName());
				// Two submodules with the same name, or a configuration key equal to a submodule's
				// name, share one entry. The later group id is appended to it, giving for example
				// [2, 4].
				if (nvPair == null) {
					nvPair = newNvpair(submodule.getModuleName(), Arrays.asList("" + submodule.getGroupId()));
				} else {
					nvPair.getMultivalues().add("" + submodule.getGroupId());
				}
				configValues.put(submodule.getModuleName(), nvPair);
				loadModule(submodule, submodule.getGroupId());
			}
		}
		// Stored after the recursion, so children are written first. The _0 key is overwritten by
		// any later module that has the same name, whatever its group.
		configMap.put(configMapKey, configValues);
		configMap.put(defaultConfigMapKey, configValues);
	}

	@Override
	public Long getCoreGroupId() {
		// Fixed at 1. getConfigService copies it into coreGroupId and loads the CORE module under
		// it.
		return 1l;
	}

	@Override
	public boolean isScanDBEnabled() {
		return dbConfigServiceImpl.isScanDBEnabled();
	}

	@Override
	public List<NVPair> getConfigKeys(String componentName, Long groupId, String moduleName) {
		return dbConfigServiceImpl.getConfigKeys(componentName, coreGroupId, moduleName);
	}

	@Override
	public HashMap<String, NVPair> getConfigKeysForMultivalue(String componentName, Long groupId, String moduleName) {
		return dbConfigServiceImpl.getConfigKeysForMultivalue(componentName, coreGroupId, moduleName);
	}

	@Override
	public void rePopulateConfigGroupDetails(EntityManager em, String moduleName, Long groupId)
			throws CloneNotSupportedException {
		dbConfigServiceImpl.rePopulateConfigGroupDetails(em, moduleName, coreGroupId);
	}

	@Override
	public HashMap<String, HashMap<String, NVPair>> getConfigMap() {
		return dbConfigServiceImpl.getConfigMap();
	}

	@Override
	public List<NVPair> getConfigKeys(String moduleName, String groupId) {
		return dbConfigServiceImpl.getConfigKeys(moduleName, groupId);
	}

	@Override
	public List<NVPair> getContentDBDetails() {
		return dbConfigServiceImpl.getContentDBDetails();
	}

	@Override
	public List<NVPair> getYccDBDetails() {
		return dbConfigServiceImpl.getYccDBDetails();
	}

	@Override
	public String getInstanceId() {
		return dbConfigServiceImpl.getInstanceId();
	}

	@Override
	public String getMachineId() {
		return dbConfigServiceImpl.getMachineId();
	}

	@Override
	public String getConnectionPoolType() {
		return dbConfigServiceImpl.getConnectionPoolType();
	}

	/**
	 * Copies the key, the value and a fresh list of default values. multivalues is left null, and
	 * type stays at 0, which is SINGLE_VALUE.
	 */
	private NVPair cloneNVPair(NVPair nvPair) {
		NVPair newNvPair = new NVPair();
		newNvPair.setKey(nvPair.getKey());
		newNvPair.setValue(nvPair.getValue());
		if (nvPair.getDefaultmultivalues() != null) {
			newNvPair.setDefaultmultivalues(new ArrayList<String>(nvPair.getDefaultmultivalues()));
		}

		return newNvPair;
	}

	/**
	 * Builds a new map of copies made by cloneNVPair. Keys mapped to null are dropped, so the copy
	 * can hold fewer keys than the source.
	 */
	private HashMap<String, NVPair> cloningDefaultMap(HashMap<String, NVPair> defaultMap)
			throws CloneNotSupportedException {
		HashMap<String, NVPair> cloneMap = new HashMap<String, NVPair>();
		for (String key : defaultMap.keySet()) {
			NVPair temp = defaultMap.get(key);
			if (temp != null) {
				cloneMap.put(key, cloneNVPair(temp));
			}
		}
		return cloneMap;
	}

	@Override
	public String getConfigKevalueByName(String componentName, Long groupId, String keyName) {
		return dbConfigServiceImpl.getConfigKevalueByName(componentName, groupId, keyName);
	}

	@Override
	public String getDefaultComponentName() {
		// The same name getConfigService uses to pick the override it loads.
		return this.DEFAULT_COMPONENT_NAME;
	}

	@Override
	public List<Long> getGroupId(long coreGroupId, String moduleName) {
		return dbConfigServiceImpl.getGroupId(coreGroupId, moduleName);
	}

}
