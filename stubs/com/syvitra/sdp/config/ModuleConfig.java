package com.syvitra.sdp.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's SDP configuration model: a named module with its keys, its
 * submodules and the group id given to it when it is loaded.
 */
public class ModuleConfig implements Serializable {

	private final String moduleName;
	private final Map<String, SimpleConfiguration> configurations;
	private final List<ModuleConfig> subModules;
	private int groupId;

	public ModuleConfig(String moduleName, Map<String, SimpleConfiguration> configurations, List<ModuleConfig> subModules) {
		this.moduleName = moduleName;
		this.configurations = configurations;
		this.subModules = subModules;
	}

	public String getModuleName() {
		return moduleName;
	}

	public Map<String, SimpleConfiguration> getConfigurations() {
		return configurations;
	}

	public List<ModuleConfig> getSubModules() {
		return subModules;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
