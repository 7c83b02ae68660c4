/*
 * Abstract JPA entity for a realm blueprint that keeps its plain values in "specified" columns and
 * its looser data in an embedded XML document, dataXML. The document holds navigation folder ids,
 * key/value properties, touchpoint instructions, a group name and an install directory name. Every
 * XML setter follows the same steps: take dataXML (or a starting document when none is set), parse
 * it, drop the old elements of its kind, add new ones, and store the result with setDataXML.
 * Resolved values such as title, audience and the combined system configurations are abstract
 * computed accessors left to subclasses. The concrete launch, preference and team-set getters pick
 * one configuration by type out of that combined set.
 */
package com.privavik.pulse2.model;

import static org.eclipse.maynstall.common.util.MaynstallElements.createElement;
import static org.eclipse.maynstall.common.util.MaynstallElements.encodeText;
import static org.eclipse.maynstall.common.util.MaynstallElements.extractText;
import static org.eclipse.maynstall.common.util.MaynstallElements.findChildren;

import com.privavik.pulse2.model.properties.BlueprintReferenceProperty;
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
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.maynstall.model.annotations.DynamicExposure;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@OptimisticLocking
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name="DISCRIMINATOR", length=64)
@DynamicExposure(procedure="loadBlueprint")
@Table(name="REALMBLUEPRINT")
public abstract class AbstractRealmBlueprint implements Serializable, IRealmBlueprint {

	private static final long serialVersionUID = 4488843700125727338L;
	
	/**
	 * Name of the elements under the dataXML root that each carry one navigation folder id as
	 * text.
	 */
	public static final String NAVIGATION_FOLDER_ID_TAG = "navigationFolderId";

	/**
	 * touchPointData elements live in dataXML, while commandlineargs and vmargs elements are read
	 * from the XML of a LAUNCHARGUMENTS system configuration.
	 */
	private static final String TOUCH_POINT_DATA_TAG = "touchPointData";
	private static final String COMMAND_LINE_ARGUMENTS_TAG = "commandlineargs";
	private static final String VM_ARGUMENTS_TAG = "vmargs";
	private static final String PROPERTY_TAG = "property"; //$NON-NLS-1$
	private static final String PROPERTY_KEY_ATTRIBUTE = "key"; //$NON-NLS-1$

	/**
	 * Private ownership means a site set that is detached from this blueprint is deleted with it;
	 * only persist is cascaded.
	 */
	@OneToOne(mappedBy = "parentAsBlueprint", cascade = CascadeType.PERSIST)
	@PrivateOwned
	private RealmUpdateSiteSet additionalUpdateSites;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdOn;
	
	/**
	 * Stays null until an XML setter or setDataXML runs; every XML reader below returns null in
	 * that case.
	 */
	@Embedded
	private MetaData dataXML;
	/**
	 * Ids are taken from the BLUEPRINT_VAL row of the ID_GEN table.
	 */
	@Id
	@GeneratedValue(generator = "BLUEPRINT")
	@TableGenerator(name = "BLUEPRINT", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "BLUEPRINT_VAL")
	@Column(name="ID")
	private int id;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date modifiedOn;
	
