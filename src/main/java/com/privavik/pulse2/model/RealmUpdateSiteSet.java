/*
 * Groups RealmUpdateSite entries under one owner, which can be a blueprint, a member, software or
 * a realm, each held in its own one-to-one field. getParent and getRealm both take the first
 * non-null owner, but they test the fields in different orders. getUpdateSiteURIs walks the
 * contained sites to their UpdateSite records and gathers their URIs sorted and without
 * duplicates.
 */
package com.privavik.pulse2.model;

import java.net.URI;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;

@Entity
@OptimisticLocking
public class RealmUpdateSiteSet {

    @Id
    @GeneratedValue(generator = "REALMUPDATESITESET")
    @TableGenerator(name = "REALMUPDATESITESET", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMUPDATESITESET_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Nothing in this class stops more than one of the four parent fields from being set; if
     * several are, getParent and getRealm each resolve by their own fixed order.
     */
    @OneToOne(cascade = CascadeType.PERSIST)
    private AbstractRealmBlueprint parentAsBlueprint;

    @OneToOne(cascade = CascadeType.PERSIST)
    private RealmMember parentAsMember;

    @OneToOne(cascade = CascadeType.PERSIST)
    private RealmSoftware parentAsSoftware;

    @OneToOne(cascade = CascadeType.PERSIST)
    private Realm parentAsRealm;

    @Version
    private int revision;

    /**
     * EclipseLink PrivateOwned makes these sites belong to this set: a site removed from the
     * collection is deleted, not just detached.
     */
    @OneToMany(mappedBy = "siteSet", cascade = CascadeType.PERSIST, targetEntity = RealmUpdateSite.class)
    @PrivateOwned
    private Set<RealmUpdateSite> updateSites;

    public int getId() {
        return id;
    }

    @ComputedAccessor
    public Object getParent() {
        // Order is blueprint, member, software, then realm. If all four are null, it returns null
        // through the final branch.
        if (getParentAsBlueprint() != null)
            return getParentAsBlueprint();
        else if (getParentAsMember() != null)
            return getParentAsMember();
        else if (getParentAsSoftware() != null)
            return getParentAsSoftware();
        else
            return getParentAsRealm();
    }

    @ComputedAccessor
    public boolean isEmpty() {
        // Treats a collection that was never set (null) the same as an empty one.
        return getUpdateSites() == null || getUpdateSites().isEmpty();
    }

    public AbstractRealmBlueprint getParentAsBlueprint() {
        return parentAsBlueprint;
    }

    public RealmMember getParentAsMember() {
        return parentAsMember;
    }

    public Realm getParentAsRealm() {
        return parentAsRealm;
    }

    public RealmSoftware getParentAsSoftware() {
        return parentAsSoftware;
    }

    public int getRevision() {
        return revision;
    }

    public Set<RealmUpdateSite> getUpdateSites() {
        return updateSites;
    }

    @ComputedAccessor
    public Set<URI> getUpdateSiteURIs() {
       // TreeSet keeps the URIs in natural URI order and drops duplicates when two sites point at
       // the same location.
       Set<URI> result = new TreeSet<URI>();
       if (getUpdateSites() != null) {
           for (RealmUpdateSite site: getUpdateSites()) {
               // Checked outside the try block, so this exception ends the whole call instead of
               // being caught and skipped below.
               if (site.getUpdateSite() == null) {
                   throw new IllegalStateException("It is expected that all RealmUpdateSites must point to an UpdateSite");
               }
               // UpdateSite.getURI throws IllegalStateException for an id that cannot be parsed;
               // that site is logged to stderr and left out, and the loop goes on.
               try {
                   result.add(site.getUpdateSite().getURI());
               } catch(IllegalStateException ex) {
                   System.err.println("Skipping bad site : " + site.getUpdateSite().getId());
               }
           }
       }
       return result;
    }
    
    public void setParentAsBlueprint(AbstractRealmBlueprint parentAsBlueprint) {
        this.parentAsBlueprint = parentAsBlueprint;
    }

    public void setParentAsMember(RealmMember parentAsMember) {
        this.parentAsMember = parentAsMember;
    }

    public void setParentAsRealm(Realm parentAsRealm) {
        this.parentAsRealm = parentAsRealm;
    }

    public void setParentAsSoftware(RealmSoftware parentAsSoftware) {
        this.parentAsSoftware = parentAsSoftware;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setUpdateSites(Set<RealmUpdateSite> updateSites) {
        this.updateSites = updateSites;
    }

    @ComputedAccessor
    public Realm getRealm() {
        // Order is realm, blueprint, member, then software, unlike getParent. The last three
        // delegate to the owner's own getRealm, and the result is null when no parent is set.
        Realm realm = getParentAsRealm();
        if (realm != null)
            return realm;
        AbstractRealmBlueprint blueprint = getParentAsBlueprint();
        if (blueprint != null)
            return blueprint.getRealm();
        RealmMember member = getParentAsMember();
        if (member != null)
            return member.getRealm();
        RealmSoftware software = getParentAsSoftware();
        if (software != null)
            return software.getRealm();
        return null;
    }
    
}
