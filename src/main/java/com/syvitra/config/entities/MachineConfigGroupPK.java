/*
 * Serves as the embeddable three-part key for MACHINE_CONFIG_GROUP: a machine id string plus a
 * module id and a module instance id. It implements value equality over all three fields, as JPA
 * requires of key classes, so a row is identified by the combination and not by object identity.
 */
package com.syvitra.config.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class MachineConfigGroupPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "MACHINE_ID")
    private String machineId;
    @Basic(optional = false)
    @Column(name = "CONFIG_MODULE_ID")
    private long configModuleId;
    @Basic(optional = false)
    @Column(name = "MODULE_INSTANCE_ID")
    private long moduleInstanceId;

    /**
     * JPA needs this no-argument constructor to build the key when reading rows.
     */
    public MachineConfigGroupPK() {
    }

    public MachineConfigGroupPK(String machineId, long configModuleId, long moduleInstanceId) {
        this.machineId = machineId;
        this.configModuleId = configModuleId;
        this.moduleInstanceId = moduleInstanceId;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public long getConfigModuleId() {
        return configModuleId;
    }

    public void setConfigModuleId(long configModuleId) {
        this.configModuleId = configModuleId;
    }

    public long getModuleInstanceId() {
        return moduleInstanceId;
    }

    public void setModuleInstanceId(long moduleInstanceId) {
        this.moduleInstanceId = moduleInstanceId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (machineId != null ? machineId.hashCode() : 0);
        // Each cast keeps the low 32 bits of its long before adding, and the int sum wraps
        // silently on overflow. Because equals compares the full longs, a collision only costs
        // hash lookup speed.
        hash += (int) configModuleId;
        hash += (int) moduleInstanceId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MachineConfigGroupPK)) {
            return false;
        }
        MachineConfigGroupPK other = (MachineConfigGroupPK) object;
        // A null machineId equals only another null machineId, and non-null ids compare with
        // case-sensitive String.equals.
        if ((this.machineId == null && other.machineId != null) || (this.machineId != null && !this.machineId.equals(other.machineId))) {
            return false;
        }
        if (this.configModuleId != other.configModuleId) {
            return false;
        }
        if (this.moduleInstanceId != other.moduleInstanceId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.syvitra.dapi.config.entities.MachineConfigGroupPK[ machineId=" + machineId + ", configModuleId=" + configModuleId + ", moduleInstanceId=" + moduleInstanceId + " ]";
    }
}
