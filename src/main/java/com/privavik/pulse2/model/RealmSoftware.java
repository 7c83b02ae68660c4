package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.IFilterable;
import com.privavik.pulse2.model.util.UpdateSiteURIsService;

import java.io.Serializable;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.common.util.MaynstallElements;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents downloadable software in the database model.
 */
@Entity
@OptimisticLocking
public class RealmSoftware implements Serializable, IFilterable {

  private static final long serialVersionUID = 95722974841078688L;

  private String audience;

  @ManyToMany(mappedBy="software", targetEntity=RealmCategory.class)
  @JoinTable(name="XREF_REALMCATEGORY_REALMSOFTWARE",
      inverseJoinColumns=@JoinColumn(name="REALMCATEGORY_ID", referencedColumnName="ID"),
      joinColumns=@JoinColumn(name="REALMSOFTWARE_ID", referencedColumnName="ID")
  )
  private Set<RealmCategory> categories;

  @OneToOne(mappedBy="parentAsSoftware", cascade=CascadeType.PERSIST)
  @PrivateOwned
  private RealmUpdateSiteSet additionalUpdateSites;

  @Temporal(TemporalType.TIMESTAMP)
  private Date createdOn;

  /**
   * Holds the <realmsoftware> document described below. Every computed accessor parses it on each
   * call, and every setter stores a new MetaData through setDataXML.
   */
  @Embedded
  private MetaData dataXML;

  @Column(length=1024)
  private String description;

  private int epicID;

  @ManyToOne
  @JoinColumn(updatable=true, nullable=true, insertable=true)
  private RealmIcon icon;

  @Id
  @GeneratedValue(generator="REALMSOFTWARE")
  @TableGenerator(name="REALMSOFTWARE", table="ID_GEN", pkColumnName="ID_NAME", valueColumnName="ID_VAL", pkColumnValue="REALMSOFTWARE_VAL")
  @Column(name="ID")
  private int id;

  private String license;

  @Temporal(TemporalType.TIMESTAMP)
  private Date modifiedOn;

  private String provider;

  @ManyToOne
  @JoinColumn(updatable=false, nullable=true, insertable=true)
  private Realm realm;

  @OneToMany(mappedBy="software",cascade=CascadeType.PERSIST, targetEntity=RealmSoftwareRequiredCapability.class)
  @PrivateOwned
  private Set<RealmSoftwareRequiredCapability> requiredCapabilities = new HashSet<RealmSoftwareRequiredCapability>(0);

  /**
   * The persistence provider raises this on every update. An update carrying a stale value fails
   * with an optimistic lock error.
   */
  @Version
  private int revision;

  private String title;

  public final static String NAMESPACE_REALMSOFTWARE_ID = "com.privavik.pulse2.realmSoftwareNamespace";

  /*
   * Below code reads/writes to META-DATA XML field. Tags are defined as follows:
   * <realmsoftware freelancerequired="true/false" softwareId="/A standard bundle ID" requiredPulseVersion="=3.2.0" updategroup="name">
   *    <property key="[KEY]">[VALUE]
   *    <property key="[KEY]" extensionsource="[SOURCENAME]">[EXTENDEDVALUE] /Pulse engine adds at export time, imports are extended properties
   *    <excludedlicense id="" namespace="" range=""/>
   *    <impliedsoftware id="" />
   * </realmsoftware>
   */


  /**
   * See if software contains any capabilities that are optional or not
   */
  @ComputedAccessor
  public boolean containsOptionalCapabilities() {
    // Derived from requiredCapabilities on each call; no flag of its own is stored.
    return ! getOptionalCapabilities().isEmpty();
  }


  /**
   * Returns the capabilities that can be optionally intalled
   * @return optional capabilities
   */
  @ComputedAccessor
  public Set<RealmSoftwareRequiredCapability> getOptionalCapabilities() {
    // A new set on every call, so adding to or removing from it does not change this software.
    // requiredCapabilities must not be null here.
    Set<RealmSoftwareRequiredCapability> capabilitiesWithOptionalBit = new HashSet<>();
    for (RealmSoftwareRequiredCapability capability : getRequiredCapabilities()) {
      if (capability.isOptional()) {
        capabilitiesWithOptionalBit.add(capability);
      }
    }
    return capabilitiesWithOptionalBit;
  }


