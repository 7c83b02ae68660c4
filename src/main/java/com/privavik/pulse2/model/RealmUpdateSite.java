/*
 * Links one update site into a site set and keeps per-site flags as attributes on the root element
 * of an embedded XML metadata document. The flag readers parse that document and return false when
 * no metadata is stored. The flag writers start from an empty root element when needed, set the
 * attribute, then store metadata rebuilt from the changed document. getRealm resolves the realm
 * through the owning site set, and the version field gives optimistic locking on update.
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@OptimisticLocking
public class RealmUpdateSite implements Serializable {

    private static final long serialVersionUID = -5868339676354542990L;

    /**
     * Root-element attribute read by isPubliclyShown and written by setPubliclyShown.
     */
    public static final String SHOW_PUBLICLY_ATTRIBUTE = "showPublicly";

    @Embedded
    private MetaData dataXML;

    /**
     * Ids come from the shared ID_GEN table, from the row whose ID_NAME is REALMUPDATESITE_VAL, so
     * the database assigns them when the entity is persisted.
     */
    @Id
    @GeneratedValue(generator = "REALMUPDATESITE")
    @TableGenerator(name = "REALMUPDATESITE", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMUPDATESITE_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Inverse side of the relation: RealmInstallableUnitMeta.updateSite owns the foreign key, and
     * persisting this entity cascades persist to new members of the set.
     */
    @OneToMany(mappedBy = "updateSite", cascade = CascadeType.PERSIST, targetEntity = RealmInstallableUnitMeta.class)
    private Set<RealmInstallableUnitMeta> installableUnitsWithMeta;

    private String name;

    @Version
    private int revision;

    /**
     * Because updatable is false, the site set is written only on insert; reassigning it on an
     * already stored entity does not change the row.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmUpdateSiteSet siteSet;

    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private UpdateSite updateSite;

    public MetaData getDataXML() {
        return dataXML;
    }

    public int getId() {
        return id;
    }

    public Set<RealmInstallableUnitMeta> getInstallableUnitsWithMeta() {
        return installableUnitsWithMeta;
    }

    public String getName() {
        return name;
    }

    public int getRevision() {
        return revision;
    }

    public RealmUpdateSiteSet getSiteSet() {
        return siteSet;
    }

    public UpdateSite getUpdateSite() {
        return updateSite;
    }

    /**
     * True only when the attribute is exactly "true". DOM getAttribute returns an empty string for
     * a missing attribute, so an unset flag or a value such as "TRUE" reads as false.
     */
    @ComputedAccessor
    public boolean isPubliclyShown() {
        MetaData dataXML = getDataXML();
        if (dataXML == null) {
            return false;
        }
        Document document = dataXML.asDocument();
        Element documentElement = document.getDocumentElement();
        return Boolean.toString(true).equals(documentElement.getAttribute(SHOW_PUBLICLY_ATTRIBUTE)); 
    }

    /**
     * Writes "true" or "false" rather than removing the attribute. Storing a fresh MetaData
     * through setDataXML is what carries the change into the entity.
     */
    @ComputedAccessor
    public void setPubliclyShown(boolean publiclyShown) {
        MetaData dataXML = getDataXML();
        if (dataXML == null) {
            dataXML = RealmUpdateSite.createEmptyDataXML();
        }
        Document document = dataXML.asDocument();
        Element documentElement = document.getDocumentElement();
        documentElement.setAttribute(
                SHOW_PUBLICLY_ATTRIBUTE, String.valueOf(publiclyShown)); 
        setDataXML(MetaData.fromDocument(document));
    }


    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setInstallableUnitsWithMeta(
            Set<RealmInstallableUnitMeta> installableUnitsWithMeta) {
        this.installableUnitsWithMeta = installableUnitsWithMeta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setSiteSet(RealmUpdateSiteSet siteSet) {
        this.siteSet = siteSet;
    }

    public void setUpdateSite(UpdateSite updateSite) {
        this.updateSite = updateSite;
    }

    /**
     * Sets withRequirement="true" on the root element, creating empty metadata first if none
     * exists, and stores the rebuilt metadata.
     */
    @ComputedAccessor
    public void markWithRequirement() {
        MetaData dataXML = getDataXML();
        if (dataXML==null)
            dataXML = createEmptyDataXML();
        Document document = dataXML.asDocument();
        Element element = document.getDocumentElement();
        element.setAttribute("withRequirement", "true");
        setDataXML(MetaData.fromDocument(document));
    }

    @ComputedAccessor
    public boolean isWithRequirement() {
        MetaData dataXML = getDataXML();
        if (dataXML==null)
            return false;
        if (!"true".equals(dataXML.asDocument().getDocumentElement().getAttribute("withRequirement")))
            return false;
        else
            return true;
    }

    
    @ComputedAccessor
    public static MetaData createEmptyDataXML() {
        // A bare realmupdatesite root with no attributes, so both flags read as false until they
        // are set.
        return MetaData.fromXMLString("<realmupdatesite/>");
    }

    /**
     * Returns null for a site not yet placed in a set; otherwise it relies on the set's own parent
     * resolution.
     */
    @ComputedAccessor
    public Realm getRealm() {
        RealmUpdateSiteSet siteSet = getSiteSet();
        if (siteSet == null)
            return null;
        return siteSet.getRealm();
    }

}
