/*
 * A JPA entity under optimistic locking that describes one capability a blueprint requires, with
 * name, namespace, version range, flags and a comma-joined selector string. Capabilities can form
 * a tree: a master holds optional child capabilities that point back to it and that it owns.
 * getSelectors and setSelectors convert between a sorted set and the stored string, and the
 * fromPublicSite flag is kept as an attribute of the XML document in dataXML. matchesFilter and
 * toString use the related software when one is set.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.IFilterable;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@OptimisticLocking
public class RealmBlueprintRequiredCapability implements IFilterable {

	private static final String SELECTOR_SEPARATOR = ",";

	private static final String FROM_PUBLIC_SITE_ATTRIBUTE = "fromPublicSite";

	/**
	 * Required owner: never null, not changed after insert, and persisting this capability also
	 * persists the blueprint.
	 */
	@ManyToOne(cascade = CascadeType.PERSIST)
	@JoinColumn(updatable = false, nullable = false, insertable = true)
	private AbstractRealmBlueprint blueprint;
	
	@ManyToOne(optional=true)
	@JoinColumn(name="UPDATESITE_ID")
	private RealmUpdateSite updateSite;

	@Embedded
	private MetaData dataXML;

	private String filter;

	/**
	 * Ids come from the ID_GEN table row keyed REALMBLUEPRINTREQUIREDCAPABILITY_VAL.
	 */
	@Id
	@GeneratedValue(generator = "REALMBLUEPRINTREQUIREDCAPABILITY")
    @TableGenerator(name="REALMBLUEPRINTREQUIREDCAPABILITY", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMBLUEPRINTREQUIREDCAPABILITY_VAL")
	@Column(name = "ID")
	private int id;

	private boolean multiple;

	private String name;

	private String namespace;

	private boolean optional;

	@Column(name = "VERSIONRANGE")
	private String range;

	/**
	 * Version column for optimistic locking; an update carrying a stale revision fails when
	 * committed.
	 */
	@Version
	private int revision;

	/**
	 * Selectors joined with commas, read and written as a set through getSelectors and
	 * setSelectors.
	 */
	private String selectorsString;
	
	/**
	 * Parent capability, null for a top-level one; optionalCapabilities is the inverse side.
	 */
	@ManyToOne(optional = true)
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private RealmBlueprintRequiredCapability master;

	/**
	 * Children whose master is this capability; they are persisted with it and, being private
	 * owned, deleted when removed from the set.
	 */
	@OneToMany(mappedBy = "master", cascade = CascadeType.PERSIST, targetEntity = RealmBlueprintRequiredCapability.class)
	@PrivateOwned
	private Set<RealmBlueprintRequiredCapability> optionalCapabilities;
	
	@ManyToOne(optional = true)
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private RealmSoftware relatedSoftware;

	@Temporal(TemporalType.TIMESTAMP)
	private Date addOn;

	public RealmBlueprintRequiredCapability() {
	}

	public AbstractRealmBlueprint getBlueprint() {
		return blueprint;
	}

	public MetaData getDataXML() {
		return dataXML;
	}

	public String getFilter() {
		return filter;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getRange() {
		return range;
	}

	public int getRevision() {
		return revision;
	}

	@ComputedAccessor
	public Set<String> getSelectors() {
		final Set<String> result = new TreeSet<String>();
		// A null or empty string gives an empty set; "b,a" gives the sorted set [a, b].
		if (selectorsString != null && selectorsString.length() > 0) {
			for (final String selector : selectorsString
					.split(SELECTOR_SEPARATOR)) {
				result.add(selector);
			}
		}
		return result;
	}

	public String getSelectorsString() {
		return selectorsString;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public boolean isOptional() {
		return optional;
	}

	@ComputedAccessor
	public boolean isFromPublicSite() {
		final MetaData metaData = getDataXML();
		if (metaData == null) {
			return false;
		} else {
			final Document document = metaData.asDocument();
			final Element element = document.getDocumentElement();
			// Only the text "true" counts; no XML or a missing attribute means false.
			return Boolean.toString(true).equals(
					element.getAttribute(FROM_PUBLIC_SITE_ATTRIBUTE));
		}
	}

	@ComputedAccessor
	public void setFromPublicSite(final boolean fromPublicSite) {
		MetaData metaData = getDataXML();
		if (metaData == null) {
			// Without XML, starts from an empty realmblueprintrequiredcapability root.
			metaData = MetaData
					.fromXMLString("<realmblueprintrequiredcapability></realmblueprintrequiredcapability>");
		}
		final Document document = metaData.asDocument();
		// Unlike the blueprint flags, false is written as "false" rather than by removing the
		// attribute.
		document.getDocumentElement().setAttribute(FROM_PUBLIC_SITE_ATTRIBUTE,
				String.valueOf(fromPublicSite));
		setDataXML(MetaData.fromDocument(document));
	}

	public void setBlueprint(AbstractRealmBlueprint blueprint) {
		this.blueprint = blueprint;
	}

	public void setDataXML(MetaData dataXML) {
		this.dataXML = dataXML;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	@ComputedAccessor
	public void setSelectors(Set<String> selectors) {
		final StringBuffer buffer = new StringBuffer();
		// Joins with commas, e.g. {a, b} becomes "a,b" and an empty set becomes ""; a selector
		// that itself holds a comma reads back as two selectors.
		for (final String selector : selectors) {
			if (buffer.length() > 0) {
				buffer.append(SELECTOR_SEPARATOR);
			}
			buffer.append(selector);
		}
		setSelectorsString(buffer.toString());
	}

	public void setSelectorsString(String selectorsString) {
		this.selectorsString = selectorsString;
	}

	public RealmBlueprintRequiredCapability getMaster() {
		return master;
	}

	public void setMaster(RealmBlueprintRequiredCapability master) {
		this.master = master;
	}

	public Set<RealmBlueprintRequiredCapability> getOptionalCapabilities() {
		return optionalCapabilities;
	}

	public void setOptionalCapabilities(
			Set<RealmBlueprintRequiredCapability> optionalCapabilities) {
		this.optionalCapabilities = optionalCapabilities;
	}

	public RealmSoftware getRelatedSoftware() {
		return relatedSoftware;
	}

	public void setRelatedSoftware(RealmSoftware relatedSoftware) {
		this.relatedSoftware = relatedSoftware;
	}

	@ComputedAccessor
	public boolean matchesFilter(String[] filter) {
		// With related software set, matching is wholly delegated to it and the name is ignored.
		if (getRelatedSoftware() != null) {
			return getRelatedSoftware().matchesFilter(filter);
		}
		
		String nameFilter = getName();
		if (nameFilter == null) {
			nameFilter = "";
		}
		boolean match = true;
		// Each token must be a case-sensitive substring of the name, a null name counting as
		// empty; an empty filter array matches.
		for (final String filterToken : filter) {
			if ((nameFilter.indexOf(filterToken) == -1)) {
				match = false;
				break;
			}
		}
		return match;
	}

	@ComputedAccessor
	@Override
	public String toString() {
		// With no name, shows the related software's title, or the text "null" when there is none,
		// e.g. "{cap: ns/null}"; otherwise "{cap: ns/name}".
		if (getName() == null) {
			if (relatedSoftware == null) {
				return new StringBuilder("{cap: ").append(getNamespace())
					.append("/").append((String)null).append("}")
					.toString();
			} else {
				return new StringBuilder("{cap: ").append(getNamespace())
					.append("/").append(getRelatedSoftware().getTitle()).append("}")
					.toString();
			}
		}
		return new StringBuilder("{cap: ").append(getNamespace())
				.append("/").append(getName()).append("}")
				.toString();
	}

    public void setAddOn(Date addOn) {
        this.addOn = addOn;
    }

    public Date getAddOn() {
        return addOn;
    }

	public void setUpdateSite(RealmUpdateSite updateSite) {
		this.updateSite = updateSite;
	}

	public RealmUpdateSite getUpdateSite() {
		return updateSite;
	}

}