  private static final String FREELANCE_REQUIRED_ATTRIBUTE = "freelancerequired";

  private static final String EXCLUDED_LICENSE_TAG = "excludedlicense";
  private static final String EXCLUDED_LICENSE_ID_ATTRIBUTE = "id";
  private static final String EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE = "namespace";
  private static final String EXCLUDED_LICENSE_RANGE_ATTRIBUTE = "range";

  private static final String PROPERTY_TAG = "property";
  private static final String PROPERTY_KEY_ATTRIBUTE = "key";
  private static final String PROPERTY_EXTENSION_SOURCE_ATTRIBUTE = "extensionsource";

  private static final String UPDATE_GROUP_ATTRIBUTE = "updategroup";

  private static final String IMPLIED_SOFTWARE_TAG = "impliedsoftware";
  private static final String IMPLIED_SOFTWARE_ID_ATTRIBUTE = "id";


  /**
   * Returns true if the software is a catalog group
   * @return true if the software is a catalog group
   */
  @ComputedAccessor
  public boolean isCatalogGroup() {
    // Software without a data document is never a catalog group.
    if (getDataXML() == null) {
      return false;
    }
    Element rootElement = getDataXML().asDocument().getDocumentElement();
    String catalogGroupAttr = rootElement.getAttribute("cataloggroup");
    // DOM returns "" for a missing attribute. Only the exact text "true" counts, so "TRUE" reads
    // as false.
    if (catalogGroupAttr.length() == 0) {
      return false;
    }
    return catalogGroupAttr.equals(Boolean.TRUE.toString());
  }


  /**
   * Marks the software as a catalog group
   * @param newCatalogGroupValue true, if the software is a catalog group
   */
  @ComputedAccessor
  public void setCatalogGroup(boolean newCatalogGroupValue) {
    MetaData metaData = getDataXML();
    // Software without a document gets an empty <realmsoftware/> root first; the other XML setters
    // do the same.
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    Document doc = metaData.asDocument();
    Element rootElement = doc.getDocumentElement();
    rootElement.setAttribute("cataloggroup", Boolean.toString(newCatalogGroupValue));
    // The change is stored by replacing the embedded value with one built from the edited
    // document.
    setDataXML(MetaData.fromDocument(doc));
  }


  public final static String SOFTWARE_ID_ATTRIBUTE = "softwareId";

  /**
   * Returns the stable software ID
   * 
   * @return software ID
   */
  @ComputedAccessor
  public String getSoftwareId() {
    // Null only when there is no data document. A document without the attribute yields "", not
    // null.
    if (getDataXML() == null) {
      return null;
    }
    return getDataXML().asDocument().getDocumentElement().getAttribute(SOFTWARE_ID_ATTRIBUTE);
  }


  /**
   * Sets the stable software ID
   * 
   * @param softwareID
   *          new software ID
   */
  @ComputedAccessor
  public void setSoftwareId(String softwareID) {
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    Document doc = metaData.asDocument();
    Element rootElement = doc.getDocumentElement();
    rootElement.setAttribute(SOFTWARE_ID_ATTRIBUTE, softwareID);
    setDataXML(MetaData.fromDocument(doc));
  }


  /**
   * Returns the update group assigned to this software
   * @return update group or null
   */
  @ComputedAccessor
  public String getUpdateGroup() {
    if (getDataXML() == null) {
      return null;
    }
    Element rootElement = getDataXML().asDocument().getDocumentElement();
    // Checked first so that a missing attribute gives null, while an empty one gives "".
    if (! rootElement.hasAttribute(UPDATE_GROUP_ATTRIBUTE)) {
      return null;
    }
    return rootElement.getAttribute(UPDATE_GROUP_ATTRIBUTE);
  }
  
  
  /**
   * Sets the update group for this software
   * @param updateGroup update group to set
   */
  @ComputedAccessor
  public void setUpdateGroup(String updateGroup) {
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    Document doc = metaData.asDocument();
    // Null removes the attribute, so getUpdateGroup returns null again rather than "".
    if (updateGroup == null) {
      doc.getDocumentElement().removeAttribute(UPDATE_GROUP_ATTRIBUTE);
    } else {
      doc.getDocumentElement().setAttribute(UPDATE_GROUP_ATTRIBUTE, updateGroup);
    }
    setDataXML(MetaData.fromDocument(doc));
  }

  

