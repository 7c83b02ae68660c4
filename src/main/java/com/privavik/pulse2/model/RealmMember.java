/*
 * Persists one user's membership in a realm: state, permissions, access timestamps, pending email,
 * favorite update sites, notifications, blueprints and group memberships. Members can form a tree
 * through parentMember, and several computed accessors walk up that chain so a child sees the
 * groups and notifications of all its ancestors. getSharedBlueprints builds on those inherited
 * groups. Display name and emails are read through the owning User, and getAllBlueprints also goes
 * through the User to gather blueprints from each of that user's memberships.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;

@Entity
@OptimisticLocking
public class RealmMember implements Serializable {

    private static final long                       serialVersionUID       = -1713295363247447614L;

    @OneToMany(mappedBy = "member", cascade = CascadeType.PERSIST, targetEntity = RealmCustomizedBlueprintAuthorizedMember.class)
    private Set<RealmCustomizedBlueprintAuthorizedMember> authorizedBlueprints;

    @OneToMany(mappedBy = "member", cascade = CascadeType.PERSIST, targetEntity = RealmMemberBlueprint.class)
    private Set<RealmMemberBlueprint>                blueprints;

    /**
     * Children are private-owned: removing one from this set deletes that member row. The child's
     * parentMember field holds the foreign key.
     */
    @OneToMany(mappedBy = "parentMember", cascade = CascadeType.PERSIST, targetEntity = RealmMember.class)
    @PrivateOwned
    private Set<RealmMember>                         childMembers;

    @Embedded
    private MetaData                                dataXML;

    /**
     * Inverse side of a one-to-one whose key sits in RealmUpdateSiteSet.parentAsMember; private
     * ownership deletes the set once it is detached from this member.
     */
    @OneToOne(mappedBy = "parentAsMember", cascade = CascadeType.PERSIST)
    @PrivateOwned
    private RealmUpdateSiteSet                      favoriteUpdateSites;

    @Temporal(value = TemporalType.TIMESTAMP)
    private Date                                    firstAccess;

    @OneToMany(mappedBy = "member", cascade = CascadeType.PERSIST, targetEntity = RealmGroupMember.class)
    private Set<RealmGroupMember>                   groups;

    /**
     * Keys come from the ID_GEN row keyed REALMMEMBER_VAL and are assigned on persist; there is no
     * setter.
     */
    @Id
    @GeneratedValue(generator = "REALMMEMBER")
    @TableGenerator(name = "REALMMEMBER", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMMEMBER_VAL")
    @Column(name = "ID")
    private int                                     id;

    @Temporal(value = TemporalType.TIMESTAMP)
    private Date                                    lastAccess;

    @OneToMany(mappedBy = "member", cascade = CascadeType.PERSIST, targetEntity = RealmMemberNotification.class)
    @PrivateOwned
    private Set<RealmMemberNotification>            notifications;

    /**
     * Written only on insert (updatable = false), so reparenting an already stored member through
     * setParentMember is not persisted.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmMember                             parentMember;

    @Basic
    private String                                  pendingEmailAddress;

    /**
     * EnumSet here is the model package's own type, not java.util.EnumSet, which is not imported.
     * Being embedded, its fields are stored as columns of this table.
     */
    @Embedded
    private EnumSet<RealmPermissions>               permissions;

    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private Realm                                   realm;

    /**
     * Incremented by the provider on each update and checked against the stored value to reject
     * stale concurrent writes.
     */
    @Version
    private int                                     revision;

    /**
     * Stored by constant name, so renaming a RealmMemberState constant breaks existing rows, while
     * reordering constants does not.
     */
    @Enumerated(EnumType.STRING)
    private RealmMemberState                        state;

    /**
     * The join column is non-nullable, so a member must have its user set before it is first
     * inserted.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = false, insertable = true)
    private User                                    user;

    /**
     * Unions this member's own groups with those returned recursively by the parent, so every
     * ancestor contributes, and the HashSet drops groups equal across levels. Example: own {A},
     * parent {B}, grandparent {A, C} gives {A, B, C}.
     */
    @ComputedAccessor
    public Set<RealmGroupMember> getAllGroups() {
        Set<RealmGroupMember> allGroups = new HashSet<RealmGroupMember>();
        allGroups.addAll(getGroups());
        if (getParentMember() != null) {
            allGroups.addAll(getParentMember().getAllGroups());
        }
        return allGroups;
    }

    /**
     * Same upward walk as getAllGroups, collecting notifications from this member and each
     * ancestor.
     */
    @ComputedAccessor
    public Set<RealmMemberNotification> getAllNotifications() {
        Set<RealmMemberNotification> allNotifications = new HashSet<RealmMemberNotification>();
        allNotifications.addAll(getNotifications());
        if (getParentMember() != null) {
            allNotifications.addAll(getParentMember().getAllNotifications());
        }
        return allNotifications;
    }

    /**
     * Returns an empty set when no favorite update site set exists; otherwise the TreeSet sorts
     * the URIs by their natural ordering and drops duplicates.
     */
    @ComputedAccessor
    public Set<URI> getFavoriteUpdateSiteURIs() {
        Set<URI> uris = new TreeSet<URI>();
        if (getFavoriteUpdateSites() != null) {
            uris.addAll(getFavoriteUpdateSites().getUpdateSiteURIs());
        }
        return uris;
    }

    public Set<RealmCustomizedBlueprintAuthorizedMember> getAuthorizedBlueprints() {
        return this.authorizedBlueprints;
    }

    /**
     * Reads every membership of this member's user, including memberships in other realms, and
     * merges their own blueprints; unlike getAllGroups it does not consult parentMember.
     */
    @ComputedAccessor
    public Set<RealmMemberBlueprint> getAllBlueprints() {
        Set<RealmMember> allRealms = getUser().getRealms();
        Set<RealmMemberBlueprint> blueprints = new HashSet<RealmMemberBlueprint>();
        for (RealmMember rm : allRealms) {
            blueprints.addAll(rm.getBlueprints());
        }
        return blueprints;
    }

    public Set<RealmMemberBlueprint> getBlueprints() {
        return this.blueprints;
    }

    public Set<RealmMember> getChildMembers() {
        return this.childMembers;
    }

    public MetaData getDataXML() {
        return this.dataXML;
    }

    @ComputedAccessor
    public String getDisplayName() {
        return getUser().getDisplayName();
    }

    @ComputedAccessor
    public Set<UserEmail> getEmails() {
        return getUser().getEmails();
    }

    public RealmUpdateSiteSet getFavoriteUpdateSites() {
        return this.favoriteUpdateSites;
    }

    public Date getFirstAccess() {
        return this.firstAccess;
    }

    public Set<RealmGroupMember> getGroups() {
        return this.groups;
    }

    public int getId() {
        return this.id;
    }

    public Date getLastAccess() {
        return this.lastAccess;
    }

    public Set<RealmMemberNotification> getNotifications() {
        return this.notifications;
    }

    public RealmMember getParentMember() {
        return this.parentMember;
    }

    public String getPendingEmailAddress() {
        return this.pendingEmailAddress;
    }

    public EnumSet<RealmPermissions> getPermissions() {
        return this.permissions;
    }

    public Realm getRealm() {
        return this.realm;
    }

    public int getRevision() {
        return this.revision;
    }

    /**
     * Collects blueprints authorized either directly for this member or for any group it belongs
     * to, skipping any whose mode is PRIVATE. Groups inherited from ancestors count too, via
     * getAllGroups. A blueprint reached by both routes appears once because the result is a set.
     */
    @ComputedAccessor
    public Set<RealmCustomizedBlueprint> getSharedBlueprints() {
        Set<RealmCustomizedBlueprint> allBlueprints = new HashSet<RealmCustomizedBlueprint>();

        for (RealmCustomizedBlueprintAuthorizedMember authorized : getAuthorizedBlueprints()) {
            RealmCustomizedBlueprint blueprint = authorized.getBlueprint();
            if (!blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE)) {
                allBlueprints.add(blueprint);
            }
        }

        Set<RealmGroupMember> myGroups = getAllGroups();

        for (RealmGroupMember group : myGroups) {
            Set<RealmCustomizedBlueprintAuthorizedGroup> authorizedBlueprints = group.getGroup().getAuthorizedBlueprints();
            for (RealmCustomizedBlueprintAuthorizedGroup authorized : authorizedBlueprints) {
                RealmCustomizedBlueprint blueprint = authorized.getBlueprint();
                if (!blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE)) {
                    allBlueprints.add(blueprint);
                }
            }
        }

        return allBlueprints;
    }

    public RealmMemberState getState() {
        return this.state;
    }

    /**
     * Filters getAllNotifications, so ancestors' unread notifications are included. The list is
     * presized to the total count, and its order follows the set's iteration order, which a
     * HashSet does not define.
     */
    @ComputedAccessor
    public List<RealmMemberNotification> getUnreadNotifications() {
        Set<RealmMemberNotification> notifications = getAllNotifications();
        List<RealmMemberNotification> unread = new ArrayList<RealmMemberNotification>(notifications.size());
        for (RealmMemberNotification n : notifications) {
            if (!n.hasBeenRead()) {
                unread.add(n);
            }
        }
        return unread;
    }

    public User getUser() {
        return this.user;
    }

    public void setAuthorizedBlueprints(Set<RealmCustomizedBlueprintAuthorizedMember> authorizedBlueprints) {
        this.authorizedBlueprints = authorizedBlueprints;
    }

    public void setBlueprints(Set<RealmMemberBlueprint> blueprints) {
        this.blueprints = blueprints;
    }

    public void setChildMembers(Set<RealmMember> childMembers) {
        this.childMembers = childMembers;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setFavoriteUpdateSites(RealmUpdateSiteSet favoriteUpdateSites) {
        this.favoriteUpdateSites = favoriteUpdateSites;
    }

    public void setFirstAccess(Date firstAccess) {
        this.firstAccess = firstAccess;
    }

    public void setGroups(Set<RealmGroupMember> groups) {
        this.groups = groups;
    }

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setNotifications(Set<RealmMemberNotification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Only this side's field changes; the parent's childMembers set is left as it is, and the link
     * reaches the database only if it is set before insert.
     */
    public void setParentMember(RealmMember parentMember) {
        this.parentMember = parentMember;
    }

    public void setPendingEmailAddress(String pendingEmailAddress) {
        this.pendingEmailAddress = pendingEmailAddress;
    }

    public void setPermissions(EnumSet<RealmPermissions> permissions) {
        this.permissions = permissions;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setState(RealmMemberState state) {
        this.state = state;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
