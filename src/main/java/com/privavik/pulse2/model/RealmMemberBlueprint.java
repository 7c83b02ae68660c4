/*
 * Links a RealmMember to a blueprint chain and answers nearly every blueprint query by walking
 * that chain. The chain starts at getParent(), which is the RealmPersonalBlueprint when one is set
 * and otherwise the RealmCustomizedBlueprint. A personal blueprint points to a customized one,
 * which points to a root RealmBlueprint that belongs to a Realm. Plain delegates read the parent,
 * the getDefault* values read the root, and the capability and update-site methods split or merge
 * levels by whether the customized blueprint's mode is PRIVATE. Only the favorite flag, usage
 * timestamps, links and revision are stored on this row itself.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.maynstall.model.annotations.DynamicExposure;
import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * {@link RealmMember}-\-{@link RealmBlueprint} join object. Allow for customizations of
 * {@link RealmBlueprint}s.
 */
@Entity
@OptimisticLocking
@DynamicExposure(procedure = "loadBlueprint")
public class RealmMemberBlueprint implements Serializable, IRealmBlueprint {
	private static final long serialVersionUID = -4933335786439533456L;

	/**
	 * Customized blueprint used as the parent when no personal blueprint is set; many join rows
	 * can reference the same one, so anything written to it through getParent() is seen by all of
	 * them.
	 */
	@ManyToOne
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private RealmCustomizedBlueprint blueprint;

	/**
	 * When set, this takes precedence over blueprint as the parent, and the one-to-one mapping
	 * gives each join row its own personal blueprint.
	 */
	@OneToOne
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private RealmPersonalBlueprint personalBlueprint;

	private MetaData dataXML;

	private boolean favorite;

	@Temporal(TemporalType.TIMESTAMP)
	private Date firstMappedAt;

	/**
	 * The first time the user activates or installs this blueprint.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date firstUsedAt;

	/**
	 * Key drawn from the ID_GEN table, from the row whose ID_NAME is REALMMEMBERBLUEPRINT_VAL,
	 * with the counter kept in ID_VAL.
	 */
	@Id
	@GeneratedValue(generator = "REALMMEMBERBLUEPRINT")
	@TableGenerator(name = "REALMMEMBERBLUEPRINT", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMMEMBERBLUEPRINT_VAL")
	@Column(name = "ID")
	private int id;

	/**
	 * The last time the user activates or installs this blueprint.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUsedAt;

	/**
	 * Many join rows can point at one member; may be null, and getRealm() then falls back to the
	 * blueprint chain.
	 */
	@ManyToOne
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private RealmMember member;

	/**
	 * Optimistic-lock counter maintained by the persistence provider; an update carrying a stale
	 * value fails at commit.
	 */
	@Version
	private int revision;

	/**
	 * Returns whether this {@link RealmMemberBlueprint} requires an active member to be associated to a
	 * {@link UserEnablementType#FREELANCER_USER}-{@link CategoryEnablement}.
	 */
	@ComputedAccessor
	public boolean requiresFreelance() {
		return getParent().requiresFreelance();
	}

	/**
	 * Returns the {@link RealmBlueprintRequiredCapability}s of the parent blueprint.
	 */
	@Deprecated
	@ComputedAccessor
	public Set<RealmBlueprintRequiredCapability> getAdditionalRequiredCapabilities() {
		return getParent().getRequiredCapabilities();
	}

	/**
	 * Capabilities that every user of the customized blueprint shares. The customized level is
	 * reached through the personal blueprint when the parent is personal, and nothing is shared
	 * when its mode is PRIVATE. Example: customized {A} in a non-PRIVATE mode gives {A}, while
	 * PRIVATE gives an empty set.
	 */
	@ComputedAccessor
	public Set<RealmBlueprintRequiredCapability> getSharedRequiredCapabilities() {
		RealmCustomizedBlueprint blueprint = null;

		if (getParent() instanceof RealmPersonalBlueprint) {
			blueprint = getPersonalBlueprint().getBlueprint();
		}
		else {
			blueprint = getBlueprint();
		}

		if (blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE))
			return new HashSet<>();

		return blueprint.getRequiredCapabilities();
	}