  /**
   * Returns the software audience category
   * 
   * @return software audience
   */
  public String getAudience() {
    return this.audience;
  }


  /**
   * @return the categories.
   */
  public Set<RealmCategory> getCategories() {
    return categories;
  }


  /**
   * Returns the creation date
   * 
   * @return creation date
   */
  public Date getCreatedOn() {
    return createdOn;
  }


  /**
   * Returns the DataXML field
   * 
   * @return data XML field
   */
  public MetaData getDataXML() {
    return dataXML;
  }


  /**
   * Returns the software description
   * 
   * @return software description
   */
  public String getDescription() {
    return description;
  }


  /**
   * Returns the Epic acquisition ID
   * 
   * @return Epic ID
   */
  public int getEpicID() {
    return epicID;
  }


  /**
   * Returns the icon
   * 
   * @return icon
   */
  public RealmIcon getIcon() {
    return this.icon;
  }


  /**
   * @return the ID.
   */
  public int getId() {
    return id;
  }


  /**
   * Returns the software license
   * 
   * @return software license
   */
  public String getLicense() {
    return license;
  }


  /**
   * Returns the last modification date
   * 
   * @return last modification date
   */
  public Date getModifiedOn() {
    return modifiedOn;
  }


  /**
   * Returns the software provider
   * 
   * @return software provider
   */
  public String getProvider() {
    return provider;
  }


  /**
   * @return the realm.
   */
  public Realm getRealm() {
    return realm;
  }


  /**
   * Returns the required capabilities
   * 
   * @return required capabilities
   */
  public Set<RealmSoftwareRequiredCapability> getRequiredCapabilities() {
    return this.requiredCapabilities;
  }


  /**
   * Returns the revision number
   * 
   * @return revision
   */
  public int getRevision() {
    return revision;
  }


  /**
   * Returns the title
   * 
   * @return title
   */
  public String getTitle() {
    return title;
  }


  /**
   * Sets the software audience category
   * 
   * @param audience
   *          software audience
   */
  public void setAudience(String audience) {
    this.audience = audience;
  }


  /**
   * @param categories
   *          The categories to set.
   */
  public void setCategories(Set<RealmCategory> categories) {
    this.categories = categories;
  }


  /**
   * Sets the creation date
   * 
   * @param createdOn
   *          creation date
   */
  public void setCreatedOn(Date createdOn) {
    this.createdOn = createdOn;
  }


  /**
   * Sets the DataXML field
   * 
   * @param dataXML
   *          data XML field
   */
  public void setDataXML(MetaData dataXML) {
    this.dataXML = dataXML;
  }


  /**
   * Sets the software description
   * 
   * @param description
   *          software description
   */
  public void setDescription(String description) {
    this.description = description;
  }


  /**
   * Sets the Epic acquisition ID
   * 
   * @param epicID
   *          Epic ID
   */
  public void setEpicID(int epicID) {
    this.epicID = epicID;
  }


  /**
   * Sets the software icon
   * 
   * @param icon
   *          icon
   */
  public void setIcon(RealmIcon icon) {
    this.icon = icon;
  }


  /**
   * Sets the software license
   * 
   * @param license
   *          software license
   */
  public void setLicense(String license) {
    this.license = license;
  }


  /**
   * Sets the last modification date
   * 
   * @param modifiedOn
   *          last modification date
   */
  public void setModifiedOn(Date modifiedOn) {
    this.modifiedOn = modifiedOn;
  }


  /**
   * Sets the software provider
   * 
   * @param provider
   *          software provider
   */
  public void setProvider(String provider) {
    this.provider = provider;
  }


  /**
   * @param realm
   *          The realm to set.
   */
  public void setRealm(Realm realm) {
    this.realm = realm;
  }


  /**
   * Sets the required capabilities
   * 
   * @param requiredCapabilities
   *          required capabilities
   */
  public void setRequiredCapabilities(Set<RealmSoftwareRequiredCapability> requiredCapabilities) {
    this.requiredCapabilities = requiredCapabilities;
  }


