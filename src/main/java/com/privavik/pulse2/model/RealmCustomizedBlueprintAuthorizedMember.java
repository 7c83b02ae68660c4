/*
 * Persists one grant that links a customized blueprint to a single member, along with that
 * member's permissions on it. It is the owning side of RealmCustomizedBlueprint.authorizedMembers,
 * so the link is made through setBlueprint here. Both the blueprint and member join columns are
 * written only at insert, and the version field gives optimistic locking on concurrent changes.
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
 * This is the entity that describes an authorization for a member on a blueprint
 * 
 */
@Entity
@OptimisticLocking
public class RealmCustomizedBlueprintAuthorizedMember implements Serializable {
    private static final long serialVersionUID = -3320168875793175983L;

    /**
     * The associated Blueprint
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmCustomizedBlueprint blueprint;

    /**
     * The id of the instance
     */
    @Id
    @GeneratedValue(generator = "REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDMEMBER")
    @TableGenerator(name = "REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDMEMBER", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDMEMBER_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * The associated member
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmMember member;

    /**
     * Permissions for this member
     */
    @Embedded
    private EnumSet<RealmCustomizedBlueprintAuthorizedMemberPermissions> permissions = new EnumSet<RealmCustomizedBlueprintAuthorizedMemberPermissions>(
            RealmCustomizedBlueprintAuthorizedMemberPermissions.class);

    /**
     * The current revision level
     */
    @Version
    private int revision;

    /**
     * The join column is marked updatable false, so a blueprint changed after the row is inserted
     * is not written by later updates; the member column behaves the same way.
     */
    public RealmCustomizedBlueprint getBlueprint() {
        return blueprint;
    }

    /**
     * Assigned from the ID_GEN table row keyed REALMCUSTOMIZEDBLUEPRINTAUTHORIZEDMEMBER_VAL on
     * persist; no setter exists for it.
     */
    public int getId() {
        return id;
    }

    public RealmMember getMember() {
        return member;
    }

    /**
     * The set starts empty, so a new grant gives the member none of the permissions until some are
     * added.
     */
    public EnumSet<RealmCustomizedBlueprintAuthorizedMemberPermissions> getPermissions() {
        return permissions;
    }

    public int getRevision() {
        return revision;
    }

    public void setBlueprint(RealmCustomizedBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public void setMember(RealmMember member) {
        this.member = member;
    }

    public void setPermissions(
            EnumSet<RealmCustomizedBlueprintAuthorizedMemberPermissions> permissions) {
        this.permissions = permissions;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

}