	/**
	 * Counterpart of getSharedRequiredCapabilities. A PRIVATE customized blueprint's capabilities
	 * count as the member's own, and a personal blueprint's capabilities are always added.
	 * Example: customized {A} in PRIVATE mode plus personal {B} gives {A, B}; in any other mode it
	 * gives {B}, and {A} is reported as shared instead.
	 */
	@ComputedAccessor
	public Set<RealmBlueprintRequiredCapability> getYourRequiredCapabilities() {
		if (getPersonalBlueprint() != null) {
			RealmCustomizedBlueprint blueprint = getPersonalBlueprint().getBlueprint();

			Set<RealmBlueprintRequiredCapability> capabilities = new HashSet<>();

			if (blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE))
				capabilities.addAll(blueprint.getRequiredCapabilities());

			capabilities.addAll(getPersonalBlueprint().getRequiredCapabilities());

			return capabilities;
		}
		else {
			RealmCustomizedBlueprint blueprint = getBlueprint();

			if (blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE))
				return blueprint.getRequiredCapabilities();

			return new HashSet<>();
		}
	}

	@ComputedAccessor
	public Set<RealmBlueprintRequiredCapability> getAllRequiredCapabilities() {
		return getParent().getAllRequiredCapabilities();
	}

	@ComputedAccessor
	public Set<RealmBlueprintSystemConfiguration> getAllSystemConfigurations() {
		return getParent().getAllSystemConfigurations();
	}

	@ComputedAccessor
	public EnumSet<UserEnablementType> getRequiredEnablements() {
		return getParent().getRequiredEnablements();
	}

	/**
	 * Returns the additional {@link RealmUpdateSite}s of the parent blueprint.
	 */
	@Deprecated
	@ComputedAccessor
	public Set<RealmUpdateSite> getUpdateSites() {
		// Only the parent's own additional sites; getAllUpdateSites also adds the lower levels and
		// the realm's sites.
		Set<RealmUpdateSite> sites = new HashSet<>();

		RealmUpdateSiteSet additional = getParent().getAdditionalUpdateSites();
		if (additional != null) {
			sites.addAll(additional.getUpdateSites());
		}

		return sites;
	}

	/**
	 * Walks down from the parent one level at a time, adding each level's additional sites and
	 * finally the realm's. A personal parent yields personal, customized, root and realm sites,
	 * while a customized parent starts at the second step. A null link fails every later
	 * instanceof test and ends the walk, and the HashSet merges a site found at several levels.
	 */
	@ComputedAccessor
	public Set<RealmUpdateSite> getAllUpdateSites() {
		Set<RealmUpdateSite> sites = new HashSet<>();
		AbstractRealmBlueprint currentBlueprint = getParent();

		// add personal blueprint's update sites
		if (currentBlueprint instanceof RealmPersonalBlueprint) {
			RealmPersonalBlueprint personalBlueprint = (RealmPersonalBlueprint) currentBlueprint;

			RealmUpdateSiteSet additional = personalBlueprint.getAdditionalUpdateSites();
			if (additional != null) {
				sites.addAll(additional.getUpdateSites());
			}

			// Continue from the customized blueprint this personal one is built on, so the next
			// test picks it up.
			currentBlueprint = personalBlueprint.getBlueprint();
		}

		// add customized blueprint's update sites
		if (currentBlueprint instanceof RealmCustomizedBlueprint) {
			RealmCustomizedBlueprint customizedBlueprint = (RealmCustomizedBlueprint) currentBlueprint;

			RealmUpdateSiteSet additional = customizedBlueprint.getAdditionalUpdateSites();
			if (additional != null) {
				sites.addAll(additional.getUpdateSites());
			}

			currentBlueprint = customizedBlueprint.getBlueprint();
		}

		// add update sites from realm blueprint
		if (currentBlueprint instanceof RealmBlueprint) {
			RealmBlueprint realmBlueprint = (RealmBlueprint) currentBlueprint;

			RealmUpdateSiteSet additional = realmBlueprint.getAdditionalUpdateSites();
			if (additional != null) {
				sites.addAll(additional.getUpdateSites());
			}

			// and realm's update sites
			RealmUpdateSiteSet realmSites = realmBlueprint.getRealm().getUpdateSites();
			if (realmSites != null) {
				sites.addAll(realmSites.getUpdateSites());
			}
		}

		return sites;
	}

	/**
	 * Because the PRIVATE test sends the customized sites to exactly one of the two halves, the
	 * union is the personal and customized additional sites whatever the mode; root and realm
	 * sites never appear.
	 */
	@ComputedAccessor
	public Set<RealmUpdateSite> getUserUpdateSites() {
		Set<RealmUpdateSite> sites = new HashSet<>();

		sites.addAll(getYourUpdateSites());
		sites.addAll(getSharedUpdateSites());

		return sites;
	}

	/**
	 * Same split as getSharedRequiredCapabilities applied to update sites: the customized level's
	 * additional sites, or an empty set when its mode is PRIVATE or it has no site set.
	 */
	@ComputedAccessor
	public Set<RealmUpdateSite> getSharedUpdateSites() {
		Set<RealmUpdateSite> sites = new HashSet<>();
		RealmCustomizedBlueprint blueprint = null;

		if (getParent() instanceof RealmPersonalBlueprint) {
			blueprint = getPersonalBlueprint().getBlueprint();
		}
		else {
			blueprint = getBlueprint();
		}

		if (blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE))
			return sites;

		if (blueprint.getAdditionalUpdateSites() != null)
			sites.addAll(blueprint.getAdditionalUpdateSites().getUpdateSites());

		return sites;
	}

	/**
	 * Mirrors getYourRequiredCapabilities, but each site set may be null and is then skipped; the
	 * personal branch returns early, while the other branch falls through to the final return.
	 */
	@ComputedAccessor
	public Set<RealmUpdateSite> getYourUpdateSites() {
		Set<RealmUpdateSite> sites = new HashSet<>();

		if (getPersonalBlueprint() != null) {
			RealmCustomizedBlueprint blueprint = getPersonalBlueprint().getBlueprint();

			if (blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE)) {
				if (blueprint.getAdditionalUpdateSites() != null)
					sites.addAll(blueprint.getAdditionalUpdateSites().getUpdateSites());
			}

			if (getPersonalBlueprint().getAdditionalUpdateSites() != null)
				sites.addAll(getPersonalBlueprint().getAdditionalUpdateSites().getUpdateSites());

			return sites;
		}
		else {
			RealmCustomizedBlueprint blueprint = getBlueprint();

			if (blueprint.getMode().equals(RealmCustomizedBlueprintMode.PRIVATE)) {
				if (blueprint.getAdditionalUpdateSites() != null)
					sites.addAll(blueprint.getAdditionalUpdateSites().getUpdateSites());
			}
		}

		return sites;
	}

	/**
	 * Only the root blueprint's additional sites, two links below a personal blueprint or one
	 * below a customized one; the realm's own sites, which getAllUpdateSites adds, are left out.
	 */
	@ComputedAccessor
	public Set<RealmUpdateSite> getBaseUpdateSites() {
		Set<RealmUpdateSite> sites = new HashSet<>();

		RealmBlueprint blueprint = null;

		if (getPersonalBlueprint() != null) {
			blueprint = getPersonalBlueprint().getBlueprint().getBlueprint();
		}
		else {
			blueprint = getBlueprint().getBlueprint();
		}

		if (blueprint.getAdditionalUpdateSites() != null)
			sites.addAll(blueprint.getAdditionalUpdateSites().getUpdateSites());

		return sites;
	}

	@ComputedAccessor
	public String getAudience() {
		return getParent().getAudience();
	}

	/**
	 * Root blueprint's capabilities, reached by the same route as getBaseUpdateSites;
	 * getAllRequiredCapabilities is instead computed by the parent.
	 */
	@ComputedAccessor
	public Set<RealmBlueprintRequiredCapability> getBaseRequiredCapabilities() {
		if (getPersonalBlueprint() != null)
			return getPersonalBlueprint().getBlueprint().getBlueprint().getRequiredCapabilities();

		return getBlueprint().getBlueprint().getRequiredCapabilities();
	}

	/**
	 * Getter for {@link #blueprint}.
	 */
	public RealmCustomizedBlueprint getBlueprint() {
		return blueprint;
	}

	@ComputedAccessor
	public String getCommandLineArguments() {
		return getParent().getCommandLineArguments();
	}

	/**
	 * The getDefault* text values come from the root blueprint, unlike getDescription and the
	 * other plain delegates, which ask the parent.
	 */
	@ComputedAccessor
	public String getDefaultDescription() {
		return getRootRealmBlueprint().getDescription();
	}

	@ComputedAccessor
	public String getDefaultProgramGroupName() {
		return getRootRealmBlueprint().getProgramGroupName();
	}

	@ComputedAccessor
	public String getDefaultTitle() {
		return getRootRealmBlueprint().getTitle();
	}

	@ComputedAccessor
	public String getDefaultWorkspaceName() {
		return getRootRealmBlueprint().getWorkspaceName();
	}

	@ComputedAccessor
	public String getPreferences() {
		return getParent().getPreferences();
	}

	@ComputedAccessor
	public long getPreferencesUpdatedOn() {
		return getParent().getPreferencesUpdatedOn();
	}

	@ComputedAccessor
	public String getPreferencesFile() {
		return getParent().getPreferencesFile();
	}

	@ComputedAccessor
	public String getTeamSet() {
		return getParent().getTeamSet();
	}

	@ComputedAccessor
	public long getTeamSetUpdatedOn() {
		return getParent().getTeamSetUpdatedOn();
	}

	@ComputedAccessor
	public String getTeamSetFile() {
		return getParent().getTeamSetFile();
	}

	public MetaData getDataXML() {
		return dataXML;
	}

	/**
	 * Reads the customized level, one link below a personal blueprint, rather than the root;
	 * getCommandLineArguments asks the parent instead. getDefaultVMArguments follows the same
	 * route.
	 */
	@ComputedAccessor
	public String getDefaultCommandLineArguments() {
		if (getPersonalBlueprint() != null)
			return getPersonalBlueprint().getBlueprint().getDefaultCommandLineArguments();
		return getBlueprint().getDefaultCommandLineArguments();
	}

	@ComputedAccessor
	public String getDefaultVMArguments() {
		if (getPersonalBlueprint() != null)
			return getPersonalBlueprint().getBlueprint().getDefaultVMArguments();
		return getBlueprint().getDefaultVMArguments();
	}

	@ComputedAccessor
	public String getDescription() {
		return getParent().getDescription();
	}

	@ComputedAccessor
	public int getEpicID() {
		return getParent().getEpicID();
	}

	public Date getFirstMappedAt() {
		return firstMappedAt;
	}

	public Date getFirstUsedAt() {
		return firstUsedAt;
	}

	@ComputedAccessor
	public RealmIcon getIcon() {
		return getParent().getIcon();
	}

	public int getId() {
		return id;
	}

	public Date getLastUsedAt() {
		return lastUsedAt;
	}

	@ComputedAccessor
	public String getLicense() {
		return getParent().getLicense();
	}

	public RealmMember getMember() {
		return member;
	}

	@ComputedAccessor
	public Date getModifiedOn() {
		return getParent().getModifiedOn();
	}

	@ComputedAccessor
	public String getProgramGroupName() {
		return getParent().getProgramGroupName();
	}

	@ComputedAccessor
	public String getProvider() {
		return getParent().getProvider();
	}

	/**
	 * The member's realm is used whenever a member is set; only a join row without a member walks
	 * to the root blueprint's realm.
	 */
	@ComputedAccessor
	public Realm getRealm() {
		if (getMember() == null) {
			if (getPersonalBlueprint() != null)
				return getPersonalBlueprint().getBlueprint().getBlueprint().getRealm();

			return getBlueprint().getBlueprint().getRealm();
		}

		return getMember().getRealm();
	}

	public int getRevision() {
		return revision;
	}

	@ComputedAccessor
	public String getTitle() {
		return getParent().getTitle();
	}

	@ComputedAccessor
	public List<URI> getUpdateSiteURIs() {
		return getParent().getUpdateSiteURIs();
	}

	@ComputedAccessor
	public String getVersion() {
		return getParent().getVersion();
	}

	@ComputedAccessor
	public String getVMArguments() {
		return getParent().getVMArguments();
	}

	@ComputedAccessor
	public String getWorkspaceName() {
		return getParent().getWorkspaceName();
	}

	/**
	 * Getter for {@link #favorite}.
	 */
	public boolean isFavorite() {
		return favorite;
	}

	@ComputedAccessor
	public boolean isDynamic() {
		return getParent().isDynamic();
	}

	/**
	 * Setter for {@link #blueprint}.
	 *
	 * @param blueprint
	 *            the blueprint to set
	 */
	public void setBlueprint(RealmCustomizedBlueprint blueprint) {
		this.blueprint = blueprint;
	}

	public void setDataXML(MetaData dataXML) {
		this.dataXML = dataXML;
	}

	/**
	 * Setter for {@link #favorite}.
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setFirstMappedAt(Date firstMappedAt) {
		this.firstMappedAt = firstMappedAt;
	}

	public void setFirstUsedAt(Date firstUsedAt) {
		this.firstUsedAt = firstUsedAt;
	}

	public void setLastUsedAt(Date lastUsedAt) {
		this.lastUsedAt = lastUsedAt;
	}

	public void setMember(RealmMember member) {
		this.member = member;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	/**
	 * Returns the identifier associated with the product.
	 */
	@ComputedAccessor
	public String getProductID() {
		return getParent().getProductID();
	}

	/**
	 * Name of the featured bundle for the product.
	 */
	@ComputedAccessor
	public String getProductBundle() {
		return getParent().getProductBundle();
	}

	/**
	 * Returns the set of public catalog folder ids.
	 */
	@ComputedAccessor
	public Set<String> getFolderIds() {
		return getParent().getFolderIds();
	}

	/**
	 * Sets the initial set of folder ids.
	 */
	@ComputedAccessor
	public void setFolderIds(Set<String> folderIds) {
		// Nothing is stored on this row: the value is set on the parent, so without a personal
		// blueprint it changes the customized blueprint for every join row that references it.
		// setInitialExtraSoftwareIds and setTouchPointData write to the parent the same way.
		getParent().setFolderIds(folderIds);
	}

	/**
	 * Returns the identifiers of the public catalog items to install at start up.
	 */
	@ComputedAccessor
	public Set<String> getInitialExtraSoftwareIds() {
		return getParent().getInitialExtraSoftwareIds();
	}

	/**
	 * Sets the identifiers of the public catalog items to install at start up.
	 *
	 * @param softwareIds
	 *            a set of ids.
	 */
	@ComputedAccessor
	public void setInitialExtraSoftwareIds(Set<String> softwareIds) {
		getParent().setInitialExtraSoftwareIds(softwareIds);
	}

	@ComputedAccessor
	public String getCatalogID() {
		return getParent().getCatalogID();
	}

	/**
	 * If a {@link RealmMemberBlueprint} has a {@link CategoryEnablement} to {@link UserEnablementType#FREELANCER_USER}
	 * for the blueprint's {@link Realm} and if the {@link Realm#useFreelanceEnforcement()} is active, then a
	 * {@link RealmMember} applied with {@link RealmMemberBlueprint} has to have an activation for
	 * {@link UserEnablementType#FREELANCER_USER}.
	 * <p>
	 * To avoid this requirement, one can set {@link RealmMemberBlueprint} to bypass this requirement.
	 * </p>
	 */
	@ComputedAccessor
	public boolean bypassFreelanceEnforcement() {
		return getParent().bypassFreelanceEnforcement();
	}

	@ComputedAccessor
	public PulseTouchPointData getTouchPointData(String type) {
		return getParent().getTouchPointData(type);
	}

	@ComputedAccessor
	public void setTouchPointData(String type, PulseTouchPointData data) {
		getParent().setTouchPointData(type, data);
	}

	@ComputedAccessor
	public Set<String> getTouchPointDataTypes() {
		return getParent().getTouchPointDataTypes();
	}

	/**
	 * Getter for {@link #personalBlueprint}.
	 */
	public RealmPersonalBlueprint getPersonalBlueprint() {
		return personalBlueprint;
	}

	/**
	 * Setter for {@link #personalBlueprint}.
	 *
	 * @param personalBlueprint
	 *            the personalBlueprint to set
	 */
	public void setPersonalBlueprint(RealmPersonalBlueprint personalBlueprint) {
		this.personalBlueprint = personalBlueprint;
	}

	/**
	 * The personal blueprint takes precedence when set; with neither link set this returns null,
	 * so every delegating method needs one of them to be present.
	 */
	@ComputedAccessor
	public AbstractRealmBlueprint getParent() {
		if (getPersonalBlueprint() != null)
			return getPersonalBlueprint();

		return getBlueprint();
	}

	/**
	 * A customized parent is followed one link to the root; any other parent is cast to a personal
	 * blueprint and followed two links, customized then root.
	 */
	@ComputedAccessor
	private RealmBlueprint getRootRealmBlueprint() {
		AbstractRealmBlueprint current = getParent();

		if (current instanceof RealmCustomizedBlueprint)
			return ((RealmCustomizedBlueprint) current).getBlueprint();
		else
			return ((RealmPersonalBlueprint) current).getBlueprint().getBlueprint();
	}

	@ComputedAccessor
	public String getFilter() {
		return getParent().getFilter();
	}

	@ComputedAccessor
	public Map<String, String> getProperties() {
		return getParent().getProperties();
	}

	@ComputedAccessor
	public String getProperty(String key) {
		return getParent().getProperty(key);
	}

	@ComputedAccessor
	public String getPublicVersion() {
		return getParent().getPublicVersion();
	}

}
