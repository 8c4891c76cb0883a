/*
 * Holds the four-part composite key of DB_CONFIG_INFO as an embeddable value. Because valueOrder
 * is part of the key, one config key can have several rows per group and module. JPA key classes
 * must be Serializable and have value equality, which is why equals and hashCode cover all four
 * fields.
 */
package com.syvitra.config.entities;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DbConfigInfoPK implements Serializable {
    @Basic(optional = false)
    @Column(name = "CONFIG_KEY")
    private String configKey;
    @Basic(optional = false)
    @Column(name = "CONFIG_GROUP_ID")
    private long configGroupId;
    @Basic(optional = false)
    @Column(name = "CONFIG_MODULE_ID")
    private long configModuleId;
    @Basic(optional = false)
    @Column(name = "VALUE_ORDER")
    private long valueOrder;

    /**
     * JPA needs this no-argument constructor to instantiate the key when loading rows.
     */
    public DbConfigInfoPK() {
    }

    public DbConfigInfoPK(String configKey, long configGroupId, long configModuleId, long valueOrder) {
        this.configKey = configKey;
        this.configGroupId = configGroupId;
        this.configModuleId = configModuleId;
        this.valueOrder = valueOrder;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public long getConfigGroupId() {
        return configGroupId;
    }

    public void setConfigGroupId(long configGroupId) {
        this.configGroupId = configGroupId;
    }

    public long getConfigModuleId() {
        return configModuleId;
    }

    public void setConfigModuleId(long configModuleId) {
        this.configModuleId = configModuleId;
    }

    public long getValueOrder() {
        return valueOrder;
    }

    public void setValueOrder(long valueOrder) {
        this.valueOrder = valueOrder;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (configKey != null ? configKey.hashCode() : 0);
        // Each long is cast to int, which keeps its low 32 bits, so 4294967298L contributes 2. Ids
        // that differ only above bit 31 collide, but equals still tells them apart. The int sum
        // wraps on overflow rather than failing.
        hash += (int) configGroupId;
        hash += (int) configModuleId;
        hash += (int) valueOrder;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DbConfigInfoPK)) {
            return false;
        }
        DbConfigInfoPK other = (DbConfigInfoPK) object;
        // A null configKey matches only another null configKey, while the three long fields
        // compare by exact value.
        if ((this.configKey == null && other.configKey != null) || (this.configKey != null && !this.configKey.equals(other.configKey))) {
            return false;
        }
        if (this.configGroupId != other.configGroupId) {
            return false;
        }
        if (this.configModuleId != other.configModuleId) {
            return false;
        }
        if (this.valueOrder != other.valueOrder) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The output lists all four key parts, which lets DbConfigInfo.toString show the full key
        // of a row.
        return "com.syvitra.dapi.config.entities.DbConfigInfoPK[ configKey=" + configKey + ", configGroupId=" + configGroupId + ", configModuleId=" + configModuleId + ", valueOrder=" + valueOrder + " ]";
    }
}
