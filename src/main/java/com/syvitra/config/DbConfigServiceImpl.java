/*
 * Loads configuration rows from a database through JPA into an in-memory map and answers lookups
 * from it, as a Spring component that is registered only when ConfigDbEnvironmentCondition
 * matches. getConfigService first finds the machine's core group id, then loads the default group
 * 0 and that core group. populateConfigGroupDetails fills configMap under keys of the form
 * module_group and recurses into the groups that group entries point to. The lookup methods read
 * configMap: a CORE pair named after a module, such as DBPOOL or DB, lists group ids, and each id
 * is turned into a module_id key that reaches that module's pairs. Only reloads through
 * rePopulateConfigGroupDetails take the write lock.
 */
package com.syvitra.config;

import com.syvitra.config.entities.ConfigModule;
import com.syvitra.config.entities.DbConfigInfo;
import com.syvitra.config.entities.MachineConfigGroup;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@Conditional(ConfigDbEnvironmentCondition.class)
public class DbConfigServiceImpl extends ConfigServiceImpl {

    /**
     * Maps keys such as "CORE_0" or "DB_3" to that group's pairs, keyed by config key; the same
     * map is shared by every load and lookup in this class.
     */
    private final HashMap<String, HashMap<String, NVPair>> configMap;
    @Value("${config.instance.id}")
    private String instanceId;
    @Value("${config.machine.id}")
    private String machineId;
    private String DEFAULT_COMPONENT_NAME = "CORE";
    /**
     * Group id 0 is the default group; its values seed every other group of the same module the
     * first time that group is created.
     */
    private Long DEFAULT_CORE_GROUP_ID = 0L;
    @PersistenceContext(unitName = "config")
    @Qualifier("configEntityManagerFactory")
    private EntityManager configem;
    /**
     * Set by getConfigService, or by the second constructor; the lookups that take no group id use
     * it to find the CORE group.
     */
    private Long coreGroupId;
    /**
     * Kept across calls of getConfigPoolType: a later call that finds no pool-type key returns the
     * value an earlier call found.
     */
    private String connectionType = null;
    @Value("${config.modules}")
    private String MODULES;
    /**
     * Only rePopulateConfigGroupDetails takes this lock, and it takes the write side.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public DbConfigServiceImpl() {
        configMap = new HashMap<>();
        System.out.println("Config Instance Created!!!!");
    }

    /**
     * The given map is stored as-is, not copied, so later loads write into the caller's map, and
     * the fields normally injected by Spring are set here instead.
     */
    public DbConfigServiceImpl(HashMap<String, HashMap<String, NVPair>> configMap, long groupId, String machineId, String modules, String instanceId) {
        this.configMap = configMap;
        this.coreGroupId = groupId;
        this.machineId = machineId;
        this.MODULES = modules;
        this.instanceId = instanceId;
    }