	/**
	 * Only the capabilities attached to this row; getAllRequiredCapabilities is the computed view
	 * that subclasses supply.
	 */
	@OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity=RealmBlueprintRequiredCapability.class)
	@PrivateOwned
	private Set<RealmBlueprintRequiredCapability> requiredCapabilities = new HashSet<RealmBlueprintRequiredCapability>(0);
	
	/**
	 * JPA increments this on each update, and an update made from a stale copy fails with an
	 * optimistic lock error.
	 */
	@Version
	private int revision;
	/**
	 * The specified* fields hold what was set on this row itself; the matching abstract getters
	 * such as getAudience return the value a subclass resolves.
	 */
	private String specifiedAudience;
	@Column(length=1024)
	private String specifiedDescription;
	private int specifiedEpicID;
	private String specifiedFilter;
	@ManyToOne
	@JoinColumn(updatable=true, nullable=true, insertable=true)
	private RealmIcon specifiedIcon;
	private String specifiedLicense;
	private String specifiedProgramGroupName;
	private String specifiedProvider;
	/**
	 * This is built with new and the enum class; setRequiresFreelance replaces the whole set
	 * rather than changing it in place.
	 */
	@Embedded
	private EnumSet<UserEnablementType> specifiedRequiredEnablements = new EnumSet<UserEnablementType>(UserEnablementType.class);
	private String specifiedTitle;
	private String specifiedWorkspaceName;

	@OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity=BlueprintReferenceProperty.class)
	@PrivateOwned
	private Set<BlueprintReferenceProperty> referencingProperties = new HashSet<BlueprintReferenceProperty>(0);

	/**
	 * The configurations owned by this row; the touchpoint code reads and prunes this set
	 * directly, while the typed lookups go through getAllSystemConfigurations.
	 */
	@OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity=RealmBlueprintSystemConfiguration.class)
	@PrivateOwned
	private Set<RealmBlueprintSystemConfiguration> systemConfigurations = new HashSet<RealmBlueprintSystemConfiguration>(0);
	
	public RealmUpdateSiteSet getAdditionalUpdateSites() {
		return additionalUpdateSites;
	}
	
	@ComputedAccessor
	public abstract Set<RealmBlueprintRequiredCapability> getAllRequiredCapabilities();
	
	@ComputedAccessor
	public abstract Set<RealmBlueprintSystemConfiguration> getAllSystemConfigurations();
	
	@ComputedAccessor
	public abstract String getAudience();

	@ComputedAccessor
	public abstract Set<RealmCustomizedBlueprintAuthorizedGroup> getAuthorizedGroups();

	@ComputedAccessor
	public abstract Set<RealmCustomizedBlueprintAuthorizedMember> getAuthorizedMembers();

	//*****************************************
	//####		Command Line Arguments	#####
	@ComputedAccessor
	public String getCommandLineArguments() {
		// Uses the first LAUNCHARGUMENTS configuration found; when there is none the result is
		// null.
		RealmBlueprintSystemConfiguration launchArgumentsConfiguration = getLaunchArgumentsConfiguration();
		if (launchArgumentsConfiguration != null) {
			return launchArgumentsConfiguration.getCommandLineArguments();
		}
		return null;
	}
	//#### 			Preferences			#####
	@ComputedAccessor
	public String getPreferences() {
		// Preferences come from the WORKSPACESETTINGS configuration and are null when there is
		// none.
		RealmBlueprintSystemConfiguration workSpaceSettingConfiguration = getWorkSpaceSettingConfiguration();
		if (workSpaceSettingConfiguration != null) {
			return workSpaceSettingConfiguration.getPreferences();
		}
		return null;
	}
	@ComputedAccessor
	public String getPreferencesFile()
	{
		RealmBlueprintSystemConfiguration workSpaceSettingConfiguration = getWorkSpaceSettingConfiguration();
		if (workSpaceSettingConfiguration != null) {
			return workSpaceSettingConfiguration.getPreferencesFile();
		}
		return null;
	}
	@ComputedAccessor
	public long getPreferencesUpdatedOn() {
		// Returns 0 instead of null because the return type is a primitive long.
		RealmBlueprintSystemConfiguration workSpaceSettingConfiguration = getWorkSpaceSettingConfiguration();
		if (workSpaceSettingConfiguration != null) {
			return workSpaceSettingConfiguration.getPreferencesUpdatedOn();
		}
		return 0;
	}
	//*****************************************
	//####			Team Set				#####
	@ComputedAccessor
	public String getTeamSet() {
		// Team set values come from the TEAMPROJECTSET configuration; without one, the string
		// getters give null and the timestamp getter gives 0.
		RealmBlueprintSystemConfiguration teamProjectSetConfiguration = getTeamProjectSetConfiguration();
		if (teamProjectSetConfiguration != null) {
			return teamProjectSetConfiguration.getTeamSet();
		}
		return null;
	}

	@ComputedAccessor
	public long getTeamSetUpdatedOn() {
		RealmBlueprintSystemConfiguration teamProjectSetConfiguration = getTeamProjectSetConfiguration();
		if (teamProjectSetConfiguration != null) {
			return teamProjectSetConfiguration.getTeamSetUpdatedOn();
		}
		return 0;
	}

	@ComputedAccessor
	public String getTeamSetFile()
	{
		RealmBlueprintSystemConfiguration teamProjectSetConfiguration = getTeamProjectSetConfiguration();
		if (teamProjectSetConfiguration != null) {
			return teamProjectSetConfiguration.getTeamSetFile();
		}
		return null;
	}
	
	@ComputedAccessor
	private RealmBlueprintSystemConfiguration getTeamProjectSetConfiguration() {
		// Returns the first match in the iteration order of the returned set, so if several
		// configurations share a type, which one wins depends on that order.
		for (RealmBlueprintSystemConfiguration config : getAllSystemConfigurations()) {
			if (SystemConfigurationType.TEAMPROJECTSET.equals(config.getType()))
				return config;
		}
		return null;
	}
	
	@ComputedAccessor
	private RealmBlueprintSystemConfiguration getWorkSpaceSettingConfiguration() {
		for (RealmBlueprintSystemConfiguration config : getAllSystemConfigurations()) {
			if (SystemConfigurationType.WORKSPACESETTINGS.equals(config.getType()))
				return config;
		}
		return null;
	}
	//*****************************************
	public Date getCreatedOn() {
		return createdOn;
	}
	
	public MetaData getDataXML() {
		return dataXML;
	}
	
	@ComputedAccessor
	public abstract String getDescription();
	
	@ComputedAccessor
	public abstract int getEpicID();
	
	@ComputedAccessor
	public abstract String getFilter();
	
	@ComputedAccessor
	public abstract RealmIcon getIcon();
	
	public int getId() {
		return id;
	}
	
	@ComputedAccessor
	private RealmBlueprintSystemConfiguration getLaunchArgumentsConfiguration() {
		// Shared by getCommandLineArguments and getVMArguments, so both always read from the same
		// configuration.
		for (RealmBlueprintSystemConfiguration config : getAllSystemConfigurations()) {
			if (SystemConfigurationType.LAUNCHARGUMENTS.equals(config.getType()))
				return config;
		}
		return null;
	}
	
	@ComputedAccessor
	public abstract String getLicense();
	
	@ComputedAccessor
	public abstract RealmCustomizedBlueprintMode getMode();
	
	public Date getModifiedOn() {
		return modifiedOn;
	}
	
	@ComputedAccessor
	public abstract String getProgramGroupName();
	
	@ComputedAccessor
	public abstract String getProvider();
	
	public Set<RealmBlueprintRequiredCapability> getRequiredCapabilities() {
		return requiredCapabilities;
	}
	
	@ComputedAccessor
	public abstract EnumSet<UserEnablementType> getRequiredEnablements();
	
	@ComputedAccessor
	public boolean requiresFreelance() {
		// A subclass may return null here, and that counts as not requiring freelance.
		EnumSet<UserEnablementType> requiredEnablements = getRequiredEnablements();
		if (requiredEnablements == null) {
			return false;
		}
		return requiredEnablements.contains(UserEnablementType.FREELANCE);
	}
	
	@ComputedAccessor
	public void setRequiresFreelance(boolean freelance) {
		// A fresh set replaces every specified enablement, so any other enablement types set
		// before are lost; passing false leaves an empty set.
		EnumSet<UserEnablementType> enablements = new EnumSet<UserEnablementType>(UserEnablementType.class);
		if (freelance) {
			enablements.add(UserEnablementType.FREELANCE);
		}
		setSpecifiedRequiredEnablements(enablements);
	}
	
	public int getRevision() {
		return revision;
	}
	
	public String getSpecifiedAudience() {
		return specifiedAudience;
	}
	
	public String getSpecifiedDescription() {
		return specifiedDescription;
	}
	
	public int getSpecifiedEpicID() {
		return specifiedEpicID;
	}
	
	public String getSpecifiedFilter() {
		return specifiedFilter;
	}
	
	public RealmIcon getSpecifiedIcon() {
		return specifiedIcon;
	}
	
	public String getSpecifiedLicense() {
		return specifiedLicense;
	}
	
	public String getSpecifiedProgramGroupName() {
		return specifiedProgramGroupName;
	}
	
	public String getSpecifiedProvider() {
		return specifiedProvider;
	}
	
	public EnumSet<UserEnablementType> getSpecifiedRequiredEnablements() {
		return specifiedRequiredEnablements;
	}

	public String getSpecifiedTitle() {
		return specifiedTitle;
	}

	public String getSpecifiedWorkspaceName() {
		return specifiedWorkspaceName;
	}
	
	public Set<RealmBlueprintSystemConfiguration> getSystemConfigurations() {
		return systemConfigurations;
	}
	
	@ComputedAccessor
	public abstract String getTitle();
	
	@ComputedAccessor
	public final List<URI> getUpdateSiteURIs() {
		// Final, so each subclass gets its update site URIs from UpdateSiteURIsService and cannot
		// override this.
		return UpdateSiteURIsService.getUpdateSiteURIs(this);
	}
	
	@ComputedAccessor
	public abstract String getVersion();
	
	//*****************************************
	//####			VM Arguments			#####
	@ComputedAccessor
	public String getVMArguments() {
		RealmBlueprintSystemConfiguration launchArgumentsConfiguration = getLaunchArgumentsConfiguration();
		if (launchArgumentsConfiguration != null) {
			return launchArgumentsConfiguration.getVMArguments();
		}
		return null;
	}
	//*****************************************
	
	@ComputedAccessor
	public abstract String getWorkspaceName();

	public void setAdditionalUpdateSites(RealmUpdateSiteSet additionalUpdateSites) {
		this.additionalUpdateSites = additionalUpdateSites;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public void setDataXML(MetaData dataXML) {
		this.dataXML = dataXML;
	}
	
	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	
	public void setRequiredCapabilities(Set<RealmBlueprintRequiredCapability> requiredCapabilities) {
		this.requiredCapabilities = requiredCapabilities;
	}
	
	public void setRevision(int revision) {
		this.revision = revision;
	}
	
	public void setSpecifiedAudience(String specifiedAudience) {
		this.specifiedAudience = specifiedAudience;
	}
	
	public void setSpecifiedDescription(String specifiedDescription) {
		this.specifiedDescription = specifiedDescription;
	}
	
	public void setSpecifiedEpicID(int specifiedEpicID) {
		this.specifiedEpicID = specifiedEpicID;
	}
	
	public void setSpecifiedFilter(String specifiedFilter) {
		this.specifiedFilter = specifiedFilter;
	}
	
	public void setSpecifiedIcon(RealmIcon specifiedIcon) {
		this.specifiedIcon = specifiedIcon;
	}
	
	public void setSpecifiedLicense(String specifiedLicense) {
		this.specifiedLicense = specifiedLicense;
	}
	
	public void setSpecifiedProgramGroupName(String specifiedProgramGroupName) {
		this.specifiedProgramGroupName = specifiedProgramGroupName;
	}
	
	public void setSpecifiedProvider(String specifiedProvider) {
		this.specifiedProvider = specifiedProvider;
	}
	
	public void setSpecifiedRequiredEnablements(EnumSet<UserEnablementType> specifiedRequiredEnablements) {
		this.specifiedRequiredEnablements = specifiedRequiredEnablements;
	}

	public void setSpecifiedTitle(String specifiedTitle) {
		this.specifiedTitle = specifiedTitle;
	}

	public void setSpecifiedWorkspaceName(String specifiedWorkspaceName) {
		this.specifiedWorkspaceName = specifiedWorkspaceName;
	}
	public void setSystemConfigurations(Set<RealmBlueprintSystemConfiguration> systemConfigurations) {
		this.systemConfigurations = systemConfigurations;
	}
	//in DB hold as special tags <navigationFolderId>fd72df4f-f979-4ae1-9d0a-cdd6ca70a535</navigationFolderId>
	@ComputedAccessor
	public Set<String> getFolderIds() {
		// Returns null when there is no XML at all, and an empty set when the XML has no folder id
		// elements; repeated ids collapse into one entry.
		if (getDataXML() == null) {
			return null;
		}
		Element dataElement = getDataXML().asDocument().getDocumentElement();
		Set<String> folderIds = new HashSet<String>();
		for (Element child : findChildren(dataElement, NAVIGATION_FOLDER_ID_TAG)) {
			String folderId = extractText(child);
			folderIds.add(folderId);
		}
		return folderIds;
	}
	@ComputedAccessor
	public void setFolderIds(Set<String> folderIds) {
		// Falls back to the subclass's empty document, so folder ids can be set before any other
		// XML exists.
		MetaData metaData = getDataXML();
		if (metaData == null)
			metaData = getEmptyDataXML();
		Document document = metaData.asDocument();
		Element prefElem = document.getDocumentElement();
		//remove old ids
		for (Element child : findChildren(prefElem, NAVIGATION_FOLDER_ID_TAG)) {
			prefElem.removeChild(child);
		}
		//add new ids
		if (folderIds != null) {
			for (String folderId : folderIds) {
				Element child = createElement(prefElem, NAVIGATION_FOLDER_ID_TAG);
				encodeText(child, folderId);
			}
		}
		// Edits to the parsed document take effect only once it is stored back as MetaData here.
		setDataXML(MetaData.fromDocument(document));
	}
	
	@ComputedAccessor
	public abstract Set<String> getInitialExtraSoftwareIds();

	@ComputedAccessor
	public abstract void setInitialExtraSoftwareIds( Set<String> initialExtraSoftwareIds);

	public void setReferencingProperties(Set<BlueprintReferenceProperty> referencingProperties) {
		this.referencingProperties = referencingProperties;
	}

	public Set<BlueprintReferenceProperty> getReferencingProperties() {
		return referencingProperties;
	}
	

	// Pulse 2 Touch Point data

	@ComputedAccessor
	public Set<String> getTouchPointDataTypes() {
		// Null when there is no XML; otherwise the OSGi touchpoint type is always included, even
		// with no stored element for it, because getTouchPointData can build that type from launch
		// arguments.
		if (getDataXML() == null) {
			return null;
		}
		Element dataElement = getDataXML().asDocument().getDocumentElement();
		Set<String> typeIDs = new HashSet<String>();
		typeIDs.add("org.eclipse.equinox.p2.osgi");
		
		for (Element touchpointData : findChildren(dataElement, TOUCH_POINT_DATA_TAG)) {
			String type = touchpointData.getAttribute("typeID");
			
			typeIDs.add(type);
		}
		return typeIDs;
	}
	
	@ComputedAccessor
	public PulseTouchPointData getTouchPointData(String type) {
		if (getDataXML() == null) {
			return null;
		}
		// If several elements share the requested typeID, the loop keeps going and the last one
		// supplies both the version and the instructions.
		PulseTouchPointData result = new PulseTouchPointData();
		Element dataElement = getDataXML().asDocument().getDocumentElement();
		Element childPointData = null;
		if (!findChildren(dataElement, TOUCH_POINT_DATA_TAG).isEmpty()) {
			for (Element touchpointData : findChildren(dataElement, TOUCH_POINT_DATA_TAG)) {
				if (!touchpointData.getAttribute("typeID").equals(type))
					continue;
				result.setType(type);
				String version = touchpointData.getAttribute("version");
				if(version != null)
					result.setVersion(version); 
				
				childPointData = touchpointData;
			}

			if (childPointData != null)
			for (Element instructionsRoot : findChildren(childPointData,"instructions")) {
				for (Element instruction : findChildren(instructionsRoot, "instruction")) {
					String key = instruction.getAttribute("key");

					// Splits the text on the "|;|" separator that setTouchPointData writes;
					// "a|;|b|;|" gives "a" and "b", because String.split drops the trailing empty
					// string.
					for(String str : instruction.getTextContent().split("\\|;\\|")) {
					 	if(key != null) {
					 		result.addAction(key, str);
					 	}
					}
				}
			}
		}

		// Version is zero, it is a command line argument touch point
		if (result.getVersion().equals("0") && type.equals("org.eclipse.equinox.p2.osgi")){
			// For version "0" of the OSGi type, actions are also built from the LAUNCHARGUMENTS
			// configurations in this row's own set, on top of any instructions read above.
			Set<RealmBlueprintSystemConfiguration> systemConfigurations = getSystemConfigurations();
			boolean isExist = false;
			if (!systemConfigurations.isEmpty()) {				
				for (RealmBlueprintSystemConfiguration config : systemConfigurations) {
					if (config.getType().equals(SystemConfigurationType.LAUNCHARGUMENTS)) {
						isExist = true;

						// Each vmargs element becomes a configure addJvmArg action paired with an
						// unconfigure removeJvmArg action for the same escaped value.
						Element launchArgRoot = config.getDataXML().asDocument()
								.getDocumentElement();

						for (Element vmArgument : findChildren(
								launchArgRoot, VM_ARGUMENTS_TAG)) {
							String aVMArg = extractText(vmArgument);
							result.addAction("configure", "addJvmArg(jvmArg:"+  escape(aVMArg) + ")");
							result.addAction("unconfigure", "removeJvmArg(jvmArg:"+  escape(aVMArg) + ")");
						}
						// Tracks a "-vm" flag whose value comes in the next element: "-vm",
						// "/opt/jdk", "-clean" gives setVM(jvmHome:/opt/jdk) with clearVM(), then
						// addProgramArg(programArg:-clean) with removeProgramArg; a "-vm" in the
						// last element adds nothing.
						boolean isNextVM=false;
	
						for (Element commandLineArgs : findChildren(launchArgRoot, COMMAND_LINE_ARGUMENTS_TAG)) {
							String line = extractText(commandLineArgs);
							if ("-vm".equals(line)) {
								isNextVM = true;
							} else if (isNextVM) { // if -vm was set, next is the vm value
									result.addAction("configure", "setVM(jvmHome:" + escape(line) + ")" );
									result.addAction("unconfigure", "clearVM()");
									isNextVM = false;
								
							} else {
									// if not -vm add the argument as a program arg
									result.addAction("configure", "addProgramArg(programArg:" + escape(line) + ")" );
									result.addAction("unconfigure", "removeProgramArg(programArg:" + escape(line) + ")" );

							}
						}
					}
				}	
			}
			// With no launch arguments configuration the whole result is null, even if a stored
			// element matched the type.
			if(!isExist)
				return null;
			result.setType(type); // have one, so add that, else touchpoint is null 
		}
		return result;
	}
	
	/**
	 * Strips one pair of surrounding double quotes, then replaces each of : , { } ; $ with ${#n},
	 * where n is the character's decimal code; "\"a:b\"" becomes a${#58}b.
	 */
	private String escape(String str) {
		
		if(str.startsWith("\"") && str.endsWith("\"")) { // already in string format
			str=str.substring(1, str.length()-1); // remove quotes
		}
		
        StringBuffer buf = new StringBuffer();
        // replace characters that are special in touchpoint instructions with ${#code} escapes
        for (char ch : str.toCharArray()) {
        	switch (ch) {
        	case ':':
        		buf.append("${#58}");
        		break;
        	case ',':
        		buf.append("${#44}");
        		break;
        	case '{':
        		buf.append("${#123}");
        		break;
        	case '}':
        		buf.append("${#125}");
        		break;
        	case ';':
        		buf.append("${#59}");
        		break;
        	case '$':
        		buf.append("${#36}");
        		break;
        	default:
        		buf.append(ch);
        	}
        }
       
        return buf.toString();
		
	}
	@ComputedAccessor
	public void setTouchPointData(String type, PulseTouchPointData data) {
		// With no XML yet, the starting document is a touchPointData root carrying this type, not
		// the subclass's empty document; the new element is then added beneath that root.
		MetaData metaData = getDataXML();
		if (metaData == null)
			metaData = MetaData.fromXMLString("<" + TOUCH_POINT_DATA_TAG + " size=\"" + data.getAllPhases().size() + "\" typeID=\"" + type + "\"></" + TOUCH_POINT_DATA_TAG + ">");// initialize
		Document document = metaData.asDocument();
		Element prefElem = document.getDocumentElement();
		
		//Remove previous PulseTouchPoint for this type
		for (Element touchPointElement : findChildren(prefElem,TOUCH_POINT_DATA_TAG)) {
			if(touchPointElement.getAttribute("typeID").equals(type)){
				prefElem.removeChild(touchPointElement);
			}
		}
		
		// For touch point v0,  convert to Launch Arguments
		if (data.getVersion().equals("0") && type.equals("org.eclipse.equinox.p2.osgi")) {
			// Remove launch argument configurations matching a configure action
			Set<RealmBlueprintSystemConfiguration> systemConfigurations = getSystemConfigurations();
			// For version "0" OSGi data, each configure action is split on ':'; the second piece
			// minus its last character is compared with the configuration's whole VM and
			// command-line argument strings. "addJvmArg(jvmArg:-Xmx1g)" yields "-Xmx1g", and a
			// configuration whose VM arguments equal that is removed from the owned set.
			if (!systemConfigurations.isEmpty() && data.getActions("configure") != null) {				
				// The loop runs over a copy, so removing from systemConfigurations inside it does
				// not disturb the iteration.
				for (RealmBlueprintSystemConfiguration config : new HashSet<RealmBlueprintSystemConfiguration>(systemConfigurations)) {
					if (config.getType().equals(SystemConfigurationType.LAUNCHARGUMENTS)) {

						String vArgs = config.getVMArguments();
						String cArgs = config.getCommandLineArguments();
							
						for (String str : data.getActions("configure")) {
							String[] splitted = str.split(":");
								if (splitted.length > 1) {
									if (vArgs.equals(splitted[1].substring(0,
											splitted[1].length() - 1))
											&& systemConfigurations
													.contains(config))
											systemConfigurations.remove(config);
								
									if (cArgs.equals(splitted[1].substring(0,
											splitted[1].length() - 1))
										&& systemConfigurations
												.contains(config))
											systemConfigurations.remove(config);
								}
							}
					}
				}
			}
		}
		
		//add data
		Element ptData = createElement(prefElem, TOUCH_POINT_DATA_TAG);
		// The element's own size is fixed at "1", while the instructions element records the
		// number of phases.
		ptData.setAttribute("size", "1");
		ptData.setAttribute("typeID", type);
		ptData.setAttribute("version", data.getVersion());
		
		Element instructionsRoot = createElement(ptData, "instructions");
		instructionsRoot.setAttribute("size", String.valueOf(data.getAllPhases().size()));
		for (String newKey : data.getAllPhases()) {
			Element instruction = createElement(instructionsRoot, "instruction");
			instruction.setAttribute("key", newKey);

			// Each action is followed by "|;|", so actions "a" and "b" are stored as "a|;|b|;|",
			// which getTouchPointData splits back into the two actions.
			String text=new String();
			for (String str : data.getActions(newKey)) { // separate multiple actions	
				text = text + str +"|;|";
			}
			instruction.setTextContent(text);
		}

		// Stored back as MetaData, which also keeps any launch-argument configurations removed
		// above.
		setDataXML(MetaData.fromDocument(document));
	}

	@ComputedAccessor
	public void setSpecifiedGroupName(String groupName) {
		// The group name is an attribute on the root element; a null argument removes it instead
		// of storing an empty value.
		MetaData metaData = getDataXML();
		if (metaData == null) {
			metaData = getEmptyDataXML();
		}
		Document document = metaData.asDocument();
		Element prefElem = document.getDocumentElement();
		if (groupName == null) {
			prefElem.removeAttribute("groupName");
		} else {
			prefElem.setAttribute("groupName", groupName);
		}

		setDataXML(MetaData.fromDocument(document));
	}
	@ComputedAccessor
	public String getSpecifiedGroupName() {
		if (getDataXML() == null) {
			return null;
		}
		Element prefElem = getDataXML().asDocument().getDocumentElement();
		// An absent attribute gives null, so callers can tell "not set" apart from a stored value.
		if (prefElem.hasAttribute("groupName")) {
			return prefElem.getAttribute("groupName");
		}
		return null;
	}
	/**
	 * The starting document that the folder id, group name, install directory and property setters
	 * use when dataXML is still null.
	 */
	public abstract MetaData getEmptyDataXML();
	@ComputedAccessor
	public void setSpecifiedInstallDirectoryName(String installDirectoryName) {
		MetaData metaData = getDataXML();
		if (metaData == null) {
			metaData = getEmptyDataXML();
		}
		Document document = metaData.asDocument();
		Element prefElem = document.getDocumentElement();
		if (installDirectoryName == null) {
			prefElem.removeAttribute("installDirectoryName");
		} else {
			prefElem.setAttribute("installDirectoryName", installDirectoryName);
		}
		setDataXML(MetaData.fromDocument(document));
	}
	@ComputedAccessor
	public String getSpecifiedInstallDirectoryName() {
		if (getDataXML() == null) {
			return null;
		}
		Element prefElem = getDataXML().asDocument().getDocumentElement();
		if (prefElem.hasAttribute("installDirectoryName")) {
			return prefElem.getAttribute("installDirectoryName");
		}
		// When a RealmBlueprint has no installDirectoryName attribute, its specified workspace
		// name is used as the install directory name.
		if (this instanceof RealmBlueprint) {
			return getSpecifiedWorkspaceName();
		}
		return null;
	}
	
	
	//in DB hold as special tags <property key="connection.driver">oracle.driver...</property>
	@ComputedAccessor
	public Set<ExtendedProperty> getPropertiesForDisplay() {
		// One key/value object is built for each property element, with the key taken from its
		// attribute and the value from its encoded text.
		if (getDataXML() == null) {
			return null;
		}
		Element dataElement = getDataXML().asDocument().getDocumentElement();
		Set<ExtendedProperty> properties = new HashSet<ExtendedProperty>();
		for (Element child : findChildren(dataElement, PROPERTY_TAG)) {
			String key = child.getAttribute(PROPERTY_KEY_ATTRIBUTE);
			String value = extractText(child);
			ExtendedProperty property = new ExtendedProperty();
			property.setKey(key);
			property.setValue(value);
			properties.add(property);
		}
		return properties;
	}
	
	@ComputedAccessor
	public Map<String, String> getProperties() {
		if (getDataXML() == null) {
			return null;
		}
		Element dataElement = getDataXML().asDocument().getDocumentElement();
		// If two property elements share a key, the later element overwrites the earlier one in
		// the map.
		Map<String, String> properties = new HashMap<String, String>();
		for (Element child : findChildren(dataElement, PROPERTY_TAG)) {
			String key = child.getAttribute(PROPERTY_KEY_ATTRIBUTE);
			String value = extractText(child);
			properties.put(key, value);
		}
		return properties;
	}
	
	@ComputedAccessor
	public String getProperty(String key) {
		// Null when there is no XML at all, and also when the key is absent.
		Map<String, String> properties = getProperties();
		if (properties == null) {
			return null;
		}
		return properties.get(key);
	}
	
	@ComputedAccessor
	public void setProperties(Map<String, String> properties) {
		// Replaces the stored properties completely: old elements are removed, and a null or empty
		// map leaves none.
		MetaData metaData = getDataXML();
		if (metaData == null) {
			metaData = getEmptyDataXML();
		}
		Document document = metaData.asDocument();
		Element prefElem = document.getDocumentElement();
		
		//remove old properties
		for (Element child : findChildren(prefElem, PROPERTY_TAG)) {
			prefElem.removeChild(child);
		}
		
		//add new properties
		if (properties != null) {
			for (String key : properties.keySet()) {
				Element child = createElement(prefElem, PROPERTY_TAG);
				child.setAttribute(PROPERTY_KEY_ATTRIBUTE, key);
				// Values are written with encodeText and read back with extractText in
				// getProperties and getPropertiesForDisplay.
				encodeText(child, properties.get(key));
			}
		}
		
		setDataXML(MetaData.fromDocument(document));
	}
}
