package com.syvitra.sdp.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's SDP configuration model: a component's modules by name, to which the
 * instance defaults can be added.
 */
public class IndexedComponentConfig {

	private final String name;
	private final Map<String, ModuleConfig> modules = new LinkedHashMap<>();

	public IndexedComponentConfig(ComponentConfig componentConfig) {
		this.name = componentConfig.getName();
		if (componentConfig.getOverride() != null) {
			modules.putAll(componentConfig.getOverride());
		}
	}

	/**
	 * Adds each instance default module that this component does not override.
	 */
	public void setDefaults(IndexedInstanceConfiguration instanceConfiguration) {
		for (Map.Entry<String, ModuleConfig> module : instanceConfiguration.getDefaults().entrySet()) {
			modules.putIfAbsent(module.getKey(), module.getValue());
		}
	}

	public ComponentConfig toComponentConfig() {
		return new ComponentConfig(name, modules);
	}
}
