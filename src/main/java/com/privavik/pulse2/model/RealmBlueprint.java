/*
 * A JPA entity for a realm blueprint whose computed accessors mostly return the matching
 * "specified" values from its superclass, while further properties live as attributes and child
 * elements of the XML document in dataXML. Each XML getter reads the root element via getDataXML
 * and turns a missing document or empty attribute into null, 0 or false. Each XML setter starts
 * from "<realmblueprint/>" when no document exists, edits the root, and stores the result back
 * with setDataXML. matchesFilter searches title, description and the raw XML text for every filter
 * token. Relations tie the blueprint to categories, one realm, and customized blueprints it owns.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.IFilterable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.common.util.MaynstallElements;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.maynstall.model.annotations.DynamicExposure;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@DynamicExposure(procedure = "loadBlueprint")
public class RealmBlueprint extends AbstractRealmBlueprint implements IFilterable {

    private static final long serialVersionUID = -8151770023408187322L;

    /**
     * Names of attributes kept on the root element of dataXML; the private tag names below are
     * child elements that are read and rewritten as whole groups.
     */
    public static final String CATALOG_ID_ATTRIBUTE = "catalogID";
	
	public static final String PRODUCT_ID_ATTRIBUTE = "productID";
	
	public static final String PRODUCT_BUNDLE_ATTRIBUTE = "productBundle";

	public static final String REQUIRED_PULSE_VERSION_ATTRIBUTE = "requiredPulseVersion";
	
	public static final String DYNAMIC_ATTRIBUTE = "dynamic";

	public static final String GROUP_VERSION_ATTRIBUTE = "groupversion";
	
	private static final String EXTRA_SOFTWARE_ID_TAG = "extraSoftwareId";

	private static final String EXCLUDED_LICENSE_TAG = "excludedlicense";

	private static final String EXCLUDED_LICENSE_ID_ATTRIBUTE = "id";

	private static final String EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE = "namespace";

	private static final String EXCLUDED_LICENSE_RANGE_ATTRIBUTE = "range";
	
	private static final String PUBLIC_VERSION_ATTRIBUTE = "public-version";

	/**
	 * Inverse side of RealmCategory.blueprints: under JPA the owning side writes the join table,
	 * so a category added only to this set is not persisted.
	 */
	@ManyToMany(mappedBy = "blueprints", targetEntity = RealmCategory.class)
	@JoinTable(name = "XREF_REALMCATEGORY_REALMBLUEPRINT", joinColumns = @JoinColumn(name = "REALMCATEGORY_ID", referencedColumnName = "ID"), inverseJoinColumns = @JoinColumn(name = "REALMBLUEPRINT_ID", referencedColumnName = "ID"))
	private Set<RealmCategory> categories;

	/**
	 * Customized blueprints are persisted together with this one, and PrivateOwned makes
	 * EclipseLink delete any that is removed from this set.
	 */
	@OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity = RealmCustomizedBlueprint.class)
	@PrivateOwned
	private Set<RealmCustomizedBlueprint> customizedBlueprints;
		
	/**
	 * The join column is not updatable, so a realm changed after the first insert is not written
	 * by later updates.
	 */
	@ManyToOne
	@JoinColumn(updatable = false, nullable = true, insertable = true)
	private Realm realm;
	
	private int recommendedWeight;

	public RealmBlueprint() {
	}

	/**
	 * Most computed accessors below just hand back the matching specified value from the
	 * superclass.
	 */
	@ComputedAccessor
	@Override
	public Set<RealmBlueprintRequiredCapability> getAllRequiredCapabilities() {
		return getRequiredCapabilities();
	}

	@ComputedAccessor
	@Override
	public Set<RealmBlueprintSystemConfiguration> getAllSystemConfigurations() {
		return getSystemConfigurations();
	}

	@ComputedAccessor
	@Override
	public String getAudience() {
		return getSpecifiedAudience();
	}

	/**
	 * Returns a new empty set on every call, so entries added to it are not kept anywhere.
	 */
	@ComputedAccessor
	@Override
	public Set<RealmCustomizedBlueprintAuthorizedGroup> getAuthorizedGroups() {
		return new HashSet<RealmCustomizedBlueprintAuthorizedGroup>();
	}

	/**
	 * Like getAuthorizedGroups, a fresh empty set on each call.
	 */
	@ComputedAccessor
	@Override
	public Set<RealmCustomizedBlueprintAuthorizedMember> getAuthorizedMembers() {
		return new HashSet<RealmCustomizedBlueprintAuthorizedMember>();
	}

	public Set<RealmCategory> getCategories() {
		return categories;
	}

	public Set<RealmCustomizedBlueprint> getCustomizedBlueprints() {
		return customizedBlueprints;
	}

	@ComputedAccessor
	@Override
	public String getDescription() {
		return getSpecifiedDescription();
	}

	@ComputedAccessor
	@Override
	public int getEpicID() {
		return getSpecifiedEpicID();
	}

	@ComputedAccessor
	@Override
	public String getFilter() {
		return getSpecifiedFilter();
	}

	@ComputedAccessor
	@Override
	public RealmIcon getIcon() {
		return getSpecifiedIcon();
	}

	@ComputedAccessor
	@Override
	public Set<String> getInitialExtraSoftwareIds() {
		// Null when there is no XML at all, but an empty set when the document has no
		// extraSoftwareId children.
		if (getDataXML() == null) {
			return null;
		}
		final Set<String> result = new HashSet<String>();
		final Document xml = getDataXML().asDocument();
		final Element blueprint = xml.getDocumentElement();
		final List<Element> children = MaynstallElements.findChildren(
				blueprint, EXTRA_SOFTWARE_ID_TAG);
		for (final Element entry : children) {
			// Each child's text content becomes one id; duplicate texts collapse into a single set
			// entry.
			result.add(MaynstallElements.extractText(entry));
		}
		return result;
	}

	@ComputedAccessor
	@Override
	public void setInitialExtraSoftwareIds(final Set<String> value) {
		MetaData dataXML = getDataXML();
		// Starts from the bare <realmblueprint/> document when none exists yet.
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		final Document xmlDocument = dataXML.asDocument();
		final Element blueprintTag = xmlDocument.getDocumentElement();
		// All existing extraSoftwareId children are removed first, so the given set replaces the
		// stored ids rather than adding to them.
		for (final Element existingExtra : MaynstallElements.findChildren(
				blueprintTag, EXTRA_SOFTWARE_ID_TAG)) {
			blueprintTag.removeChild(existingExtra);
		}
		for (final String extra : value) {
			final Element newExtra = MaynstallElements.createElement(
					blueprintTag, EXTRA_SOFTWARE_ID_TAG);
			MaynstallElements.encodeText(newExtra, extra);
		}
		// The edited document is written back through setDataXML; every XML setter in this class
		// ends this way.
		setDataXML(MetaData.fromDocument(xmlDocument));
	}

	@ComputedAccessor
	@Override
	public String getLicense() {
		return getSpecifiedLicense();
	}

	@ComputedAccessor
	@Override
	public RealmCustomizedBlueprintMode getMode() {
		// Always PRIVATE for a plain blueprint, whatever its data.
		return RealmCustomizedBlueprintMode.PRIVATE;
	}

	@ComputedAccessor
	@Override
	public String getProgramGroupName() {
		return getSpecifiedProgramGroupName();
	}

	@ComputedAccessor
	@Override
	public String getProvider() {
		return getSpecifiedProvider();
	}

	public Realm getRealm() {
		return realm;
	}

	@ComputedAccessor
	@Override
	public EnumSet<UserEnablementType> getRequiredEnablements() {
		return getSpecifiedRequiredEnablements();
	}

	@ComputedAccessor
	@Override
	public String getTitle() {
		return getSpecifiedTitle();
	}

	@Override
	@ComputedAccessor
	public String getVersion() {
		// Builds a three-part version from the revision, e.g. revision 7 gives "1.7.0".
		return new StringBuilder("1.").append(getRevision()).append(".0")
				.toString();
	}

	@ComputedAccessor
	@Override
	public String getWorkspaceName() {
		return getSpecifiedWorkspaceName();
	}

	public void setCategories(Set<RealmCategory> categories) {
		this.categories = categories;
	}

	public void setCustomizedBlueprints(
			Set<RealmCustomizedBlueprint> customizedBlueprints) {
		this.customizedBlueprints = customizedBlueprints;
	}

	public void setRealm(Realm realm) {
		this.realm = realm;
	}

	public void setRecommendedWeight(int recommendedWeight) {
		this.recommendedWeight = recommendedWeight;
	}

	public int getRecommendedWeight() {
		return recommendedWeight;
	}

	@ComputedAccessor
	public String getProductID() {
		if (getDataXML() == null) {
			return null;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		String id = blueprintTag.getAttribute(PRODUCT_ID_ATTRIBUTE);
		// DOM getAttribute yields an empty string for a missing attribute, so absent and empty
		// both map to null here.
		if (id.length() == 0) {
			return null;
		}
		return id;
	}

	@ComputedAccessor
	public String getCatalogID() {
		if (getDataXML() == null) {
			return null;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		String id = blueprintTag.getAttribute(CATALOG_ID_ATTRIBUTE);
		if (id.length() == 0) {
			return null;
		}
		return id;
	}

	@ComputedAccessor
	public void setCatalogID(String catalogID) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document xmlDocument = dataXML
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		blueprintTag.setAttribute(CATALOG_ID_ATTRIBUTE, catalogID);
		setDataXML(MetaData.fromDocument(xmlDocument));
	}
	
	@ComputedAccessor
	public void setProductID(String productID) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document xmlDocument = dataXML
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		blueprintTag.setAttribute(PRODUCT_ID_ATTRIBUTE, productID);
		setDataXML(MetaData.fromDocument(xmlDocument));
	}

	@ComputedAccessor
	public int getGroupVersion() {
		if (getDataXML() == null) {
			return 0;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		String id = blueprintTag.getAttribute(GROUP_VERSION_ATTRIBUTE);
		// A missing or empty attribute gives 0.
		if (id.length() == 0) {
			return 0;
		}
		
		int version = 0;
		try {
			// Text that is not an int, e.g. "2a", is swallowed and also gives 0, while "12" gives
			// 12.
			version = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			//ignore wrong format
		}
		
		return version;
	}
	
	@ComputedAccessor
	public void setGroupVersion(int version) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document xmlDocument = dataXML
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		// Stored as decimal text, e.g. 5 becomes "5", which getGroupVersion parses back.
		blueprintTag.setAttribute(GROUP_VERSION_ATTRIBUTE, Integer.toString(version));
		setDataXML(MetaData.fromDocument(xmlDocument));
	}
	
	@ComputedAccessor
	public String getProductBundle() {
		if (getDataXML() == null) {
			return null;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		String bundle = blueprintTag.getAttribute(PRODUCT_BUNDLE_ATTRIBUTE);
		if (bundle.length() == 0) {
			return null;
		}
		return bundle;
	}
	
	@ComputedAccessor
	public void setProductBundle(String productBundle) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document xmlDocument = dataXML
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		blueprintTag.setAttribute(PRODUCT_BUNDLE_ATTRIBUTE, productBundle);
		setDataXML(MetaData.fromDocument(xmlDocument));
	}
	
	@ComputedAccessor
	public boolean matchesFilter(String[] filter){
		
		// Title, description and XML are lowercased but filter tokens are used as given, so tokens
		// must be lowercase for case-insensitive matching; a null description counts as empty.
		String title = getTitle().toLowerCase();
		String description = getDescription();
		if(description == null)
			description = "";
		description = description.toLowerCase();
		
		String fullMeta = "";
		MetaData dataXML = this.getDataXML();
		if(dataXML != null){
			// The whole XML text is searched, so a token can match attribute names and values as
			// well as element text.
			fullMeta = dataXML.asString().toLowerCase();
		}
		
		// Drops a leading XML declaration, e.g. "<?xml version="1.0"?><realmblueprint/>" keeps
		// only "<realmblueprint/>", so tokens are not matched against it.
		if(fullMeta != null && fullMeta.startsWith("<?"))
			fullMeta = fullMeta.substring(fullMeta.indexOf("?>") + 2);
		
		
		boolean match = true;
		
		// Every token must occur in at least one of title, description or XML; the first token
		// found nowhere ends the loop with false, and an empty filter array yields true.
		for(String filterToken : filter){
			if(title.indexOf(filterToken) == -1 &&
					description.indexOf(filterToken) == -1 &&
					fullMeta.indexOf(filterToken) == -1){
				match = false;
				break;
			}
		}
				
		return match;
	}

	@ComputedAccessor
	public String getRequiredPulseVersionRange() {
		if (getDataXML() == null) {
			return null;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		String value = blueprintTag.getAttribute(REQUIRED_PULSE_VERSION_ATTRIBUTE);
		// Empty or missing attribute reads as null, like the other string attributes.
		if (value.length() == 0) {
			return null;
		}
		return value;
	}
	
	@ComputedAccessor
	public void setRequiredPulseVersionRange(String requiredPulseVersion) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document xmlDocument = dataXML
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		blueprintTag.setAttribute(REQUIRED_PULSE_VERSION_ATTRIBUTE, requiredPulseVersion);
		setDataXML(MetaData.fromDocument(xmlDocument));
	}

	@ComputedAccessor
	public Set<ExcludedLicense> getExcludedLicenses() {
		// Null without XML; otherwise a set, empty when there are no excludedlicense children.
		if (getDataXML() == null) {
			return null;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		Set<ExcludedLicense> list = new HashSet<ExcludedLicense>();
		for (Element el : MaynstallElements.findChildren(blueprintTag,
				EXCLUDED_LICENSE_TAG)) {
			ExcludedLicense l = new ExcludedLicense();
			// The id is always set, as an empty string when the attribute is missing, while
			// namespace and range are set only when present.
			l.setId(el.getAttribute(EXCLUDED_LICENSE_ID_ATTRIBUTE));
			if (el.hasAttribute(EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE)) {
				l.setNamespace(el.getAttribute(EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE));
			}
			if (el.hasAttribute(EXCLUDED_LICENSE_RANGE_ATTRIBUTE)) {
				l.setRange(el.getAttribute(EXCLUDED_LICENSE_RANGE_ATTRIBUTE));
			}
			list.add(l);
		}
		return list;
	}
	
	@ComputedAccessor
	public void setExcludedLicenses(final Set<ExcludedLicense> list) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		final Document xmlDocument = dataXML.asDocument();
		final Element blueprintTag = xmlDocument.getDocumentElement();
		// Existing excludedlicense children are all removed first, so a null list just clears
		// them.
		for (final Element el : MaynstallElements.findChildren(blueprintTag,
				EXCLUDED_LICENSE_TAG)) {
			blueprintTag.removeChild(el);
		}
		if (list != null) {
			for (final ExcludedLicense entry : list) {
				final Element e = MaynstallElements.createElement(blueprintTag,
						EXCLUDED_LICENSE_TAG);
				e.setAttribute(EXCLUDED_LICENSE_ID_ATTRIBUTE, entry.getId());
				// A null namespace or range is left out as an attribute, and getExcludedLicenses
				// then leaves that field unset.
				if (entry.getNamespace() != null) {
					e.setAttribute(EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE,
							entry.getNamespace());
				}
				if (entry.getRange() != null) {
					e.setAttribute(EXCLUDED_LICENSE_RANGE_ATTRIBUTE,
							entry.getRange());
				}
			}
		}
		setDataXML(MetaData.fromDocument(xmlDocument));
	}
	
	@Override
    public MetaData getEmptyDataXML() {
        return createEmptyDataXML();
    }

    /**
     * Starting document for every setter that finds no dataXML: an empty realmblueprint root
     * element.
     */
    public static MetaData createEmptyDataXML() {
        return MetaData.fromXMLString("<realmblueprint/>");
    }

	@ComputedAccessor
	public boolean bypassFreelanceEnforcement() {
		final MetaData metaData = getDataXML();
		if (metaData != null) {
			final Document document = metaData.asDocument();
			final Element element = document.getDocumentElement();
			// Only the exact text "true" counts; any other value, a missing attribute, a missing
			// root or no XML gives false.
			if (element != null) {
				final String attribute = element.getAttribute("bypassFreelanceEnforcement");
				return "true".equals(attribute);
			}
		}
		return false;
	}
	
	@ComputedAccessor
	public void setBypassFreelanceEnforcement(boolean value) {
		final MetaData metaData = getDataXML();
		final MetaData result = metaData != null ? metaData : createEmptyDataXML();
		final Document document = result.asDocument();
		final Element element = document.getDocumentElement();
		// False removes the attribute rather than writing "false"; both read back as false.
		if (value) {
			element.setAttribute("bypassFreelanceEnforcement", "true");
		} else {
			element.removeAttribute("bypassFreelanceEnforcement");
		}
		setDataXML(MetaData.fromDocument(result.asDocument()));
	}
	
	@ComputedAccessor
	public boolean isDynamic() {
		final MetaData metaData = getDataXML();
		if (metaData != null) {
			final Document document = metaData.asDocument();
			final Element element = document.getDocumentElement();
			if (element != null) {
				// Same rule as bypassFreelanceEnforcement: only the text "true" is true.
				String attribute = element.getAttribute(DYNAMIC_ATTRIBUTE);
				return "true".equals(attribute);
			}
		}
		return false;
	};

	@ComputedAccessor
	public void setDynamic(boolean value) {
		final MetaData metaData = getDataXML();
		final MetaData result = metaData != null ? metaData : createEmptyDataXML();
		final Document document = result.asDocument();
		final Element element = document.getDocumentElement();
		if (value) {
			// As with bypassFreelanceEnforcement, true writes "true" and false removes the
			// attribute.
			element.setAttribute(DYNAMIC_ATTRIBUTE, "true");
		} else {
			element.removeAttribute(DYNAMIC_ATTRIBUTE);
		}
		setDataXML(MetaData.fromDocument(result.asDocument()));
	};
	
	@ComputedAccessor
	public String getPublicVersion() {
		if (getDataXML() == null) {
			return null;
		}
		Document xmlDocument = getDataXML()
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		String publicVersion = blueprintTag.getAttribute(PUBLIC_VERSION_ATTRIBUTE);
		if (publicVersion.length() == 0) {
			return null;
		}
		return publicVersion;
	}
	
	@ComputedAccessor
	public void setPublicVersion(String publicVersion) {
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			// Goes through the overridable getEmptyDataXML, which here returns createEmptyDataXML,
			// while the other setters call the static method directly.
			dataXML = getEmptyDataXML();
		}
		Document xmlDocument = dataXML
				.asDocument();
		Element blueprintTag = xmlDocument.getDocumentElement();
		blueprintTag.setAttribute(PUBLIC_VERSION_ATTRIBUTE, publicVersion);
		setDataXML(MetaData.fromDocument(xmlDocument));
	}

}
