/*
 * Maps the CONFIG_MODULE table to a JPA entity and JAXB root element keyed by a caller-assigned
 * Long id. Named queries select modules by id, name, component flag or description. Three inverse
 * collections point at a module: DbConfigInfo rows that belong to it, DbConfigInfo rows that name
 * it as their group module, and MachineConfigGroup rows. Only the first and third collections
 * cascade persistence operations. Equality and hashing follow the id alone.
 */
package com.syvitra.config.entities;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "CONFIG_MODULE")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "ConfigModule.findAll", query = "SELECT c FROM ConfigModule c"),
    @NamedQuery(name = "ConfigModule.findByConfigModuleId", query = "SELECT c FROM ConfigModule c WHERE c.configModuleId = :configModuleId"),
    @NamedQuery(name = "ConfigModule.findByConfigModuleName", query = "SELECT c FROM ConfigModule c WHERE c.configModuleName = :configModuleName"),
    @NamedQuery(name = "ConfigModule.findByIsComponent", query = "SELECT c FROM ConfigModule c WHERE c.isComponent = :isComponent"),
    @NamedQuery(name = "ConfigModule.findByDescription", query = "SELECT c FROM ConfigModule c WHERE c.description = :description")})
public class ConfigModule implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CONFIG_MODULE_ID")
    private Long configModuleId;
    @Basic(optional = false)
    @Column(name = "CONFIG_MODULE_NAME")
    private String configModuleName;
    // This not-null column is held as a short, and nothing here restricts its values, so any short
    // is stored as given.
    @Basic(optional = false)
    @Column(name = "IS_COMPONENT")
    private short isComponent;
    private String description;
    // Mapped by DbConfigInfo.configModule, whose join column reuses CONFIG_MODULE_ID from that
    // entity's composite key. Membership in this list therefore comes from the child's key, not
    // from edits to the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "configModule")
    private List<DbConfigInfo> dbConfigInfoList;
    // Mapped by the separate GROUP_MODULE_ID foreign key in DbConfigInfo. This link has no
    // cascade, so persisting or removing a module does not carry along rows that reference it only
    // through this link.
    @OneToMany(mappedBy = "groupModuleId")
    private List<DbConfigInfo> dbConfigInfoList1;
    // Cascades all operations, so persisting or removing a module carries its machine assignment
    // rows with it.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "configModule")
    private List<MachineConfigGroup> machineConfigGroupList;

    public ConfigModule() {
    }

    public ConfigModule(Long configModuleId) {
        this.configModuleId = configModuleId;
    }

    // Supplies all three not-null columns (id, name and component flag), which is the minimum for
    // an insert of this table.
    public ConfigModule(Long configModuleId, String configModuleName, short isComponent) {
        this.configModuleId = configModuleId;
        this.configModuleName = configModuleName;
        this.isComponent = isComponent;
    }

    public Long getConfigModuleId() {
        return configModuleId;
    }

    public void setConfigModuleId(Long configModuleId) {
        this.configModuleId = configModuleId;
    }

    public String getConfigModuleName() {
        return configModuleName;
    }

    public void setConfigModuleName(String configModuleName) {
        this.configModuleName = configModuleName;
    }

    public short getIsComponent() {
        return isComponent;
    }

    public void setIsComponent(short isComponent) {
        this.isComponent = isComponent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @XmlTransient
    public List<DbConfigInfo> getDbConfigInfoList() {
        return dbConfigInfoList;
    }

    public void setDbConfigInfoList(List<DbConfigInfo> dbConfigInfoList) {
        this.dbConfigInfoList = dbConfigInfoList;
    }

    // XmlTransient keeps JAXB from following this second list of config rows, which also link back
    // to this module.
    @XmlTransient
    public List<DbConfigInfo> getDbConfigInfoList1() {
        return dbConfigInfoList1;
    }

    public void setDbConfigInfoList1(List<DbConfigInfo> dbConfigInfoList1) {
        this.dbConfigInfoList1 = dbConfigInfoList1;
    }

    @XmlTransient
    public List<MachineConfigGroup> getMachineConfigGroupList() {
        return machineConfigGroupList;
    }

    public void setMachineConfigGroupList(List<MachineConfigGroup> machineConfigGroupList) {
        this.machineConfigGroupList = machineConfigGroupList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (configModuleId != null ? configModuleId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ConfigModule)) {
            return false;
        }
        ConfigModule other = (ConfigModule) object;
        // A null id equals only another null id. A non-null id defers to Long.equals, so ids
        // compare by numeric value, not by object reference.
        if ((this.configModuleId == null && other.configModuleId != null) || (this.configModuleId != null && !this.configModuleId.equals(other.configModuleId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.syvitra.dapi.config.entities.ConfigModule[ configModuleId=" + configModuleId + " ]";
    }

}
