package com.syvitra.sdp.config;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's SDP configuration model: an instance's components and the default
 * modules that hold for the whole instance.
 */
public class InstanceConfiguration implements Serializable {

	private final List<ComponentConfig> components;
	private final List<ModuleConfig> defaults;

	public InstanceConfiguration(List<ComponentConfig> components, List<ModuleConfig> defaults) {
		this.components = components;
		this.defaults = defaults;
	}

	public List<ComponentConfig> getComponents() {
		return components;
	}

	public List<ModuleConfig> getDefaults() {
		return defaults;
	}
}
