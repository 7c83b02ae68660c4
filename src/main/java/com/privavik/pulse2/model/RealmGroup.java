/*
 * Persists a group within a realm, holding its name, dataXML, required enablements and two inverse
 * collections. One collection holds its member rows, and the other holds the customized blueprints
 * it is authorized on, both mapped by the other entity's group field. The group's maximum size is
 * computed from its realm's limit, except that a FREELANCE enablement removes the limit by
 * reporting -1. Concurrent changes are guarded by the version field.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * This is the entity that describes a group in a Realm
 * 
 */
@Entity
@OptimisticLocking
public class RealmGroup implements Serializable {
    private static final long serialVersionUID = 4073755367972978359L;

    /**
     * Blueprints for this group
     */
    @OneToMany(mappedBy = "group", cascade = CascadeType.PERSIST, targetEntity = RealmCustomizedBlueprintAuthorizedGroup.class)
    private Set<RealmCustomizedBlueprintAuthorizedGroup> authorizedBlueprints;

    /**
     * Information about an entity
     */
    @Embedded
    private MetaData dataXML;

    /**
     * The id of the instance
     */
    @Id
    @GeneratedValue(generator = "REALMGROUP")
    @TableGenerator(name = "REALMGROUP", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMGROUP_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Members of this group
     */
    @OneToMany(mappedBy = "group", cascade = CascadeType.PERSIST, targetEntity = RealmGroupMember.class)
    private Set<RealmGroupMember> members;

    /**
     * The name of this group
     */
    private String name;

    /**
     * The associated Realm
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private Realm realm;
    
    /**
      * Enablements required by this group
      */
     @Embedded
     private EnumSet<UserEnablementType> requiredEnablements = new EnumSet<UserEnablementType>(UserEnablementType.class);


    /**
     * The current revision level
     */
    @Version
    private int revision;

    /**
     * This is the inverse side, mapped by the grant's group field, so grants are linked by setting
     * their group and not by adding them to this set alone.
     */
    public Set<RealmCustomizedBlueprintAuthorizedGroup> getAuthorizedBlueprints() {
        return authorizedBlueprints;
    }

    public MetaData getDataXML() {
        return dataXML;
    }

    /**
     * Assigned from the ID_GEN table row keyed REALMGROUP_VAL on persist.
     */
    public int getId() {
        return id;
    }

    /**
     * Takes the realm's maximum group size, unless the required enablements include FREELANCE, in
     * which case it returns -1. For example, with a realm maximum of 25 the result is 25, but with
     * FREELANCE required it is -1.
     */
    @ComputedAccessor
    public int getMaximumGroupSize() {
        // This dereferences getRealm() without a check, so a realm must be set before the method
        // is called.
        int maximumGroupSize = getRealm().getMaximumGroupSize();
        if (getRequiredEnablements().contains(UserEnablementType.FREELANCE)) {
            maximumGroupSize = -1;
        }
        return maximumGroupSize;
    }

    /**
     * This is the inverse side mapped by each member row's group field, with cascade PERSIST only,
     * so new rows in the set are persisted with the group but removals are not cascaded.
     */
    public Set<RealmGroupMember> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * The set starts empty, so a new group requires no enablements and keeps its realm's size
     * limit.
     */
    public EnumSet<UserEnablementType> getRequiredEnablements() {
        return requiredEnablements;
    }

    public int getRevision() {
        return revision;
    }

    public void setAuthorizedBlueprints(
            Set<RealmCustomizedBlueprintAuthorizedGroup> authorizedBlueprints) {
        this.authorizedBlueprints = authorizedBlueprints;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setMembers(Set<RealmGroupMember> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setRequiredEnablements(
            EnumSet<UserEnablementType> requiredEnablements) {
        this.requiredEnablements = requiredEnablements;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Builds the starting dataXML, with realmgroup as its root element; the method is static, so
     * it can be used before a group instance exists.
     */
    public static MetaData createEmptyDataXML() {
        return MetaData.fromXMLString("<realmgroup/>");
    }

}