  /**
   * Sets the revision number
   * 
   * @param revision
   *          revision number
   */
  public void setRevision(int revision) {
    this.revision = revision;
  }


  /**
   * Sets the title
   * 
   * @param title
   *          title
   */
  public void setTitle(String title) {
    this.title = title;
  }


  /**
   * Marks additional update sites for that software
   * @param additionalUpdateSites additional update sites
   */
  public void setAdditionalUpdateSites(RealmUpdateSiteSet additionalUpdateSites) {
    this.additionalUpdateSites = additionalUpdateSites;
  }


  /**
   * Return additional update sites for this software if any
   * @return additional update sites set or null
   */
  public RealmUpdateSiteSet getAdditionalUpdateSites() {
    return additionalUpdateSites;
  }
  
  
  /*
   * Computed accessors
   */

  /**
   * Returns the list of update sites applicable for that software
   * @return ordered list of applicable update sites
   */
  @ComputedAccessor
  public List<URI> getUpdateSiteURIs() {
    // Ordering and the choice of sites are left entirely to UpdateSiteURIsService.
    return UpdateSiteURIsService.getUpdateSiteURIs(this);
  }

  /**
   * Returns true if the software requires freelance editions
   * @return true if freelance edition required
   */
  @ComputedAccessor
  public boolean requiresFreelance() {
    MetaData metaData = getDataXML();
    if (metaData == null) {
      return false;
    }
    
    Element rootElement = metaData.asDocument().getDocumentElement();
    // Only the literal "true" counts; a missing attribute reads as "" and so gives false.
    return Boolean.toString(true).equals(rootElement.getAttribute(FREELANCE_REQUIRED_ATTRIBUTE));
  }


  /**
   * Marks if software installation requires free or pro edition
   * @param onOff true if software requires that editions
   */
  @ComputedAccessor
  public void setRequiresFreelance(boolean onOff) {
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    Document doc = metaData.asDocument();
    Element rootElement = doc.getDocumentElement();
    rootElement.setAttribute(FREELANCE_REQUIRED_ATTRIBUTE, Boolean.toString(onOff));
    setDataXML(MetaData.fromDocument(doc));
  }


  /*
   * Filtering support
   */

  @ComputedAccessor
  public boolean matchesFilter(String[] filters) {
    // Title must not be null. Title, description and XML are lower-cased, but filters are not, so
    // filters are expected in lower case.
    String title = getTitle().toLowerCase();
    String description = getDescription();
    if (description == null) {
      description = "";
    } else {
      description = description.toLowerCase();
    }
    
    String xml = "";
    MetaData metaData = getDataXML();
    if (metaData != null) {
      xml = metaData.asString().toLowerCase();
    }
    // Drops the XML declaration so that terms such as "xml" or "version" do not match the prolog,
    // e.g. "<?xml version="1.0"?><realmsoftware/>" becomes "<realmsoftware/>".
    if (xml != null && xml.startsWith("<?")) {
      xml = xml.substring(xml.indexOf("?>")+2);
    }
    
    boolean matches = true;
    // Every filter has to appear in at least one of title, description or XML. An empty filter
    // array matches.
    for (String filter : filters) {
      if (title.indexOf(filter) == -1 
          && description.indexOf(filter) == -1 
          && xml.indexOf(filter) == -1) {
        matches = false;
        break;
      }
    }
    
    return matches;
  }


  public static final String REQUIRED_PULSE_VERSION_ATTRIBUTE = "requiredPulseVersion";

  /**
   * Returns the required Pulse version range
   * @return version require
   */
  @ComputedAccessor
  public String getRequiredPulseVersionRange() {
    if (getDataXML() == null) {
      return null;
    }
    String versionRequirements = getDataXML().asDocument().getDocumentElement().getAttribute(REQUIRED_PULSE_VERSION_ATTRIBUTE);
    // An empty attribute is reported as null, the same as a missing one.
    if (versionRequirements.length() == 0) {
      return null; 
    }
    return versionRequirements;
  }


