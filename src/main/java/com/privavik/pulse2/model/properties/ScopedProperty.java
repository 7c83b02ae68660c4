/*
 * Base JPA entity for scoped properties: concrete subclasses share the single SCOPEDPROPERTY
 * table, and each row's SCOPEANDTYPE column holds its subclass's discriminator string. It carries
 * the fields common to every row, namely a generated id, an optimistic-lock revision, a name, the
 * scope type and a modification timestamp.
 */
package com.privavik.pulse2.model.properties;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "SCOPEANDTYPE", discriminatorType = DiscriminatorType.STRING)
@Table(name = "SCOPEDPROPERTY")
public abstract class ScopedProperty implements Serializable {
    /**
     * Ids come from the ID_GEN table row keyed SCOPEDPROPERTY_VAL; there is no setter, so only the
     * provider assigns it.
     */
    @Id
    @GeneratedValue(generator = "SCOPEDPROPERTY")
    @TableGenerator(name = "SCOPEDPROPERTY", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "SCOPEDPROPERTY_VAL")
    @Column(name = "ID")
    private int			id;

    /**
     * The provider bumps this on each update and refuses a write whose revision no longer matches
     * the stored row.
     */
    @Version
    private int			revision;
    @Column(updatable = false)
    private String		name;
    /**
     * Stored as the enum constant's name, so existing rows depend on PropertyScopeType constant
     * names staying unchanged.
     */
    @Enumerated (EnumType.STRING)
    @Column(updatable = false)
    private PropertyScopeType scopeType;
    @Temporal(TemporalType.TIMESTAMP)
    private Date modifiedOn;

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public PropertyScopeType getScopeType() {
        return scopeType;
    }

    public void setScopeType(PropertyScopeType scopeType) {
        this.scopeType = scopeType;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

}
