/*
 * Persists metadata for an installable unit within a realm, identified by name and namespace, and
 * optionally tied to a realm and an update site. Its per-version records are
 * RealmInstallableUnitVersionMeta rows whose installableUnitMeta field owns the foreign key.
 * Linking a version therefore needs that field set on the version, not just an entry added to
 * versionsWithMeta. A version counter gives optimistic locking against concurrent updates.
 */
package com.privavik.pulse2.model;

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
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;

@Entity
@OptimisticLocking
public class RealmInstallableUnitMeta {

    /**
     * Embedded, so MetaData's fields are stored as columns of this entity's own table rather than
     * in a separate one.
     */
    @Embedded
    private MetaData                dataXML;

    private IUResolverInclusionMode defaultResolverInclusionMode;

    /**
     * Keys come from the ID_GEN table row whose ID_NAME is REALMINSTALLABLEUNITMETA_VAL; there is
     * no setter, so the provider assigns the value on persist.
     */
    @Id
    @GeneratedValue(generator = "REALMINSTALLABLEUNITMETA")
    @TableGenerator(name = "REALMINSTALLABLEUNITMETA", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMINSTALLABLEUNITMETA_VAL")
    @Column(name = "ID")
    private int                     id;

    private String                  name;

    private String                  namespace;

    /**
     * Persisting this entity also persists a new realm; updatable = false means the column is
     * written only on insert, so a later setRealm on a stored row is not saved.
     */
    @ManyToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private Realm                   realm;

    /**
     * The persistence provider increments this on each update and compares it with the stored
     * value, rejecting a write made from a stale copy.
     */
    @Version
    private int                     revision;

    @ManyToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmUpdateSite         updateSite;

    /**
     * Private ownership means a version record removed from this set is deleted from the database,
     * not merely unlinked.
     */
    @OneToMany(mappedBy = "installableUnitMeta", cascade = CascadeType.PERSIST, targetEntity = RealmInstallableUnitVersionMeta.class)
    @PrivateOwned
    private Set<RealmInstallableUnitVersionMeta> versionsWithMeta;

    public MetaData getDataXML() {
        return this.dataXML;
    }

    public IUResolverInclusionMode getDefaultResolverInclusionMode() {
        return this.defaultResolverInclusionMode;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public Realm getRealm() {
        return this.realm;
    }

    public int getRevision() {
        return this.revision;
    }

    public RealmUpdateSite getUpdateSite() {
        return this.updateSite;
    }

    public Set<RealmInstallableUnitVersionMeta> getVersionsWithMeta() {
        return this.versionsWithMeta;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setDefaultResolverInclusionMode(IUResolverInclusionMode defaultResolverInclusionMode) {
        this.defaultResolverInclusionMode = defaultResolverInclusionMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setUpdateSite(RealmUpdateSite updateSite) {
        this.updateSite = updateSite;
    }

    public void setVersionsWithMeta(Set<RealmInstallableUnitVersionMeta> versionsWithMeta) {
        this.versionsWithMeta = versionsWithMeta;
    }
}