  /**
   * Sets the range of required Pulse version
   * @param newRange
   */
  @ComputedAccessor
  public void setRequiredPulseVersionRange(String newRange) {
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    metaData.asDocument().getDocumentElement().setAttribute(REQUIRED_PULSE_VERSION_ATTRIBUTE, newRange);
    setDataXML(MetaData.fromDocument(metaData.asDocument()));
  }
  

  /**
   * Returns the Bean set with excluded licenses
   * 
   * @return list of excluded licenses
   */
  @ComputedAccessor
  public Set<ExcludedLicense> getExcludedLicenses() {
    /*
     * <excludedlicense id="id" range="range" namespace="namespace"/>
     */

    if (getDataXML() == null) {
      // Null, not an empty set, when there is no document; callers must check for both.
      return null;
    }
    Element root = getDataXML().asDocument().getDocumentElement();
    
    Set<ExcludedLicense> excludedLicenses = new HashSet<ExcludedLicense>();
    List<Element> licenseElements = MaynstallElements.findChildren(root, EXCLUDED_LICENSE_TAG);
    for (Element licenseElement : licenseElements) {
      ExcludedLicense license = new ExcludedLicense();
      // id is always set, to "" if the element has none. namespace and range stay unset when
      // absent.
      license.setId(licenseElement.getAttribute(EXCLUDED_LICENSE_ID_ATTRIBUTE));
      
      if (licenseElement.hasAttribute(EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE)) {
        license.setNamespace(licenseElement.getAttribute(EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE));
      }
      if (licenseElement.hasAttribute(EXCLUDED_LICENSE_RANGE_ATTRIBUTE)) {
        license.setRange(licenseElement.getAttribute(EXCLUDED_LICENSE_RANGE_ATTRIBUTE));
      }
      
      excludedLicenses.add(license);
    }
    return excludedLicenses;
  }
  


  /**
   * Set the list of excluded licenses
   * 
   * @param excludedLicenses
   *          list of excluded licenses
   */
  @ComputedAccessor
  public void setExcludedLicenses(Set<ExcludedLicense> excludedLicenses) {
    /*
     * <excludedlicense id="id" range="range" namespace="namespace"/>
     */

    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }
    
    Document doc = metaData.asDocument();

    Element root = doc.getDocumentElement();

    // delete all current license exclusions
    List<Element> licenseElements = MaynstallElements.findChildren(root, EXCLUDED_LICENSE_TAG);
    for (Element licenseElement : licenseElements) {
      root.removeChild(licenseElement);
    }
    
    if (excludedLicenses != null) {
      for (ExcludedLicense license : excludedLicenses) {
        Element licenseElement = MaynstallElements.createElement(root, EXCLUDED_LICENSE_TAG);
        licenseElement.setAttribute(EXCLUDED_LICENSE_ID_ATTRIBUTE, license.getId());
        if (license.getNamespace() != null) {
          licenseElement.setAttribute(EXCLUDED_LICENSE_NAMESPACE_ATTRIBUTE, license.getNamespace());
        }
        if (license.getRange() != null) {
          licenseElement.setAttribute(EXCLUDED_LICENSE_RANGE_ATTRIBUTE, license.getRange());
        }
      }
    }
    
