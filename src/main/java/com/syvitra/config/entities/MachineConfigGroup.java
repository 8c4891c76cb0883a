/*
 * Maps MACHINE_CONFIG_GROUP rows, each tying a machine id, a module and a module instance id (the
 * key in MachineConfigGroupPK) to one config group. The module link reuses the key's
 * CONFIG_MODULE_ID column and is read-only. The group link writes its own CONFIG_GROUP_ID column,
 * so the group can change on an existing row, but the module changes only by changing the key.
 * findForCoreGroupId binds all three key columns and so matches at most one row.
 */
package com.syvitra.config.entities;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "MACHINE_CONFIG_GROUP")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "MachineConfigGroup.findAll", query = "SELECT m FROM MachineConfigGroup m"),
    @NamedQuery(name = "MachineConfigGroup.findByMachineId", query = "SELECT m FROM MachineConfigGroup m WHERE m.machineConfigGroupPK.machineId = :machineId"),
    @NamedQuery(name = "MachineConfigGroup.findByConfigModuleId", query = "SELECT m FROM MachineConfigGroup m WHERE m.machineConfigGroupPK.configModuleId = :configModuleId"),
    @NamedQuery(name = "MachineConfigGroup.findByModuleInstanceId", query = "SELECT m FROM MachineConfigGroup m WHERE m.machineConfigGroupPK.moduleInstanceId = :moduleInstanceId"),
    @NamedQuery(name = "MachineConfigGroup.findForCoreGroupId", query = "SELECT m FROM MachineConfigGroup m WHERE m.machineConfigGroupPK.moduleInstanceId = :moduleInstanceId and m.machineConfigGroupPK.configModuleId = :configModuleId and m.machineConfigGroupPK.machineId = :machineId"),
    @NamedQuery(name = "MachineConfigGroup.findByDescription", query = "SELECT m FROM MachineConfigGroup m WHERE m.description = :description")})
public class MachineConfigGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected MachineConfigGroupPK machineConfigGroupPK;
    private String description;
    // Not insertable or updatable because CONFIG_MODULE_ID is written through
    // machineConfigGroupPK, so setting this field alone does not change the stored row.
    @JoinColumn(name = "CONFIG_MODULE_ID", referencedColumnName = "CONFIG_MODULE_ID", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private ConfigModule configModule;
    // This field is not optional and is not part of the key, so a ConfigGroup must be assigned
    // before persist. ConfigGroup.machineConfigGroupList is mapped by this field's name.
    @JoinColumn(name = "CONFIG_GROUP_ID", referencedColumnName = "CONFIG_GROUP_ID")
    @ManyToOne(optional = false)
    private ConfigGroup configGroupId;

    public MachineConfigGroup() {
    }

    public MachineConfigGroup(MachineConfigGroupPK machineConfigGroupPK) {
        this.machineConfigGroupPK = machineConfigGroupPK;
    }

    // Builds only the key, so configGroupId stays null and must still be set before the row can be
    // stored.
    public MachineConfigGroup(String machineId, long configModuleId, long moduleInstanceId) {
        this.machineConfigGroupPK = new MachineConfigGroupPK(machineId, configModuleId, moduleInstanceId);
    }

    public MachineConfigGroupPK getMachineConfigGroupPK() {
        return machineConfigGroupPK;
    }

    public void setMachineConfigGroupPK(MachineConfigGroupPK machineConfigGroupPK) {
        this.machineConfigGroupPK = machineConfigGroupPK;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ConfigModule getConfigModule() {
        return configModule;
    }

    public void setConfigModule(ConfigModule configModule) {
        this.configModule = configModule;
    }

    public ConfigGroup getConfigGroupId() {
        return configGroupId;
    }

    public void setConfigGroupId(ConfigGroup configGroupId) {
        this.configGroupId = configGroupId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (machineConfigGroupPK != null ? machineConfigGroupPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MachineConfigGroup)) {
            return false;
        }
        MachineConfigGroup other = (MachineConfigGroup) object;
        // Equality follows the embedded key only. Two instances for the same machine, module and
        // instance are therefore equal even if they point at different groups.
        if ((this.machineConfigGroupPK == null && other.machineConfigGroupPK != null) || (this.machineConfigGroupPK != null && !this.machineConfigGroupPK.equals(other.machineConfigGroupPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.syvitra.dapi.config.entities.MachineConfigGroup[ machineConfigGroupPK=" + machineConfigGroupPK + " ]";
    }
}
