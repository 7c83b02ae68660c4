/*
 * Persists a category that sits in a tree of categories, optionally within a catalog and a realm,
 * and links blueprints and software through join tables. Its embedded XML records which extension
 * sources contributed it, as extension elements under the root that carry an extensionsource
 * attribute. The query methods scan those elements, while addExtension and removeExtension rewrite
 * the document and store it back through setDataXML. matchesFilter lets callers search categories
 * by title and description.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.IFilterable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.common.util.MaynstallElements;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@OptimisticLocking
public class RealmCategory implements Serializable, IFilterable {

    private static final long serialVersionUID = -3611798501560801410L;

    /**
     * Each contributing source is one extension child of the root element, identified by this
     * attribute.
     */
    private static final String EXTENSION_TAG = "extension"; //$NON-NLS-1$

    private static final String EXTENSION_SOURCE_ATTRIBUTE = "extensionsource"; //$NON-NLS-1$

    @ManyToMany(targetEntity = RealmBlueprint.class)
    @JoinTable(
        name = "XREF_REALMCATEGORY_REALMBLUEPRINT", 
        inverseJoinColumns = @JoinColumn(name = "REALMCATEGORY_ID", referencedColumnName = "ID"), 
        joinColumns = @JoinColumn(name = "REALMBLUEPRINT_ID", referencedColumnName = "ID")
    )
    private Set<RealmBlueprint> blueprints;

    @ManyToOne
    @JoinColumn(
        updatable = true, 
        nullable = true, 
        insertable = true
    )
    private RealmCatalog catalog;

    /**
     * Children point back through their parent field, which owns the relation; because the set is
     * private-owned, a child removed from it is deleted.
     */
    @OneToMany(
        mappedBy = "parent", 
        cascade = CascadeType.PERSIST, 
        targetEntity = RealmCategory.class
    )
    @PrivateOwned
    private Set<RealmCategory> childCategories;

    @Embedded
    private MetaData dataXML;

    /**
     * The column holds up to 1024 characters.
     */
    @Column(length = 1024)
    private String description;

    @Id
    @GeneratedValue(generator = "REALMCATEGORY")
    @TableGenerator(name = "REALMCATEGORY", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMCATEGORY_VAL")
    @Column(name = "ID")
    private int id;

    @ManyToOne
    @JoinColumn(
        updatable = true, 
        nullable = true, 
        insertable = true
    )
    private RealmCategory parent;

    /**
     * The realm is written at insert and left unchanged by later updates, since the column is not
     * updatable.
     */
    @ManyToOne
    @JoinColumn(
        updatable = false, 
        nullable = true, 
        insertable = true
    )
    private Realm realm;

    @Version
    private int revision;

    @ManyToMany(targetEntity = RealmSoftware.class)
    @JoinTable(
        name = "XREF_REALMCATEGORY_REALMSOFTWARE", 
        joinColumns = @JoinColumn(name = "REALMCATEGORY_ID", referencedColumnName = "ID"), 
        inverseJoinColumns = @JoinColumn(name = "REALMSOFTWARE_ID", referencedColumnName = "ID")
    )
    private Set<RealmSoftware> software;

    private String title;

    public RealmCategory() {
    }

    public Set<RealmBlueprint> getBlueprints() {
        return this.blueprints;
    }

    public RealmCatalog getCatalog() {
        return this.catalog;
    }

    public Set<RealmCategory> getChildCategories() {
        return this.childCategories;
    }

    public MetaData getDataXML() {
        return this.dataXML;
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public RealmCategory getParent() {
        return this.parent;
    }

    public Realm getRealm() {
        return this.realm;
    }

    public int getRevision() {
        return this.revision;
    }

    public Set<RealmSoftware> getSoftware() {
        return this.software;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBlueprints(Set<RealmBlueprint> blueprints) {
        this.blueprints = blueprints;
    }

    public void setCatalog(RealmCatalog catalog) {
        this.catalog = catalog;
    }

    public void setChildCategories(Set<RealmCategory> childCategories) {
        this.childCategories = childCategories;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParent(RealmCategory parent) {
        this.parent = parent;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setSoftware(Set<RealmSoftware> software) {
        this.software = software;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @ComputedAccessor
    public boolean addedViaExtension() {
        // Without XML there can be no extension elements, so the category counts as not
        // contributed.
        if (getDataXML() == null) {
            return false;
        }
        Document document = getDataXML().asDocument();
        Element categoryElement = document.getDocumentElement();
        boolean encounteredExternalSource = false;
        for (Iterator iterator = MaynstallElements.findChildren(categoryElement, EXTENSION_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            String sourceId = element.getAttribute(EXTENSION_SOURCE_ATTRIBUTE);
            // DOM getAttribute returns an empty string for an absent attribute, so the length
            // check is what rules out elements without a source; the loop stops at the first
            // element that has one.
            encounteredExternalSource = sourceId != null && sourceId.length() > 0;
            if (encounteredExternalSource) {
                break;
            }
        }
        return encounteredExternalSource;
    }

    @ComputedAccessor
    public Set<String> getExtensionSources() {
        // Returns null rather than an empty set when no XML exists, so callers need a null check;
        // otherwise repeated sources collapse into one entry.
        if (getDataXML() == null) {
            return null;
        }
        Document document = getDataXML().asDocument();
        Element categoryElement = document.getDocumentElement();
        Set<String> extensionSources = new HashSet<String>();
        for (Iterator iterator = MaynstallElements.findChildren(categoryElement, EXTENSION_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            String sourceId = element.getAttribute(EXTENSION_SOURCE_ATTRIBUTE);
            if (sourceId != null && sourceId.length() > 0) {
                extensionSources.add(sourceId);
            }
        }
        return extensionSources;
    }

    @ComputedAccessor
    public boolean containsExtension(String extensionSourceId) {
        // A null or empty id never matches, since an extension element needs a non-empty source to
        // count.
        if (extensionSourceId == null || extensionSourceId.length() < 1) {
            return false;
        }
        if (getDataXML() == null) {
            return false;
        }
        Document document = getDataXML().asDocument();
        Element categoryElement = document.getDocumentElement();
        boolean encounteredExternalSource = false;
        for (Iterator iterator = MaynstallElements.findChildren(categoryElement, EXTENSION_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            // Compares exactly and case-sensitively; the loop ends on the first match.
            encounteredExternalSource = extensionSourceId.equals(element.getAttribute(EXTENSION_SOURCE_ATTRIBUTE));
            if (encounteredExternalSource) {
                break;
            }
        }
        return encounteredExternalSource;
    }

    @ComputedAccessor
    public void addExtension(String extensionSourceId) {
        // A category with no XML starts from an empty realmcategory document.
        MetaData md = getDataXML();
        if (md == null) {
            md = RealmCategory.createEmptyDataXML();
        }
        Document document = md.asDocument();
        // Appends without looking for an element with the same id, so adding an id twice stores it
        // twice; removeExtension drops every match.
        Element index = MaynstallElements.createElement(document.getDocumentElement(), EXTENSION_TAG);
        index.setAttribute(EXTENSION_SOURCE_ATTRIBUTE, extensionSourceId);
        setDataXML(MetaData.fromDocument(document));
    }

    @ComputedAccessor
    public void removeExtension(String extensionSourceId) {
        if (extensionSourceId == null || extensionSourceId.length() < 1) {
            return;
        }
        MetaData md = getDataXML();
        // Even when there is nothing to remove, an empty document is stored back below, so dataXML
        // is non-null afterwards.
        if (md == null) {
            md = RealmCategory.createEmptyDataXML();
        }
        Document document = md.asDocument();
        Element categoryElement = document.getDocumentElement();
        boolean encounteredExternalSource = false;
        for (Iterator iterator = MaynstallElements.findChildren(categoryElement, EXTENSION_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            encounteredExternalSource = extensionSourceId.equals(element.getAttribute(EXTENSION_SOURCE_ATTRIBUTE));
            if (encounteredExternalSource) {
                categoryElement.removeChild(element);
            }
        }
        setDataXML(MetaData.fromDocument(document));
    }

    @ComputedAccessor
    public static MetaData createEmptyDataXML() {
        return MetaData.fromXMLString("<realmcategory/>"); //$NON-NLS-1$
    }

    @ComputedAccessor
    public static String createDefaultDescription() {
        return "Default description";
    }

    @ComputedAccessor
    public boolean matchesFilter(String[] filter) {
        String title = getTitle() == null ? "" : getTitle();
        String description = getDescription() == null ? "" : getDescription();

        boolean membership = true;
        for (String filterTerm : filter) {
            if (title.indexOf(filterTerm) == -1 && description.indexOf(filterTerm) == -1) {
                membership = false;
                break;
            }
        }

        return membership;
    }
}
