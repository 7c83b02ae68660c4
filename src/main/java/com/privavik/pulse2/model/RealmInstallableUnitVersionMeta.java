/*
 * Persists metadata for one version string of an installable unit, pointing back to its
 * RealmInstallableUnitMeta and carrying the same kind of embedded metadata, inclusion mode and
 * optimistic-locking revision as that parent record.
 */
package com.privavik.pulse2.model;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.persistence.annotations.OptimisticLocking;

@Entity
@OptimisticLocking
public class RealmInstallableUnitVersionMeta {

    @Embedded
    private MetaData                dataXML;

    private IUResolverInclusionMode defaultResolverInclusionMode;

    /**
     * Allocated from the ID_GEN row keyed REALMINSTALLABLEUNITVERSIONMETA_VAL, a counter separate
     * from the parent entity's.
     */
    @Id
    @GeneratedValue(generator = "REALMINSTALLABLEUNITVERSIONMETA")
    @TableGenerator(name = "REALMINSTALLABLEUNITVERSIONMETA", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMINSTALLABLEUNITVERSIONMETA_VAL")
    @Column(name = "ID")
    private int                     id;

    /**
     * Owning side of the parent's versionsWithMeta collection: this foreign key decides the link.
     * Because it is not updatable, it is written only when the row is first inserted.
     */
    @ManyToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmInstallableUnitMeta installableUnitMeta;

    /**
     * Maintained by the provider for optimistic locking; if the stored value differs at update
     * time, the write fails.
     */
    @Version
    private int                     revision;

    private String                  version;

    public MetaData getDataXML() {
        return this.dataXML;
    }

    public IUResolverInclusionMode getDefaultResolverInclusionMode() {
        return this.defaultResolverInclusionMode;
    }

    public int getId() {
        return this.id;
    }

    public RealmInstallableUnitMeta getInstallableUnitMeta() {
        return this.installableUnitMeta;
    }

    public int getRevision() {
        return this.revision;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setDefaultResolverInclusionMode(IUResolverInclusionMode defaultResolverInclusionMode) {
        this.defaultResolverInclusionMode = defaultResolverInclusionMode;
    }

    /**
     * Unlike RealmInstallableUnitMeta, this entity exposes a setter for its generated key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInstallableUnitMeta(RealmInstallableUnitMeta installableUnitMeta) {
        this.installableUnitMeta = installableUnitMeta;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