    // save the updated doc
    setDataXML(MetaData.fromDocument(doc));
  }

  
  /**
   * Returns true when the software implies installation of other software
   * @return true when installation of other software implied
   */
  @ComputedAccessor
  public boolean hasImpliedSoftware() {
    // Both null (no document) and an empty set give false.
    if (getImpliedSoftware() == null) {
      return false;
    }
    return ! getImpliedSoftware().isEmpty();
  }
  
  
  /**
   * Returns the set of bundle IDs that will be also installed implicitly
   * @return list of software bundle IDs
   */
  @ComputedAccessor
  public Set<ImpliedSoftware> getImpliedSoftware() {
    /*
     * <impliedsoftware id="bundleId"/>
     */
    if (getDataXML() == null) {
      // Null, not an empty set, when there is no document.
      return null;
    }
    Element rootElement = getDataXML().asDocument().getDocumentElement();
    
    Set<ImpliedSoftware> impliedSoftware = new HashSet<ImpliedSoftware>();
    for (Element implSoftElement : MaynstallElements.findChildren(rootElement, IMPLIED_SOFTWARE_TAG)) {
      ImpliedSoftware is = new ImpliedSoftware();
      is.setId(implSoftElement.getAttribute(IMPLIED_SOFTWARE_ID_ATTRIBUTE));
      impliedSoftware.add(is);
    }
    
    return impliedSoftware;
  }
  
  
  /**
   * Set the list of additional software IDs to be installed
   * @param impliedSoftware software bundles
   */
  @ComputedAccessor
  public void setImpliedSoftware(Set<ImpliedSoftware> impliedSoftware) {
    /*
     * <impliedsoftware id="bundleId"/>
     */
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    Document doc = metaData.asDocument();

    Element rootElement = doc.getDocumentElement();
    // delete all current install implies
    List<Element> implSofts = MaynstallElements.findChildren(rootElement, IMPLIED_SOFTWARE_TAG);
    // Removed first so the given set replaces the old entries. A null set leaves none.
    for (Element implSoftElement : implSofts) {
      rootElement.removeChild(implSoftElement);
    }

    if (impliedSoftware != null) {
      for (ImpliedSoftware is : impliedSoftware) {
        MaynstallElements.createElement(rootElement, IMPLIED_SOFTWARE_TAG).setAttribute(IMPLIED_SOFTWARE_ID_ATTRIBUTE, is.getId()); 
      }
    }
    
    // save the updated doc
    setDataXML(MetaData.fromDocument(doc));
  }


  /**
   * Returns all the properties defined for this software. The set is comprised of the properties 
   * in the current data document, and the extended properties which aren't planted in the master document.
   * This list is used primarily for exporting properties to the Pulse Engine.
   * 
   * @return map with properties
   */
  @ComputedAccessor
  public Set<ExtendedProperty> getPropertiesForExport() {

    // Null when there is no document. Both plain and extension properties are returned, each as
    // its own entry.
    if (getDataXML() == null) {
      return null;
    }
    Element root = getDataXML().asDocument().getDocumentElement();
    Set<ExtendedProperty> props = new HashSet<ExtendedProperty>();
    List<Element> propertyElements = MaynstallElements.findChildren(root, PROPERTY_TAG);
    for (Element propertyElement : propertyElements) {
      String key = propertyElement.getAttribute(PROPERTY_KEY_ATTRIBUTE);
      String value = MaynstallElements.extractText(propertyElement);

      String extensionSource = propertyElement.getAttribute(PROPERTY_EXTENSION_SOURCE_ATTRIBUTE);
      // A plain property has no source, so it is reported with a null source rather than "".
      if (extensionSource == null || extensionSource.length() == 0) {
        extensionSource = null;
      }

      ExtendedProperty property = new ExtendedProperty();
      property.setKey(key);
      property.setValue(value);
      property.setSource(extensionSource);
      props.add(property);
    }
    return props;
  }




  /**
   * Returns all the properties defined for this software
   * 
   * @return map with properties
   */
  @ComputedAccessor
  public Map<String, String> getProperties() {

    // Null when there is no document. Extension properties are included alongside plain ones.
    if (getDataXML() == null) {
      return null;
    }
    Element root = getDataXML().asDocument().getDocumentElement();
    Map<String, String> props = new HashMap<String, String>();
    List<Element> propertyElements = MaynstallElements.findChildren(root, PROPERTY_TAG);
    for (Element propertyElement : propertyElements) {
      String key = propertyElement.getAttribute(PROPERTY_KEY_ATTRIBUTE);
      String value = MaynstallElements.extractText(propertyElement);
      // Keys are not unique in the document. For a repeated key the element that comes later wins,
      // even when one of the elements is an extension.
      props.put(key, value);
    }
    return props;
  }

  
  
  /**
   * Returns the property set for this software
   * @param key property key
   * @return found property value or null if none found
   */
  @ComputedAccessor  
  public String getProperty(String key) {
    // Null when there is no document, so this also returns null in that case.
    Map<String, String> allProps = getProperties();
    if (allProps == null) {
      return null;
    }
    return allProps.get(key); 
  }


  /**
   * Set the properties for this software. Existing properties not extended will be deleted and replaced  
   * with the new ones. 
   * 
   * @param props
   *          map of properties
   */
  @ComputedAccessor
  public void setProperties(Map<String, String> props) {
    /*
     * <property key="key">value</property>
     */
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }

    Document doc = metaData.asDocument();

    Element root = doc.getDocumentElement();
    // delete all current properties 
    List<Element> propElements = MaynstallElements.findChildren(root, PROPERTY_TAG);
    // Only plain properties, those with no extension source, are removed. Extensions set through
    // setPropertyAsExtension survive this call.
    for (Element propertyElement : propElements) {
      String source = propertyElement.getAttribute(PROPERTY_EXTENSION_SOURCE_ATTRIBUTE);
      if (source == null || source.length() == 0) {
        root.removeChild(propertyElement);
      }
    }

    if (props != null) {
      // Elements are written in the map's iteration order, which for a HashMap is arbitrary.
      for (String propKey : props.keySet()) {
        Element prop = MaynstallElements.createElement(root, PROPERTY_TAG);
        prop.setAttribute(PROPERTY_KEY_ATTRIBUTE, propKey);
        MaynstallElements.encodeText(prop, props.get(propKey));
      }
    }
    
    // save the updated doc
    setDataXML(MetaData.fromDocument(doc));
  }


  /**
   * Adds a Pulse engine property with the specified source id
   * @param key property key
   * @param value property value
   * @param source source of extension
   */
  @ComputedAccessor
  public void setPropertyAsExtension(String key, String value, String source) {
    MetaData metaData = getDataXML();
    if (metaData == null) {
      metaData = createEmptyDataXML();
    }
    Document doc = metaData.asDocument();
    // Always appends a new element. Calling this twice with the same key and source leaves two
    // elements, and getProperties keeps the later value.
    Element propertyElement = MaynstallElements.createElement(doc.getDocumentElement(), PROPERTY_TAG);
    propertyElement.setAttribute(PROPERTY_KEY_ATTRIBUTE, key);
    propertyElement.setAttribute(PROPERTY_EXTENSION_SOURCE_ATTRIBUTE, source);
    MaynstallElements.encodeText(propertyElement, value);
    setDataXML(MetaData.fromDocument(doc));
  }


  
  /**
   * Removed all extended property settings
   */
  @ComputedAccessor
  public void deleteAllPropertyExtensions() {
    if (getDataXML() == null) {
      return;
    }
    Document doc = getDataXML().asDocument();

    Element root = doc.getDocumentElement();
    // delete all current extended properties 
    List<Element> propElements = MaynstallElements.findChildren(root, PROPERTY_TAG);
    for (Element propertyElement : propElements) {
      String source = propertyElement.getAttribute(PROPERTY_EXTENSION_SOURCE_ATTRIBUTE);
      // Removes every property that has a source, whatever the source is. Plain properties stay.
      if (source != null && source.length() != 0) {
        root.removeChild(propertyElement);
      }
    }
    
    // save the updated doc
    setDataXML(MetaData.fromDocument(doc));
  }


  /**
   * Removes all extensions for the provided source
   * @param source
   */
  @ComputedAccessor
  public void deletePropertyExtension(String source) {
    if (getDataXML() == null) {
      return;
    }
    // A null or empty source does nothing, so this cannot be used to remove plain properties,
    // which have an empty source.
    if (source == null || source.length() < 1) {
      return;
    }
    
    Document doc = getDataXML().asDocument();
    
    Element root = doc.getDocumentElement();
    List<Element> propertyElements = MaynstallElements.findChildren(root, PROPERTY_TAG);
    for (Element propertyElement : propertyElements) {
      if (source.equals(propertyElement.getAttribute(PROPERTY_EXTENSION_SOURCE_ATTRIBUTE))) {
        root.removeChild(propertyElement);
      }
    }
    
    // save the updated doc
    setDataXML(MetaData.fromDocument(doc));
  }
  
  

  /**
   * Returns a new empty meta-data object
   * @return empty meta-data document
   */
  public static MetaData createEmptyDataXML() {
    // The root name matches the <realmsoftware> element the accessors read and write.
    return MetaData.fromXMLString("<realmsoftware/>");
  }
}
