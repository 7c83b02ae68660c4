/*
 * Persists one grant that links a customized blueprint to a group, along with the permissions the
 * group holds on it. It is the owning side of both RealmCustomizedBlueprint.authorizedGroups and
 * RealmGroup.authorizedBlueprints, so those links are made through setBlueprint and setGroup on
 * this entity. Both join columns are written only at insert, and the version field gives
 * optimistic locking.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * This is the entity that describes an authorization for a group on a blueprint
 * 
 */
@Entity
@OptimisticLocking
public class RealmCustomizedBlueprintAuthorizedGroup implements Serializable {
    private static final long serialVersionUID = -3320168875793175983L;

    /**
     * The associated Blueprint
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmCustomizedBlueprint blueprint;

    /**
     * The associated group
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmGroup group;

    /**
     * The id of the instance
     */
    @Id
    @GeneratedValue(generator = "REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDGROUP")
    @TableGenerator(name = "REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDGROUP", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDGROUP_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Permissions for this group
     */
    @Embedded
    private EnumSet<RealmCustomizedBlueprintAuthorizedGroupPermissions> permissions = new EnumSet<RealmCustomizedBlueprintAuthorizedGroupPermissions>(
            RealmCustomizedBlueprintAuthorizedGroupPermissions.class);

    /**
     * The current revision level
     */
    @Version
    private int revision;

    /**
     * The join column is marked updatable false, so a blueprint changed after the row is inserted
     * is not written by later updates; the same holds for the group.
     */
    public RealmCustomizedBlueprint getBlueprint() {
        return blueprint;
    }

    public RealmGroup getGroup() {
        return group;
    }

    /**
     * Assigned from the ID_GEN table row keyed REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDGROUP_VAL when
     * the entity is persisted; no setter exists for it.
     */
    public int getId() {
        return id;
    }

    /**
     * The set starts empty, so a new grant carries none of the group permissions until some are
     * added.
     */
    public EnumSet<RealmCustomizedBlueprintAuthorizedGroupPermissions> getPermissions() {
        return permissions;
    }

    public int getRevision() {
        return revision;
    }

    public void setBlueprint(RealmCustomizedBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public void setGroup(RealmGroup group) {
        this.group = group;
    }

    public void setPermissions(
            EnumSet<RealmCustomizedBlueprintAuthorizedGroupPermissions> permissions) {
        this.permissions = permissions;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

}
