/*
 * Persists a customization of a parent RealmBlueprint and works out its effective settings. Most
 * computed accessors return this entity's own specified value when one is set and otherwise fall
 * back to the parent. Product, catalog, realm, folder and software ids are always read from, or
 * written to, the parent, and the collection accessors merge both levels into a new set. Access is
 * held in one-to-many sets of group, member and invitation entities, and public sharing data is
 * stored as attributes on the root of the dataXML document. Nearly every computed accessor calls
 * getBlueprint() without a null check, so a parent must be set first.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.PermissionsService;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.maynstall.model.annotations.DynamicExposure;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the entity that describes a blueprint or group of eclipse workspace
 * files that can be deployed to any Pulse user.
 * 
 */
@Entity
@DynamicExposure(procedure = "loadBlueprint")
public class RealmCustomizedBlueprint extends AbstractRealmBlueprint {
    private static final long serialVersionUID = -3320168875793175983L;

    /**
     * These are attribute names on the root element of dataXML, and the public share getters and
     * setters below read and write them there.
     */
    private static final String PUBLIC_SHARE_URL_ATTRIBUTE = "publicShareURL";
    private static final String PUBLIC_SHARE_EMBED_HTML_ATTRIBUTE = "publicShareEmbedHTML";

    /**
     * Groups authorized to view this blueprint
     */
    @OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity = RealmCustomizedBlueprintAuthorizedGroup.class)
    private Set<RealmCustomizedBlueprintAuthorizedGroup> authorizedGroups;

    /**
     * Members authorized to view this blueprint
     */
    @OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity = RealmCustomizedBlueprintAuthorizedMember.class)
    private Set<RealmCustomizedBlueprintAuthorizedMember> authorizedMembers;

    /**
     * The Blueprint that this blueprint customizes, if any
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmBlueprint blueprint;

    /**
     * The sharing mode for this definition
     */
    @Column(name = "SHARINGMODE")
    private RealmCustomizedBlueprintMode mode;

    /**
     * Invitations for authorizedMembers
     */
    @OneToMany(mappedBy = "blueprint", cascade = CascadeType.PERSIST, targetEntity = Invitation.class)
    private Set<Invitation> invitations;

    /**
     * Returns the union of this customization's own required capabilities and everything the
     * parent resolves. The result is built in a fresh HashSet, so entries that are equal collapse
     * into one and this method adds nothing to either source set.
     */
    @Override
    @ComputedAccessor
    public Set<RealmBlueprintRequiredCapability> getAllRequiredCapabilities() {
        Set<RealmBlueprintRequiredCapability> result = new HashSet<RealmBlueprintRequiredCapability>();
        // A null own set counts as no capabilities, but the parent's result is added without a
        // check.
        if (getRequiredCapabilities() != null)
            result.addAll(getRequiredCapabilities());
        result.addAll(getBlueprint().getAllRequiredCapabilities());
        return result;
    }

    /**
     * Uses the same merge as getAllRequiredCapabilities for system configurations: own entries
     * when non-null, plus the parent's full resolved set.
     */
    @Override
    @ComputedAccessor
    public Set<RealmBlueprintSystemConfiguration> getAllSystemConfigurations() {
        Set<RealmBlueprintSystemConfiguration> result = new HashSet<RealmBlueprintSystemConfiguration>();
        if (getSystemConfigurations() != null)
            result.addAll(getSystemConfigurations());
        result.addAll(getBlueprint().getAllSystemConfigurations());
        return result;
    }

    /**
     * Only null triggers the fallback, so a specified empty string still wins over the parent's
     * audience; the same pattern holds for description, filter, icon, license, provider, title and
     * workspace name.
     */
    @Override
    @ComputedAccessor
    public String getAudience() {
        if (getSpecifiedAudience() != null)
            return getSpecifiedAudience();
        return getBlueprint().getAudience();
    }

    /**
     * Reads the URL from the root element of dataXML; under the DOM contract an attribute that is
     * absent comes back as an empty string, not null.
     */
    @ComputedAccessor
    public String getPublicShareURL() {
        return getDataXML().asDocument().getDocumentElement()
                .getAttribute(PUBLIC_SHARE_URL_ATTRIBUTE);
    }

    /**
     * Null or empty input removes the attribute and anything else sets it; either way the edited
     * document is turned back into MetaData and stored with setDataXML, which is how the change
     * reaches this entity's state.
     */
    @ComputedAccessor
    public void setPublicShareURL(String url) {
        Document document = getDataXML().asDocument();
        Element root = document.getDocumentElement();
        // length() < 1 catches only the empty string, so whitespace such as " " is stored as
        // given.
        if (url == null || url.length() < 1) {
            root.removeAttribute(PUBLIC_SHARE_URL_ATTRIBUTE);
        } else {
            root.setAttribute(PUBLIC_SHARE_URL_ATTRIBUTE, url);
        }
        setDataXML(MetaData.fromDocument(document));    }

    /**
     * Performs the same root-attribute read as getPublicShareURL, for the embed HTML; if the
     * attribute is absent the result is an empty string.
     */
    @ComputedAccessor
    public String getPublicShareEmbeddedHTML() {
        return getDataXML().asDocument().getDocumentElement()
                .getAttribute(PUBLIC_SHARE_EMBED_HTML_ATTRIBUTE);
    }
    
    /**
     * Mirrors setPublicShareURL: null or empty clears the attribute, and the edited document is
     * then written back into dataXML.
     */
    @ComputedAccessor
    public void setPublicShareEmbeddedHTML(String embedHTML) {
        Document document = getDataXML().asDocument();
        Element root = document.getDocumentElement();
        if (embedHTML == null || embedHTML.length() < 1) {
            root.removeAttribute(PUBLIC_SHARE_EMBED_HTML_ATTRIBUTE);
        } else {
            root.setAttribute(PUBLIC_SHARE_EMBED_HTML_ATTRIBUTE, embedHTML);
        }
        setDataXML(MetaData.fromDocument(document));
    }
    
    /**
     * This is the inverse side, mapped by each entry's blueprint field, so an entry's link in the
     * database comes from that entry's setBlueprint and not from membership in this set.
     */
    @Override
    public Set<RealmCustomizedBlueprintAuthorizedGroup> getAuthorizedGroups() {
        return authorizedGroups;
    }

    @Override
    public Set<RealmCustomizedBlueprintAuthorizedMember> getAuthorizedMembers() {
        return authorizedMembers;
    }

    public RealmBlueprint getBlueprint() {
        return blueprint;
    }

    /**
     * Command line arguments come only from the parent, and this entity has no override for them.
     */
    @ComputedAccessor
    public String getDefaultCommandLineArguments() {
        return getBlueprint().getCommandLineArguments();
    }

    @ComputedAccessor
    public String getDefaultVMArguments() {
        return getBlueprint().getVMArguments();
    }

    @ComputedAccessor
    @Override
    public String getDescription() {
        if (getSpecifiedDescription() != null)
            return getSpecifiedDescription();
        return getBlueprint().getDescription();
    }

    /**
     * An epic ID counts as specified only when greater than zero; for example, a specified 0 or -1
     * falls through, and the parent's epic ID is returned.
     */
    @Override
    @ComputedAccessor
    public int getEpicID() {
        if (getSpecifiedEpicID() > 0)
            return getSpecifiedEpicID();
        return getBlueprint().getEpicID();
    }

    @Override
    @ComputedAccessor
    public String getFilter() {
        if (getSpecifiedFilter() != null)
            return getSpecifiedFilter();
        return getBlueprint().getFilter();
    }

    @Override
    @ComputedAccessor
    public RealmIcon getIcon() {
        if (getSpecifiedIcon() != null)
            return getSpecifiedIcon();
        return getBlueprint().getIcon();
    }

    /**
     * Reads and writes pass straight to the parent blueprint, so setting ids here changes the
     * parent's value, which other customizations of the same parent also read.
     */
    @Override
    @ComputedAccessor
    public Set<String> getInitialExtraSoftwareIds() {
        return getBlueprint().getInitialExtraSoftwareIds();
    }

    @Override
    @ComputedAccessor
    public void setInitialExtraSoftwareIds(Set<String> softwareIds) {
        getBlueprint().setInitialExtraSoftwareIds(softwareIds);
    }

    @ComputedAccessor
    @Override
    public String getLicense() {
        if (getSpecifiedLicense() != null)
            return getSpecifiedLicense();
        return getBlueprint().getLicense();
    }

    /**
     * Returns the stored value from column SHARINGMODE as held, with no fallback to the parent.
     */
    @Override
    public RealmCustomizedBlueprintMode getMode() {
        return mode;
    }

    /**
     * Delegates to PermissionsService with this blueprint and the given member, passing null as
     * the third argument.
     */
    @ComputedAccessor
    public EnumSet<RealmBlueprintPermissions> getSharedPermissions(RealmMember member) {
        return PermissionsService.getSharedPermissions(this, member, null);
    }

    @Override
    @ComputedAccessor
    public String getProgramGroupName() {
        if (getSpecifiedProgramGroupName() != null)
            return getSpecifiedProgramGroupName();
        return getBlueprint().getProgramGroupName();
    }

    @Override
    @ComputedAccessor
    public String getProvider() {
        if (getSpecifiedProvider() != null)
            return getSpecifiedProvider();
        return getBlueprint().getProvider();
    }

    /**
     * The realm is not stored on this entity; it is always the parent's realm.
     */
    @ComputedAccessor
    public Realm getRealm() {
        return getBlueprint().getRealm();
    }

    /**
     * Unlike the other merges, this one combines only the specified enablements of both levels and
     * does not use the parent's computed getRequiredEnablements(). A null set at either level adds
     * nothing, and the result starts empty.
     */
    @ComputedAccessor
    @Override
    public EnumSet<UserEnablementType> getRequiredEnablements() {
        EnumSet<UserEnablementType> result = new EnumSet<UserEnablementType>(
                UserEnablementType.class);
        if (getSpecifiedRequiredEnablements() != null)
            result.addAll(getSpecifiedRequiredEnablements());
        if (getBlueprint().getSpecifiedRequiredEnablements() != null)
            result.addAll(getBlueprint().getSpecifiedRequiredEnablements());
        return result;
    }

    @ComputedAccessor
    @Override
    public String getTitle() {
        if (getSpecifiedTitle() != null)
            return getSpecifiedTitle();
        return getBlueprint().getTitle();
    }

    /**
     * Builds the string "1.<parent revision>.<own revision>"; with the parent at revision 4 and
     * this entity at revision 2, the result is "1.4.2".
     */
    @ComputedAccessor
    @Override
    public String getVersion() {
        return new StringBuilder("1.").append(getBlueprint().getRevision())
                .append(".").append(getRevision()).toString();
    }

    @ComputedAccessor
    @Override
    public String getWorkspaceName() {
        if (getSpecifiedWorkspaceName() != null)
            return getSpecifiedWorkspaceName();
        return getBlueprint().getWorkspaceName();
    }

    @ComputedAccessor
    public boolean isDynamic() {
        return getBlueprint().isDynamic();
    }

    /**
     * Replaces the whole set reference; because the links are mapped from the other side, each
     * entry must also point here through its own setBlueprint.
     */
    public void setAuthorizedGroups(
            Set<RealmCustomizedBlueprintAuthorizedGroup> authorizedGroups) {
        this.authorizedGroups = authorizedGroups;
    }

    public void setAuthorizedMembers(
            Set<RealmCustomizedBlueprintAuthorizedMember> authorizedMembers) {
        this.authorizedMembers = authorizedMembers;
    }

    public void setBlueprint(RealmBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public void setMode(RealmCustomizedBlueprintMode mode) {
        this.mode = mode;
    }

    @ComputedAccessor
    public String getProductID() {
        return getBlueprint().getProductID();
    }

    @ComputedAccessor
    public String getProductBundle() {
        return getBlueprint().getProductBundle();
    }

    /**
     * Folder ids, like the initial extra software ids, live on the parent, and the setter below
     * writes to the parent.
     */
    @Override
    @ComputedAccessor
    public Set<String> getFolderIds() {
        return getBlueprint().getFolderIds();
    }

    @ComputedAccessor
    @Override
    public void setFolderIds(Set<String> folderIds) {
        getBlueprint().setFolderIds(folderIds);
    }

    @ComputedAccessor
    public String getCatalogID() {
        return getBlueprint().getCatalogID();
    }

    /**
     * Whether freelance enforcement is bypassed is decided only by the parent blueprint.
     */
    @ComputedAccessor
    public boolean bypassFreelanceEnforcement() {
        return getBlueprint().bypassFreelanceEnforcement();
    }

    @ComputedAccessor
    public String getPublicVersion() {
        return getBlueprint().getPublicVersion();
    }

    /**
     * The invitations are mapped by each invitation's blueprint field with cascade PERSIST only,
     * so persisting this entity also persists new invitations in the set, but removals are not
     * cascaded.
     */
    public Set<Invitation> getInvitations() {
        return invitations;
    }

    public void setInvitations(Set<Invitation> invitations) {
        this.invitations = invitations;
    }

    /**
     * Supplies the starting dataXML for this type by delegating to the static factory below.
     */
    @Override
    public MetaData getEmptyDataXML() {
        return createEmptyDataXML();
    }

    /**
     * This method is static, so callers can build an empty document without an instance; its root
     * element is realmcustomizedblueprint, which is where the public share attributes are later
     * added.
     */
    public static MetaData createEmptyDataXML() {
        return MetaData.fromXMLString("<realmcustomizedblueprint/>");
    }

}