    @Override
    @Bean(name = "ConfigService")
    public ConfigServiceImpl getConfigService() {
        // The core group id must be known before loading, since the second load below uses it.
        coreGroupId = getCoreGroupId(configem);
        try {
            // Group 0 is loaded first as the default group so that the non-default load after it
            // can clone its pairs into each new group map.
            populateConfigGroupDetails(configem, DEFAULT_COMPONENT_NAME, DEFAULT_CORE_GROUP_ID, true);
            populateConfigGroupDetails(configem, DEFAULT_COMPONENT_NAME, coreGroupId, false);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        System.out.println("Config Group Size ===> " + configMap.size());
        for (String key : configMap.keySet()) {
            System.out.println("key " + key);
        }

        return this;
    }

    private Long getCoreGroupId(EntityManager em) {

        Long coreGroupId = null;

        // A null or empty machine id is replaced by the local host's IP address; if the lookup
        // fails it is logged and the old value is used in the query.
        if (machineId == null || "".equalsIgnoreCase(machineId)) {
            try {
                machineId = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException ex) {
                Logger.getLogger(DbConfigServiceImpl.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        // Every matching module and every returned row overwrite coreGroupId, so the last row read
        // wins.
        TypedQuery<ConfigModule> configModulesLst = em.createNamedQuery("ConfigModule.findByConfigModuleName", ConfigModule.class).setParameter("configModuleName", DEFAULT_COMPONENT_NAME);
        for (ConfigModule modules : configModulesLst.getResultList()) {
            // new Long(instanceId) throws NumberFormatException if the instance id property is not
            // numeric.
            TypedQuery<MachineConfigGroup> coreMachineGroup = em.createNamedQuery("MachineConfigGroup.findForCoreGroupId", MachineConfigGroup.class).setParameter("moduleInstanceId", new Long(instanceId)).setParameter("configModuleId", modules.getConfigModuleId()).setParameter("machineId", machineId);
            for (MachineConfigGroup coreGroup : coreMachineGroup.getResultList()) {
                coreGroupId = coreGroup.getConfigGroupId().getConfigGroupId();

            }
        }
        System.out.println("Core Group ID ===============> " + coreGroupId);

        // With no matching row the machine falls back to the default group 0.
        if (coreGroupId != null) {
            return coreGroupId;
        } else {
            return DEFAULT_CORE_GROUP_ID;
        }

    }

    @Override
    public boolean isScanDBEnabled() {
        // Scans the pairs of every DBPOOL group listed in the core group; if several carry the
        // scan key, the last one read decides.
        List<NVPair> configKeys = getConfigKeys(DEFAULT_COMPONENT_NAME, coreGroupId, "DBPOOL");
        String scanEnabled = null;
        for (NVPair config : configKeys) {

            if (config.getType() == NVPair.SINGLE_VALUE) {
                String key = config.getKey();
                String value = config.getValue();

                if (key.equals("COM.SYVITRA.DB.ORACLE_SCAN_ENABLED")) {
                    scanEnabled = value;
                }

            }

        }

        // Only "true" in any case, or "1", count as enabled; a missing key gives false.
        if (scanEnabled != null && (scanEnabled.equalsIgnoreCase("true") || scanEnabled.equals("1"))) {
            return true;
        }
        return false;

    }

    @Override
    public List<NVPair> getConfigKeys(String componentName, Long groupId, String moduleName) {
        List<String> modules = new ArrayList<>();
        // The component_group map must already be loaded; a missing entry makes the keySet call
        // below throw NullPointerException.
        HashMap<String, NVPair> dbModuleMap = configMap.get(componentName + "_" + groupId);
        for (String key : dbModuleMap.keySet()) {
            NVPair nvpair = dbModuleMap.get(key);
            String configKey = nvpair.getKey();
            if (nvpair.getType() == NVPair.SINGLE_VALUE) {
                if (configKey.equals(moduleName)) {
                    modules.add(configKey + "_" + nvpair.getValue());
                }
            } else {

                List<String> multivalueLst = nvpair.getMultivalues();
                // A group without its own list falls back to the default group's list.
                if (multivalueLst == null) {
                    multivalueLst = nvpair.getDefaultmultivalues();
                }

                for (String value : multivalueLst) {
                    if (configKey.equals(moduleName)) {
                        modules.add(configKey + "_" + value);
                    }
                }

            }
        }
        System.out.println("modules " + modules);
        List<NVPair> configLst = new ArrayList<>();
        for (String module : modules) {
            HashMap<String, NVPair> dbConfigMap = configMap.get(module);
            // Listed groups that were never loaded are skipped rather than failing.
            if (dbConfigMap != null) {
                for (String key : dbConfigMap.keySet()) {
                    NVPair nvpair = dbConfigMap.get(key);
                    configLst.add(nvpair);
                }
            }
        }
        return configLst;
    }

    @Override
    public HashMap<String, NVPair> getConfigKeysForMultivalue(String componentName, Long groupId, String moduleName) {
        List<String> modules = new ArrayList<>();
        HashMap<String, NVPair> dbModuleMap = configMap.get(componentName + "_" + groupId);
        for (String key : dbModuleMap.keySet()) {
            NVPair nvpair = dbModuleMap.get(key);
            String configKey = nvpair.getKey();
            if (nvpair.getType() == NVPair.SINGLE_VALUE) {
                if (configKey.equals(moduleName)) {
                    modules.add(configKey + "_" + nvpair.getValue());
                }
            } else {

                List<String> multivalueLst = nvpair.getMultivalues();
                if (multivalueLst == null) {
                    multivalueLst = nvpair.getDefaultmultivalues();
                }

                for (String value : multivalueLst) {
                    if (configKey.equals(moduleName)) {
                        modules.add(configKey + "_" + value);
                    }
                }

            }
        }
        System.out.println("modules " + modules);
        HashMap<String, NVPair> dbConfigMap = new HashMap<>();
        for (String module : modules) {
            dbConfigMap = configMap.get(module);

        }
        return dbConfigMap;
    }

    /**
     * Returns the id of the last module row with this name, or null when there is none.
     */
    private static Long getConfigModuleId(EntityManager em, String moduleName) {
        Long configModuleId = null;
        TypedQuery<ConfigModule> configModules = em.createNamedQuery("ConfigModule.findByConfigModuleName", ConfigModule.class).setParameter("configModuleName", moduleName);

        if (configModules != null) {

            List<ConfigModule> configModulelst = configModules.getResultList();
            for (ConfigModule configModule : configModulelst) {
                configModuleId = configModule.getConfigModuleId();
            }

        }

        return configModuleId;
    }

    @Override
    public void rePopulateConfigGroupDetails(EntityManager em, String moduleName, Long groupId) throws CloneNotSupportedException {
        lock.writeLock().lock();
        try {
            // Reloads the CORE core group through the injected entity manager, whatever arguments
            // are passed.
            populateConfigGroupDetails(configem, DEFAULT_COMPONENT_NAME, coreGroupId, false);
        } finally {
            lock.writeLock().unlock();
        }

    }

    /**
     * Loads one module's config group into configMap under the key "<module>_<groupId>", e.g.
     * module CORE and group 12 give "CORE_12". Rows with valueOrder -1 are single values (type 0).
     * Any other order makes a multivalue (type 1), appended to the default list when loading the
     * default group and to the group's own list otherwise, which each load of the group starts
     * afresh so that a reload does not repeat its values.
     */
    @Override
    public void populateConfigGroupDetails(EntityManager em, String moduleName, Long groupId, boolean isDefaultGroup) throws CloneNotSupportedException {

        // A plain substring check on the configured module list, so any name found inside that
        // text passes.
        if (!(MODULES.indexOf(moduleName) != -1)) {
            System.out.println("This module is not supported Currently " + moduleName);
        } else {
            Long configModuleId = getConfigModuleId(em, moduleName);
            TypedQuery<DbConfigInfo> dbConfig = em.createNamedQuery("DbConfigInfo.findByConfigGroupId", DbConfigInfo.class).setParameter("configGroupId", groupId).setParameter("configModuleId", configModuleId);
            String configMapKey = "";
            String defaultConfigMapKey = "";
            if (dbConfig != null) {
                List<DbConfigInfo> dbConfigLst = dbConfig.getResultList();
                HashMap<String, NVPair> configValues = null;
                HashMap<String, NVPair> defaultconfigValues = null;
                // Tracks which multi-value keys this call has already reset, so the first row of
                // each key starts a new list and later rows append to it.
                Set<String> keysLoaded = new HashSet<>();
                for (DbConfigInfo dbConfigInfo : dbConfigLst) {
                    defaultConfigMapKey = moduleName + "_" + DEFAULT_CORE_GROUP_ID;
                    configMapKey = moduleName + "_" + groupId;
                    String configKey = dbConfigInfo.getDbConfigInfoPK().getConfigKey();
                    configValues = configMap.get(configMapKey);
                    defaultconfigValues = configMap.get(defaultConfigMapKey);

                    if (defaultconfigValues == null) {
                        defaultconfigValues = new HashMap<>();
                    }
                    if (configValues == null) {
                        configValues = new HashMap<>();
                        // The new group starts with cloned copies of the default pairs, so values
                        // the group sets replace a copy and leave the default group's pair
                        // unchanged.
                        configValues.putAll(cloningDefaultMap(defaultconfigValues));
                        configMap.put(configMapKey, configValues);
                    }
                    long valueOrder = dbConfigInfo.getDbConfigInfoPK().getValueOrder();

                    NVPair nvpair = configValues.get(configKey);
                    if (nvpair == null) {
                        // A key new to this group gets a fresh pair; the put below stores it.
                        nvpair = new NVPair();
                        nvpair.setKey(configKey);
                    }
                    if (valueOrder == -1L) {
                        nvpair.setValue(dbConfigInfo.getConfigValue());
                        nvpair.setType(NVPair.SINGLE_VALUE);
                    } else {
                        nvpair.setType(NVPair.MULTI_VALUE);
                        if (isDefaultGroup) {
                            List<String> multivaluelst = nvpair.getDefaultmultivalues();
                            if (multivaluelst == null) {
                                multivaluelst = new ArrayList<>();
                            }

                            multivaluelst.add(dbConfigInfo.getConfigValue());
                            nvpair.setDefaultmultivalues(multivaluelst);

                        } else {
                            List<String> multivaluelst = nvpair.getMultivalues();
                            // On the first row of a key in this call the old list is dropped; for
                            // later rows the list built so far is extended.
                            if (keysLoaded.add(configKey)) {
                                multivaluelst = new ArrayList<>();
                            }
                            multivaluelst.add(dbConfigInfo.getConfigValue());
                            nvpair.setMultivalues(multivaluelst);
                        }
                    }
                    configValues.put(configKey, nvpair);
                    // a group entry refers to another module's config group, which is loaded recursively
                    if (dbConfigInfo.getIsGroup() == 1) {
                        if (isDefaultGroup) {
                            // For the default group the referenced module's group 0 is always
                            // loaded, and the group named by the value is loaded as well unless
                            // the value is null or "0".
                            populateConfigGroupDetails(em, dbConfigInfo.getGroupModuleId().getConfigModuleName(), DEFAULT_CORE_GROUP_ID, isDefaultGroup);
                            if (dbConfigInfo.getConfigValue() != null && !dbConfigInfo.getConfigValue().equals("0")) {
                                populateConfigGroupDetails(em, dbConfigInfo.getGroupModuleId().getConfigModuleName(), new Long(dbConfigInfo.getConfigValue()), isDefaultGroup);
                            }
                        } else {
                            // For other groups a null value loads the referenced module's group 0;
                            // otherwise the value is parsed as the group id, and new Long throws
                            // NumberFormatException if it is not numeric.
                            if (dbConfigInfo.getConfigValue() == null) {
                                populateConfigGroupDetails(em, dbConfigInfo.getGroupModuleId().getConfigModuleName(), DEFAULT_CORE_GROUP_ID, isDefaultGroup);
                            } else {
                                populateConfigGroupDetails(em, dbConfigInfo.getGroupModuleId().getConfigModuleName(), new Long(dbConfigInfo.getConfigValue()), isDefaultGroup);
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Pairs whose value is null are left out of the copy; a failing clone propagates
     * CloneNotSupportedException.
     */
    private HashMap<String, NVPair> cloningDefaultMap(HashMap<String, NVPair> defaultMap) throws CloneNotSupportedException {
        HashMap<String, NVPair> cloneMap = new HashMap<>();
        for (String key : defaultMap.keySet()) {
            NVPair temp = defaultMap.get(key);
            if (temp != null) {
                NVPair nvpair = (NVPair) temp.clone();
                cloneMap.put(key, nvpair);
            }
        }

        return cloneMap;
    }

    public static void main(String args[]) {
        EntityManagerFactory emf = null;
        EntityManager em = null;
        emf = Persistence.createEntityManagerFactory("ConfigDBPU");
        em = emf.createEntityManager();
    }

    @Override
    public HashMap<String, HashMap<String, NVPair>> getConfigMap() {
        return configMap;
    }

    @Override
    public Long getCoreGroupId() {
        return coreGroupId;
    }

    @Override
    public List<NVPair> getConfigKeys(String moduleName, String groupId) {
        List<NVPair> configLst = new ArrayList<>();
        System.out.println("----" + moduleName + "_" + groupId);
        HashMap<String, NVPair> dbConfigMap = configMap.get(moduleName + "_" + groupId);
        for (String key : dbConfigMap.keySet()) {
            NVPair nvpair = dbConfigMap.get(key);
            configLst.add(nvpair);
        }

        return configLst;
    }

    @Override
    public List<NVPair> getContentDBDetails() {
        List<NVPair> configKeys = getConfigKeys(DEFAULT_COMPONENT_NAME, coreGroupId, "DBPOOL");
        for (NVPair config : configKeys) {
            // Picks the first DB group whose CONTENT_DB is true and returns it immediately, even
            // if earlier entries of that group set the flag. The flag is kept per DB group.
            if (config.getType() == NVPair.MULTI_VALUE) {
                if (config.getKey().equalsIgnoreCase("DB")) {
                    List<String> values = config.getMultivalues();
                    if (values == null) {
                        values = config.getDefaultmultivalues();
                    }
                    // iterating different DB groups
                    for (String value : values) {
                        // Reset for each DB group; a non-null value marks the group as unfit for
                        // content.
                        Object isKeyAvailable = null;
                        List<NVPair> configvalues = getConfigKeys(config.getKey(), value);
                        // checking whether COM.SYVITRA.DB.CONTENT_DB and COM.SYVITRA.DB.ACH_DB are TRUE or FALSE in each DB group

                        for (NVPair nvpair : configvalues) {
                            if (nvpair.getKey().equals("COM.SYVITRA.DB.CONTENT_DB") && nvpair.getValue().equalsIgnoreCase("true")) {
                                return configvalues;
                            }
                            if (nvpair.getKey().equals("COM.SYVITRA.DB.ACH_DB") && nvpair.getValue().equalsIgnoreCase("true")) {
                                isKeyAvailable = new Object();
                            }
                            if (nvpair.getKey().equals("COM.SYVITRA.DB.CONTENT_DB") && nvpair.getValue().equalsIgnoreCase("false")) {
                                isKeyAvailable = new Object();
                            }
                        }
                        // neither ACH_DB=true nor CONTENT_DB=false seen: use this group as the content DB
                        if (isKeyAvailable == null) {
                            return configvalues;
                        }
                    }
                }
            }
        }
        // The fallback returns the pairs of every DB group listed in the core group, merged into
        // one list.
        System.out.println("##### DEFAULT DB Group is used for content DB #####");
        configKeys = getConfigKeys(DEFAULT_COMPONENT_NAME, coreGroupId, "DB");
        return configKeys;
    }

    @Override
    public List<NVPair> getYccDBDetails() {
        List<NVPair> configKeys = getConfigKeys(DEFAULT_COMPONENT_NAME, coreGroupId, "DBPOOL");
        for (NVPair config : configKeys) {
            if (config.getType() == NVPair.MULTI_VALUE) {
                // Both TYPE and ID of one DB group must equal "ycc" for it to be returned. Without
                // such a group, the DBPOOL entries themselves are returned.
                if (config.getKey().equalsIgnoreCase("DB")) {
                    List<String> values = config.getMultivalues();
                    if (values == null) {
                        values = config.getDefaultmultivalues();
                    }
                    for (String value : values) {
                        // Counts the TYPE and ID matches within one DB group and is reset for the
                        // next group.
                        int count = 0;
                        List<NVPair> configvalues = getConfigKeys(config.getKey(), value);
                        for (NVPair nvpair : configvalues) {
                            if (nvpair.getKey().equals("COM.SYVITRA.DB.TYPE") && nvpair.getValue() != null && nvpair.getValue().equalsIgnoreCase("ycc")) {
                                count++;
                            }
                            if (nvpair.getKey().equals("COM.SYVITRA.DB.ID") && nvpair.getValue() != null && nvpair.getValue().equalsIgnoreCase("ycc")) {
                                count++;
                            }

                            if (count == 2) {
                                return configvalues;
                            }

                        }
                    }

                }
            }

        }
        return configKeys;
    }

    @Override
    public String getInstanceId() {

        return instanceId;
    }

    @Override
    public String getMachineId() {
        return machineId;
    }

    @Override
    public String getConnectionPoolType() {

        List<NVPair> configKeys = getConfigKeys(DEFAULT_COMPONENT_NAME, coreGroupId, "DBPOOL");

        for (NVPair config : configKeys) {

            // Every pair that is not multi-value is checked, and the last pool-type key read wins.
            if (config.getType() != NVPair.MULTI_VALUE) {
                String key = config.getKey();
                String value = config.getValue();

                if (key.equalsIgnoreCase("COM.SYVITRA.DBPOOL.CONNECTION_POOL_TYPE"))
                {
                    connectionType = value;
                }
            }
        }
        // Without any pool-type key the type defaults to "oracle".
        if(connectionType == null)
        {
            connectionType = "oracle";
        }
        return connectionType;
    }

    @Override
    public String getConfigKevalueByName(String componentName, Long groupId, String keyName) {
        // Returns null when the group is not loaded, is empty or lacks the key; the value comes
        // straight from the pair.
        HashMap<String, NVPair> moduleMap = configMap.get(componentName + "_" + groupId);

        if (moduleMap != null && !moduleMap.isEmpty()) {
            NVPair nvPair = moduleMap.get(keyName);
            if (nvPair != null) {
                return nvPair.getValue();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getDefaultComponentName() {
        return DEFAULT_COMPONENT_NAME;
    }

    @Override
    public List<Long> getGroupId(long coreGroupId, String moduleName) {
        HashMap<String, NVPair> dbModuleMap = configMap.get(DEFAULT_COMPONENT_NAME + "_" + coreGroupId);
        List<Long> moduleGroupIds = new ArrayList<>();
        for (String key : dbModuleMap.keySet()) {
            NVPair nvpair = dbModuleMap.get(key);
            String configKey = nvpair.getKey();
            if (configKey.equals(moduleName)) {
                moduleGroupIds.add(Long.valueOf(nvpair.getValue()));
            }
        }
        return moduleGroupIds;
    }

}
