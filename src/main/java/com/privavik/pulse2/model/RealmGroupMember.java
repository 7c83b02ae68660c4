/*
 * Persists one member's place in a group, along with the permissions that member holds there. It
 * is the owning side of RealmGroup.members, so a row joins a group through setGroup. Both join
 * columns are written only at insert. Pending access is not a separate field; it is the presence
 * of the PENDING permission in the same set.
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

import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * This is the entity that describes a member and their permissions in a group
 * 
 */
@Entity
@OptimisticLocking
public class RealmGroupMember implements Serializable {
    private static final long serialVersionUID = -3320168875793175983L;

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
    @GeneratedValue(generator = "REALMGROUPMEMBER")
    @TableGenerator(name = "REALMGROUPMEMBER", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMGROUPMEMBER_VAL")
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
    private EnumSet<RealmGroupMemberPermissions> permissions = new EnumSet<RealmGroupMemberPermissions>(
            RealmGroupMemberPermissions.class);

    /**
     * The current revision level
     */
    @Version
    private int revision;

    /**
     * The join column is marked updatable false, so changing the group or member after insert is
     * not written by later updates.
     */
    public RealmGroup getGroup() {
        return group;
    }

    /**
     * Assigned from the ID_GEN table row keyed REALMGROUPMEMBER_VAL on persist.
     */
    public int getId() {
        return id;
    }

    public RealmMember getMember() {
        return member;
    }

    /**
     * The set starts empty, so a new membership holds no permissions and is not pending until
     * PENDING is added.
     */
    public EnumSet<RealmGroupMemberPermissions> getPermissions() {
        return permissions;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Returns true exactly when PENDING is in the permission set, whatever other permissions are
     * also present.
     */
    @ComputedAccessor
    public boolean isPendingAccess() {
        return getPermissions().contains(RealmGroupMemberPermissions.PENDING);
    }

    public void setGroup(RealmGroup group) {
        this.group = group;
    }

    public void setMember(RealmMember member) {
        this.member = member;
    }

    public void setPermissions(EnumSet<RealmGroupMemberPermissions> permissions) {
        this.permissions = permissions;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

}
