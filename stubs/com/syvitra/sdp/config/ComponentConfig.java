package com.syvitra.sdp.config;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the maker's SDP configuration model: a named component and the modules it
 * overrides, by module name.
 */
public class ComponentConfig implements Serializable {

	private final String name;
	private final Map<String, ModuleConfig> override;

	public ComponentConfig(String name, Map<String, ModuleConfig> override) {
		this.name = name;
		this.override = override;
	}

	public String getName() {
		return name;
	}

	public Map<String, ModuleConfig> getOverride() {
		return override;
	}
}
