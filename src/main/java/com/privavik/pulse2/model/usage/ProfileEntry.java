/*
 * Persists one user's installation of a customized blueprint, keyed by user, handshake and
 * customized blueprint through ProfileEntryId. The installable units reported for it load eagerly
 * with the entry. A free-form XML document is stored alongside: getProperties and getProperty read
 * its "property" children as a key/value map, and setProperties rewrites them. setProperties
 * starts from an empty "profileentry" root when no XML exists yet, and stores a rebuilt MetaData
 * when it finishes.
 */
package com.privavik.pulse2.model.usage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.common.util.MaynstallElements;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@IdClass(value = ProfileEntryId.class)
public class ProfileEntry {
	/**
	 * Element and attribute names of the property XML. The readers and setProperties must use the
	 * same names, or stored properties become invisible.
	 */
	private static final String PROPERTY_TAG = "property";
	private static final String PROPERTY_KEY_ATTRIBUTE = "key";
	private static final String PROPERTY_VALUE_ATTRIBUTE = "value";

	/**
	 * An identification number of the user
	 */
	@Id
	private int userID;
	
	/**
	 * A unique string identifying the user's eclipse installation
	 * UUID format.
	 */
	@Id
	private String handshake;
	
	/**
	 * The blueprint of IUs that the user originally installed
	 */
	@Column(name="RBID")
	private int baseBlueprintID;
	
	/**
	 * The actual customized blueprint that is currently installed by the user. It may
	 * be different from the blueprint the user originally installed.
	 */
	@Id
	@Column(name="RCBID")
	private int customizedBlueprintID;
	
	/**
	 * The personal blueprint that the user may own related to the customizedBlueprintID.
	 */
	@Column(name="RPBID")
	private int personalBlueprintID;
	
	/**
	 * The timestamp of when the blueprint was first installed
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date installedOn;

	/**
	 * The timestamp of when the blueprint was last updated
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdatedOn;
	
	@OneToMany(targetEntity=ProfileEntryIU.class, mappedBy="entry", fetch=FetchType.EAGER)
	@PrivateOwned
	private Set<ProfileEntryIU> installableUnits;
	
	/**
	 * The operating system of the eclipse installation
	 */
	@Column(name="OS")
	private String operatingSystem;
	
	/**
	 * The architecture of the eclipse installation
	 */
	@Column(name="ARCH")
	private String architecture;
	
	/**
	 * Last submitted IU report with properties
	 */
	@Embedded
	private MetaData dataXML;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserID() {
		return userID;
	}

	public void setHandshake(String handshake) {
		this.handshake = handshake;
	}

	public String getHandshake() {
		return handshake;
	}

	/**
	 * customizedBlueprintID is part of the primary key, so changing it on a persisted entry
	 * changes which row it identifies.
	 */
	public void setCustomizedBlueprintID(int customizedBlueprintID) {
		this.customizedBlueprintID = customizedBlueprintID;
	}

	public int getCustomizedBlueprintID() {
		return customizedBlueprintID;
	}

	public void setInstallableUnits(Set<ProfileEntryIU> installableUnits) {
		this.installableUnits = installableUnits;
	}

	/**
	 * Returns the field itself, so callers edit the mapped collection directly. It is null on a
	 * new entry until a set is assigned.
	 */
	public Set<ProfileEntryIU> getInstallableUnits() {
		return installableUnits;
	}

	public void setInstalledOn(Date installedOn) {
		this.installedOn = installedOn;
	}

	public Date getInstalledOn() {
		return installedOn;
	}

	public void setBaseBlueprintID(int baseBlueprintID) {
		this.baseBlueprintID = baseBlueprintID;
	}

	public int getBaseBlueprintID() {
		return baseBlueprintID;
	}

	public void setPersonalBlueprintID(int personalBlueprintID) {
		this.personalBlueprintID = personalBlueprintID;
	}

	public int getPersonalBlueprintID() {
		return personalBlueprintID;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setDataXML(MetaData dataXML) {
		this.dataXML = dataXML;
	}

	public MetaData getDataXML() {
		return dataXML;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setArchitecture(String architecture) {
		this.architecture = architecture;
	}

	public String getArchitecture() {
		return architecture;
	}

	/**
	 * Parses the stored XML on every call. It returns null when no XML is stored, which is
	 * distinct from an empty map for XML that has no property children. Duplicate keys keep the
	 * last element, since HashMap.put overwrites. DOM getAttribute gives "" for a missing
	 * attribute. Example: <profileentry><property key="a" value="1"/></profileentry> gives {a=1}.
	 */
	@ComputedAccessor
	public Map<String, String> getProperties() {
		if (getDataXML() == null) {
			return null;
		}
		Element documentElement = getDataXML().asDocument().getDocumentElement();
		Map<String,String> properties = new HashMap<String, String>();
		for (Element propertyElement:MaynstallElements.findChildren(documentElement, PROPERTY_TAG)) {
			properties.put(propertyElement.getAttribute(PROPERTY_KEY_ATTRIBUTE), propertyElement.getAttribute(PROPERTY_VALUE_ATTRIBUTE));
		}
		return properties;
	}

	/**
	 * Builds the full map and then looks up one key. It returns null both when no XML is stored
	 * and when the key is absent.
	 */
	@ComputedAccessor
	public String getProperty(String key) {
		Map<String, String> properties = getProperties();
		if (properties == null) {
			return null;
		}
		return properties.get(key);
	}

	/**
	 * Note: replaces all existing properties.
	 */
	@ComputedAccessor
	public void setProperties(Map<String, String> properties) {
		// The working document comes from the current XML, or from a new empty root. Nothing is
		// stored until setDataXML runs at the end.
		MetaData dataXML = getDataXML();
		if (dataXML == null) {
			dataXML = createEmptyDataXML();
		}
		Document document = dataXML.asDocument();
		Element root = document.getDocumentElement();

		// replace all the properties
		List<Element> children = MaynstallElements.findChildren(root, PROPERTY_TAG);
		// Only "property" children of the root are removed. Any other child elements of the stored
		// XML are kept.
		for (Element propertyElement:children) {
			root.removeChild(propertyElement);
		}
		// A null map leaves the root with no properties, which clears them all.
		if (properties != null) {
			for (String propertyName:properties.keySet()) {
				// Writes one property element per map key, in the map's key iteration order.
				Element propertyElement = MaynstallElements.createElement(root, PROPERTY_TAG);
				propertyElement.setAttribute(PROPERTY_KEY_ATTRIBUTE, propertyName);
				propertyElement.setAttribute(PROPERTY_VALUE_ATTRIBUTE, properties.get(propertyName));
			}
		}
		
		// The edited document is stored as a new MetaData. This is what makes an entry that had no
		// XML keep the properties just written.
		setDataXML(MetaData.fromDocument(document));
	}

	/**
	 * Supplies a fresh document whose root is an empty "profileentry" element. setProperties falls
	 * back to it when no XML is stored.
	 */
	public static MetaData createEmptyDataXML() {
		return MetaData.fromXMLString("<profileentry/>");
	}
}
