/*
 * Maps DB_CONFIG_INFO rows, each holding one configuration value identified by a composite key
 * kept in DbConfigInfoPK (config key, group id, module id and value order). Named queries look
 * rows up by single key parts or by flags; findByConfigGroupId binds both a group and a module
 * parameter. The group and module relationships reuse key columns and are read-only, so the key
 * decides which group and module a row belongs to. A second, writable module link is stored in
 * GROUP_MODULE_ID. Equality and hashing delegate to the embedded key.
 */
package com.syvitra.config.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "DB_CONFIG_INFO")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DbConfigInfo.findAll", query = "SELECT d FROM DbConfigInfo d"),
    @NamedQuery(name = "DbConfigInfo.findByConfigKey", query = "SELECT d FROM DbConfigInfo d WHERE d.dbConfigInfoPK.configKey = :configKey"),
    @NamedQuery(name = "DbConfigInfo.findByConfigValue", query = "SELECT d FROM DbConfigInfo d WHERE d.configValue = :configValue"),
    @NamedQuery(name = "DbConfigInfo.findByConfigGroupId", query = "SELECT d FROM DbConfigInfo d WHERE d.dbConfigInfoPK.configGroupId = :configGroupId and d.dbConfigInfoPK.configModuleId = :configModuleId"),
    @NamedQuery(name = "DbConfigInfo.findByConfigModuleId", query = "SELECT d FROM DbConfigInfo d WHERE d.dbConfigInfoPK.configModuleId = :configModuleId"),
    @NamedQuery(name = "DbConfigInfo.findByIsGroup", query = "SELECT d FROM DbConfigInfo d WHERE d.isGroup = :isGroup"),
    @NamedQuery(name = "DbConfigInfo.findByDescription", query = "SELECT d FROM DbConfigInfo d WHERE d.description = :description"),
    @NamedQuery(name = "DbConfigInfo.findByValueOrder", query = "SELECT d FROM DbConfigInfo d WHERE d.dbConfigInfoPK.valueOrder = :valueOrder"),
    @NamedQuery(name = "DbConfigInfo.findByIsBasic", query = "SELECT d FROM DbConfigInfo d WHERE d.isBasic = :isBasic"),
    @NamedQuery(name = "DbConfigInfo.findByRequiresRestart", query = "SELECT d FROM DbConfigInfo d WHERE d.requiresRestart = :requiresRestart")})
public class DbConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    // The embedded key's four fields map straight to columns of this table, including
    // CONFIG_GROUP_ID and CONFIG_MODULE_ID, which the relationships below share.
    @EmbeddedId
    protected DbConfigInfoPK dbConfigInfoPK;
    // This value column is optional and holds a plain string.
    @Column(name = "CONFIG_VALUE")
    private String configValue;
    // This and the next two short columns are not-null. They keep Java's default of 0 unless a
    // constructor or setter assigns them, so 0 is what gets stored when the four-argument key
    // constructor is used alone.
    @Basic(optional = false)
    @Column(name = "IS_GROUP")
    private short isGroup;
    private String description;
    @Basic(optional = false)
    @Column(name = "IS_BASIC")
    private short isBasic;
    @Basic(optional = false)
    @Column(name = "REQUIRES_RESTART")
    private short requiresRestart;
    // Not insertable or updatable because CONFIG_MODULE_ID is already written through
    // dbConfigInfoPK. Changing this field without changing the key writes nothing, and the two
    // values can disagree in memory until the entity is reloaded.
    @JoinColumn(name = "CONFIG_MODULE_ID", referencedColumnName = "CONFIG_MODULE_ID", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private ConfigModule configModule;
    // This is the only writable relationship on the row. @ManyToOne defaults to optional, so
    // GROUP_MODULE_ID may be null.
    @JoinColumn(name = "GROUP_MODULE_ID", referencedColumnName = "CONFIG_MODULE_ID")
    @ManyToOne
    private ConfigModule groupModuleId;
    // Read-only for the same reason as configModule: the group is chosen by
    // dbConfigInfoPK.configGroupId, not by this field.
    @JoinColumn(name = "CONFIG_GROUP_ID", referencedColumnName = "CONFIG_GROUP_ID", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private ConfigGroup configGroup;

    public DbConfigInfo() {
    }

    public DbConfigInfo(DbConfigInfoPK dbConfigInfoPK) {
        this.dbConfigInfoPK = dbConfigInfoPK;
    }

    // Sets the key and all three not-null flag columns, leaving the value, description and
    // relationships unset.
    public DbConfigInfo(DbConfigInfoPK dbConfigInfoPK, short isGroup, short isBasic, short requiresRestart) {
        this.dbConfigInfoPK = dbConfigInfoPK;
        this.isGroup = isGroup;
        this.isBasic = isBasic;
        this.requiresRestart = requiresRestart;
    }

    // Builds only the key. For example, new DbConfigInfo("k", 2, 5, 0) gives key (k, group 2,
    // module 5, order 0), the flag fields stay 0, and the relationship fields stay null until set
    // or loaded.
    public DbConfigInfo(String configKey, long configGroupId, long configModuleId, long valueOrder) {
        this.dbConfigInfoPK = new DbConfigInfoPK(configKey, configGroupId, configModuleId, valueOrder);
    }

    public DbConfigInfoPK getDbConfigInfoPK() {
        return dbConfigInfoPK;
    }

    public void setDbConfigInfoPK(DbConfigInfoPK dbConfigInfoPK) {
        this.dbConfigInfoPK = dbConfigInfoPK;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public short getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(short isGroup) {
        this.isGroup = isGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public short getIsBasic() {
        return isBasic;
    }

    public void setIsBasic(short isBasic) {
        this.isBasic = isBasic;
    }

    public short getRequiresRestart() {
        return requiresRestart;
    }

    public void setRequiresRestart(short requiresRestart) {
        this.requiresRestart = requiresRestart;
    }

    public ConfigModule getConfigModule() {
        return configModule;
    }

    public void setConfigModule(ConfigModule configModule) {
        this.configModule = configModule;
    }

    public ConfigModule getGroupModuleId() {
        return groupModuleId;
    }

    public void setGroupModuleId(ConfigModule groupModuleId) {
        this.groupModuleId = groupModuleId;
    }

    public ConfigGroup getConfigGroup() {
        return configGroup;
    }

    public void setConfigGroup(ConfigGroup configGroup) {
        this.configGroup = configGroup;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (dbConfigInfoPK != null ? dbConfigInfoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DbConfigInfo)) {
            return false;
        }
        DbConfigInfo other = (DbConfigInfo) object;
        // Rows are equal when their keys are equal under DbConfigInfoPK.equals. Two rows with null
        // keys also count as equal.
        if ((this.dbConfigInfoPK == null && other.dbConfigInfoPK != null) || (this.dbConfigInfoPK != null && !this.dbConfigInfoPK.equals(other.dbConfigInfoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.syvitra.dapi.config.entities.DbConfigInfo[ dbConfigInfoPK=" + dbConfigInfoPK + " ]";
    }
}
