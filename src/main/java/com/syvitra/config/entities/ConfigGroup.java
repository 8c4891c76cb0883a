/*
 * Maps the CONFIG_GROUP table to a JPA entity keyed by a Long id, and marks it as a JAXB root
 * element so it can be marshalled to XML. Named queries select groups by id, name or description.
 * The group is the inverse side of two one-to-many links: DbConfigInfo rows reach it through their
 * configGroup field, and MachineConfigGroup rows reach it through their configGroupId field. All
 * persistence operations cascade from the group to both lists. Equality and hashing use only the
 * id.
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
@Table(name = "CONFIG_GROUP")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "ConfigGroup.findAll", query = "SELECT c FROM ConfigGroup c"),
    @NamedQuery(name = "ConfigGroup.findByConfigGroupId", query = "SELECT c FROM ConfigGroup c WHERE c.configGroupId = :configGroupId"),
    @NamedQuery(name = "ConfigGroup.findByConfigGroupName", query = "SELECT c FROM ConfigGroup c WHERE c.configGroupName = :configGroupName"),
    @NamedQuery(name = "ConfigGroup.findByDescription", query = "SELECT c FROM ConfigGroup c WHERE c.description = :description")})
public class ConfigGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    // The caller must set this key before persist, because no generation strategy is declared.
    @Id
    @Basic(optional = false)
    @Column(name = "CONFIG_GROUP_ID")
    private Long configGroupId;
    @Basic(optional = false)
    @Column(name = "CONFIG_GROUP_NAME")
    private String configGroupName;
    // Has no column annotation, so JPA maps it by default to a column named after the field; it
    // may be null.
    private String description;
    // This is the inverse side, so the foreign key is written from DbConfigInfo, and adding to
    // this list alone changes no rows. CascadeType.ALL also removes the group's config rows when
    // the group is removed.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "configGroup")
    private List<DbConfigInfo> dbConfigInfoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "configGroupId")
    private List<MachineConfigGroup> machineConfigGroupList;

    public ConfigGroup() {
    }

    public ConfigGroup(Long configGroupId) {
        this.configGroupId = configGroupId;
    }

    public ConfigGroup(Long configGroupId, String configGroupName) {
        this.configGroupId = configGroupId;
        this.configGroupName = configGroupName;
    }

    public Long getConfigGroupId() {
        return configGroupId;
    }

    public void setConfigGroupId(Long configGroupId) {
        this.configGroupId = configGroupId;
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // XmlTransient stops JAXB from descending into the child rows, whose own getters lead back to
    // this group.
    @XmlTransient
    public List<DbConfigInfo> getDbConfigInfoList() {
        return dbConfigInfoList;
    }

    public void setDbConfigInfoList(List<DbConfigInfo> dbConfigInfoList) {
        this.dbConfigInfoList = dbConfigInfoList;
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
        hash += (configGroupId != null ? configGroupId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ConfigGroup)) {
            return false;
        }
        ConfigGroup other = (ConfigGroup) object;
        // Two instances whose ids are both null count as equal, and hashCode gives 0 for both.
        // Unsaved groups without an id therefore collapse together in hash-based sets.
        if ((this.configGroupId == null && other.configGroupId != null) || (this.configGroupId != null && !this.configGroupId.equals(other.configGroupId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.syvitra.dapi.config.entities.ConfigGroup[ configGroupId=" + configGroupId + " ]";
    }

}
