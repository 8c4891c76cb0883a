/*
 * Indexes an InstanceConfiguration's components and defaults by name; a repeated name keeps the
 * later entry.
 */
package com.syvitra.sdp.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's SDP configuration model: an InstanceConfiguration with its components
 * and default modules indexed by name.
 */
public class IndexedInstanceConfiguration {

	private final Map<String, IndexedComponentConfig> components = new LinkedHashMap<>();
	private final Map<String, ModuleConfig> defaults = new LinkedHashMap<>();

	public IndexedInstanceConfiguration(InstanceConfiguration instanceConfiguration) {
		for (ComponentConfig component : instanceConfiguration.getComponents()) {
			components.put(component.getName(), new IndexedComponentConfig(component));
		}
		if (instanceConfiguration.getDefaults() != null) {
			for (ModuleConfig module : instanceConfiguration.getDefaults()) {
				defaults.put(module.getModuleName(), module);
			}
		}
	}

	public Map<String, IndexedComponentConfig> getComponents() {
		return components;
	}

	public Map<String, ModuleConfig> getDefaults() {
		return defaults;
	}
}
