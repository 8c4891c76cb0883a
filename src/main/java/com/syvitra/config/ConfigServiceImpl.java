/*
 * Abstract class with no fields or method bodies that sets the contract a configuration service
 * must meet. Implementations look up key/value pairs by group, workspace and key, and load or
 * reload group details through an EntityManager that the caller supplies. They also report
 * instance, machine, pool-type and database connection details. Subclasses supply all behaviour,
 * including getConfigService, which returns another instance of this type.
 */
package com.syvitra.config;

import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;

public abstract class ConfigServiceImpl {

	public abstract ConfigServiceImpl getConfigService();

	public abstract boolean isScanDBEnabled();
	
	//Pass groupname and default group id
	public abstract List<NVPair> getConfigKeys(String groupName, Long defaultGroupWorkspaceId, String isGroup);
	
	/**
	 * Same lookup arguments as getConfigKeys, but the result is a map keyed by String instead of a
	 * list. isGroup is passed as a String, not a boolean.
	 */
	public abstract HashMap<String, NVPair> getConfigKeysForMultivalue(String groupName, Long defaultGroupWorkspaceId, String isGroup);

	/**
	 * Both populate methods take the caller's EntityManager and declare
	 * CloneNotSupportedException, so callers must handle it.
	 */
	public abstract void rePopulateConfigGroupDetails(EntityManager em, String groupName, Long workSpaceId) throws CloneNotSupportedException;
	
	public abstract void populateConfigGroupDetails(EntityManager em, String groupName, Long workSpaceId, boolean distributedContext) throws CloneNotSupportedException;
	
	public abstract HashMap<String, HashMap<String, NVPair>> getConfigMap();

	public abstract Long getCoreGroupId();
	
	public abstract List<NVPair> getConfigKeys(String groupName, String keyName);
	
	public abstract List<NVPair> getContentDBDetails();
	
	public abstract List<NVPair> getYccDBDetails();
	
	public abstract String getInstanceId();
	
	public abstract String getMachineId();
	
	public abstract String getConnectionPoolType();
	
	public abstract String getConfigKevalueByName(String keyName, Long workSpaceId, String groupName);
	public abstract String getDefaultComponentName();
	public abstract List<Long> getGroupId(long corGroupId, String groupName);

}
