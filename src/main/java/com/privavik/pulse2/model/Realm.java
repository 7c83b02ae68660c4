/*
 * Persists a realm as a JPA entity with optimistic locking. It links the realm to a parent and its
 * children, to realms it includes and realms that include it, and to its groups, members,
 * software, blueprints, icons, navigation root and update sites. The realm id and catalog server
 * UID are not stored as columns. They are attributes on the root element of the embedded dataXML
 * document. Their accessors parse that document and, when writing, rebuild it and store it back
 * with setDataXML, starting from an empty <realm/> document if none exists.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Set;
import java.util.TreeSet;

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
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;

@Entity
@OptimisticLocking
public class Realm implements Serializable {

	private static final long serialVersionUID = 3153077061001350485L;
	
	public static final String REALM_ID_ATTRIBUTE = "realmId";
	
	@ManyToOne
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private BillableEntity billableEntity;
	@OneToMany(mappedBy = "realm", cascade = { CascadeType.PERSIST }, targetEntity = RealmBlueprint.class)
	@PrivateOwned
	private Set<RealmBlueprint> blueprints;
	/**
	 * Inverse side of the parent field, and it follows the same private-ownership and
	 * persist-cascade pattern as the other owned collections.
	 */
	@OneToMany(mappedBy = "parent", cascade = { CascadeType.PERSIST }, targetEntity = Realm.class)
	@PrivateOwned
	private Set<Realm> childRealms;
	@Embedded
	private MetaData dataXML;
	@OneToMany(mappedBy = "realm", cascade = { CascadeType.PERSIST }, targetEntity = RealmGroup.class)
	@PrivateOwned
	private Set<RealmGroup> groups;
	@OneToMany(mappedBy = "realm", cascade = { CascadeType.PERSIST }, targetEntity = RealmIcon.class)
	@PrivateOwned
	private Set<RealmIcon> icons;
	/**
	 * Ids come from the ID_GEN table row whose ID_NAME is REALM_VAL, and the next value is kept in
	 * ID_VAL.
	 */
	@Id
	@GeneratedValue(generator = "REALM")
	@TableGenerator(name = "REALM", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALM_VAL")
	@Column(name = "ID")
	private int id;
	/**
	 * Owning side of the inclusion relation: each row of XREF_REALM_INCLUSIONS pairs this realm,
	 * as INCLUDING_REALM_ID, with an included realm.
	 */
	@ManyToMany(targetEntity = Realm.class)
	@JoinTable(name = "XREF_REALM_INCLUSIONS", joinColumns = @JoinColumn(name = "INCLUDING_REALM_ID", referencedColumnName = "ID"), inverseJoinColumns = @JoinColumn(name = "INCLUDED_REALM_ID", referencedColumnName = "ID"))
	private Set<Realm> includedRealms;
	/**
	 * Inverse side mapped by includedRealms, so changes must be made on includedRealms to be
	 * written to the join table.
	 */
	@ManyToMany(mappedBy = "includedRealms", targetEntity = Realm.class)
	@JoinTable(name = "XREF_REALM_INCLUSIONS", joinColumns = @JoinColumn(name = "INCLUDED_REALM_ID", referencedColumnName = "ID"), inverseJoinColumns = @JoinColumn(name = "INCLUDING_REALM_ID", referencedColumnName = "ID"))
	private Set<Realm> includingRealms;
	private int maximumGroupSize;
	@OneToMany(mappedBy = "realm", cascade = { CascadeType.PERSIST }, targetEntity = RealmMember.class)
	@PrivateOwned
	private Set<RealmMember> members;
	private String name;
	@OneToOne(mappedBy = "parentRealm", cascade = CascadeType.PERSIST)
	private NavigationFolder navigationRoot;
	@ManyToOne(optional = true)
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private Realm parent;
	private boolean publiclyVisible;
	/**
	 * Version column for optimistic locking. The persistence provider increments it on update and
	 * rejects writes made from a stale revision.
	 */
	@Version
	private int revision;
	@OneToMany(mappedBy = "realm", cascade = { CascadeType.PERSIST }, targetEntity = RealmSoftware.class)
	@PrivateOwned
	private Set<RealmSoftware> software;
	@OneToOne(mappedBy = "parentAsRealm", cascade = { CascadeType.PERSIST })
	@PrivateOwned
	private RealmUpdateSiteSet updateSites;

	public BillableEntity getBillableEntity() {
		return this.billableEntity;
	}

	public Set<RealmBlueprint> getBlueprints() {
		return this.blueprints;
	}

	public Set<Realm> getChildRealms() {
		return this.childRealms;
	}

	public MetaData getDataXML() {
		return this.dataXML;
	}

	public Set<RealmGroup> getGroups() {
		return this.groups;
	}

	public Set<RealmIcon> getIcons() {
		return this.icons;
	}

	public int getId() {
		return this.id;
	}

	public Set<Realm> getIncludedRealms() {
		return this.includedRealms;
	}

	public Set<Realm> getIncludingRealms() {
		return this.includingRealms;
	}

	public int getMaximumGroupSize() {
		return this.maximumGroupSize;
	}

	public Set<RealmMember> getMembers() {
		return this.members;
	}

	public String getName() {
		return this.name;
	}

	public NavigationFolder getNavigationRoot() {
		return this.navigationRoot;
	}

	public Realm getParent() {
		return this.parent;
	}

	public int getRevision() {
		return this.revision;
	}

	public Set<RealmSoftware> getSoftware() {
		return this.software;
	}

	public RealmUpdateSiteSet getUpdateSites() {
		return this.updateSites;
	}

	@ComputedAccessor
	public Set<URI> getUpdateSiteURIs() {
		// A TreeSet returns the URIs in sorted order and drops duplicates. If no update site set
		// is attached, the result is empty rather than null.
		Set<URI> uris = new TreeSet<URI>();
		if (null != getUpdateSites()) {
			uris.addAll(getUpdateSites().getUpdateSiteURIs());
		}
		return uris;
	}

	public boolean isPubliclyVisible() {
		return this.publiclyVisible;
	}

    @ComputedAccessor
    public boolean isRoot() {
    	// A realm without a parent is a root, and this check is the only thing that decides it.
    	if (getParent() == null) {
    		return true;
    	}
    	return false;
	}

	public void setBillableEntity(BillableEntity billableEntity) {
		this.billableEntity = billableEntity;
	}

	public void setBlueprints(Set<RealmBlueprint> blueprints) {
		this.blueprints = blueprints;
	}

	public void setChildRealms(Set<Realm> childRealms) {
		this.childRealms = childRealms;
	}

	public void setDataXML(MetaData dataXML) {
		this.dataXML = dataXML;
	}

	public void setGroups(Set<RealmGroup> groups) {
		this.groups = groups;
	}

	public void setIcons(Set<RealmIcon> icons) {
		this.icons = icons;
	}

	public void setIncludedRealms(Set<Realm> includedRealms) {
		this.includedRealms = includedRealms;
	}

	public void setIncludingRealms(Set<Realm> includingRealms) {
		this.includingRealms = includingRealms;
	}

	public void setMaximumGroupSize(int maximumGroupSize) {
		this.maximumGroupSize = maximumGroupSize;
	}

	public void setMembers(Set<RealmMember> members) {
		this.members = members;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNavigationRoot(NavigationFolder navigationRoot) {
		this.navigationRoot = navigationRoot;
	}

	public void setParent(Realm parent) {
		this.parent = parent;
	}

	public void setPubliclyVisible(boolean publiclyVisible) {
		this.publiclyVisible = publiclyVisible;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setSoftware(Set<RealmSoftware> software) {
		this.software = software;
	}

	public void setUpdateSites(RealmUpdateSiteSet updateSites) {
		this.updateSites = updateSites;
	}
	
	@ComputedAccessor
	public String getRealmId() {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			return null;
		}
		Document document = dataXML.asDocument();
		// Under the DOM standard, a missing attribute yields an empty string, so this returns ""
		// when the document has no realmId, and null only when there is no dataXML.
		return document.getDocumentElement().getAttribute(REALM_ID_ATTRIBUTE);
	}

	@ComputedAccessor
	public void setRealmId(String realmId) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			// Starts from a bare <realm/> root element so the attribute has somewhere to go.
			dataXML = createEmptyDataXML();
		}
		Document document = dataXML.asDocument();
		document.getDocumentElement().setAttribute(REALM_ID_ATTRIBUTE, realmId);
		// The edited document is wrapped again and stored through setDataXML, so the embedded
		// dataXML field holds the new attribute.
		setDataXML(MetaData.fromDocument(document));
	}

	@ComputedAccessor
	public int getCatalogServerUID() {
		if (getDataXML() == null) {
			return -1;
		}
		Document document = getDataXML().asDocument();
		String catalogServerUID = document.getDocumentElement().getAttribute("catalogServerUID");
		// A missing or empty attribute maps to the same -1 sentinel as a missing document.
		if (catalogServerUID == null || catalogServerUID.length() <= 0) {
			return -1;
		}
		try {
			// For example, "42" gives 42, while "abc" throws NumberFormatException and gives -1.
			return Integer.parseInt(catalogServerUID);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@ComputedAccessor
	public void setCatalogServerUID(int siteId) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document document = dataXML.asDocument();
		// The int is written as decimal text, so 7 becomes "7", which getCatalogServerUID parses
		// back to 7.
		document.getDocumentElement().setAttribute("catalogServerUID", String.valueOf(siteId));
		setDataXML(MetaData.fromDocument(document));
	}

	public static MetaData createEmptyDataXML() {
		return MetaData.fromXMLString("<realm/>");
	}
}
