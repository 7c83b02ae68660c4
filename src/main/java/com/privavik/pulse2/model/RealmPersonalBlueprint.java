/*
 * Resolves each setting of a user's personal blueprint by layering its own specified values over
 * its parent customized blueprint. Scalar settings such as title, description, license or icon
 * return the own specified value when it is non-null (for the epic ID, when positive) and
 * otherwise the parent's. Required capabilities, system configurations and enablements are merged
 * from both sides. Many other settings are read straight from the parent. The parent must be set
 * through setBlueprint before any computed accessor runs, because every accessor dereferences it.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.PermissionsService;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.maynstall.model.annotations.DynamicExposure;

/**
 * Definition of a user personalized blueprint, which inherits data from its
 * base blueprint, except those settings that are explicitly defined in this
 * object (e.g. simple overwrite values such as title != null).
 */
@Entity 
@DynamicExposure(procedure="loadBlueprint")
public class RealmPersonalBlueprint extends AbstractRealmBlueprint {
	
	private static final long serialVersionUID = -6794513617182190112L;

	/**
	 * Personalized blueprint's parent blueprint.
	 */
	@ManyToOne 
	@JoinColumn(updatable=false, insertable=true, nullable=true)
	private RealmCustomizedBlueprint blueprint;

    /**
     * The related member blueprint
     */
	@OneToOne(mappedBy="personalBlueprint")
	@JoinColumn(updatable=true, insertable=true, nullable=true)
	private RealmMemberBlueprint memberBlueprint;
    
    @Override
    @ComputedAccessor
	public Set<RealmBlueprintRequiredCapability> getAllRequiredCapabilities() {
		// A fresh set is built on each call, so changing the returned set leaves the stored sets
		// untouched; entries present on both sides collapse by HashSet equality.
		Set<RealmBlueprintRequiredCapability> result = new HashSet<RealmBlueprintRequiredCapability>();
		Set<RealmBlueprintRequiredCapability> ch = getRequiredCapabilities();
		// A null own set counts as empty, but the parent's merged set is added without a null
		// check.
		if(ch != null) 
			result.addAll(ch);
		result.addAll(getBlueprint().getAllRequiredCapabilities());
		return result;
	}
    
    @Override
    @ComputedAccessor
	public Set<RealmBlueprintSystemConfiguration> getAllSystemConfigurations() {
		// This uses the same merge as the capabilities above: own entries, if any, plus the
		// parent's full merged set.
		Set<RealmBlueprintSystemConfiguration> result = new HashSet<RealmBlueprintSystemConfiguration>();
		Set<RealmBlueprintSystemConfiguration> ch = getSystemConfigurations();
		if (ch != null)
			result.addAll(ch);
		result.addAll(getBlueprint().getAllSystemConfigurations());
		return result;
	}
    
    @Override
    @ComputedAccessor
	public String getAudience() {
		// Only null means not overridden, so an empty string stored here still hides the parent's
		// audience.
		if(getSpecifiedAudience() != null)
			return getSpecifiedAudience();
		return getBlueprint().getAudience();
	}

    @Override
    @ComputedAccessor
	public Set<RealmCustomizedBlueprintAuthorizedGroup> getAuthorizedGroups() {
		// No personal value is consulted, so authorization always matches the parent.
		return getBlueprint().getAuthorizedGroups();
	}

    @Override
    @ComputedAccessor
	public Set<RealmCustomizedBlueprintAuthorizedMember> getAuthorizedMembers() {
		return getBlueprint().getAuthorizedMembers();
	}

    @ComputedAccessor
	public String getDefaultCommandLineArguments() {
		return getBlueprint().getDefaultCommandLineArguments();
	}

    @ComputedAccessor
	public String getDefaultVMArguments() {
		return getBlueprint().getDefaultVMArguments();
	}

    @Override
    @ComputedAccessor
	public String getDescription() {
		if(getSpecifiedDescription() != null)
			return getSpecifiedDescription();
		return getBlueprint().getDescription();
	}

    @Override
    @ComputedAccessor
	public int getEpicID() {
		// Only a positive value counts as an override: a specified ID of 0 yields the parent's ID,
		// while 7 yields 7.
		if(getSpecifiedEpicID() > 0)
			return getSpecifiedEpicID();
		return getBlueprint().getEpicID();
	}

    @Override
    @ComputedAccessor
	public String getFilter() {
		if(getSpecifiedFilter() != null)
			return getSpecifiedFilter();
		return getBlueprint().getFilter();
	}

    @Override
    @ComputedAccessor
	public RealmIcon getIcon() {
		if(getSpecifiedIcon() != null)
			return getSpecifiedIcon();
		return getBlueprint().getIcon();
	}

	@Override
	@ComputedAccessor
	public Set<String> getInitialExtraSoftwareIds() {
		return getBlueprint().getInitialExtraSoftwareIds();
	}

	@Override
	@ComputedAccessor
	public void setInitialExtraSoftwareIds(Set<String> softwareIds) {
		// This writes through to the parent, so every personal blueprint sharing that parent sees
		// the new IDs.
		getBlueprint().setInitialExtraSoftwareIds(softwareIds);
	}

    @Override
    @ComputedAccessor
	public String getLicense() {
		if(getSpecifiedLicense() != null)
			return getSpecifiedLicense();
		return getBlueprint().getLicense();
	}

    @Override
    @ComputedAccessor
	public RealmCustomizedBlueprintMode getMode() {
		return getBlueprint().getMode();
	}

    @Override
    @ComputedAccessor
	public String getProgramGroupName() {
		if(getSpecifiedProgramGroupName() != null)
			return getSpecifiedProgramGroupName();
		return getBlueprint().getProgramGroupName();
	}

    @Override
    @ComputedAccessor
	public String getProvider() {
		if(getSpecifiedProvider() != null)
			return getSpecifiedProvider();
		return getBlueprint().getProvider();
	}

    @Override
    @ComputedAccessor
	public EnumSet<UserEnablementType> getRequiredEnablements() {
		// The result is the union of personal and parent enablements, and a null set on either
		// side is skipped.
		EnumSet<UserEnablementType> result = new EnumSet<UserEnablementType>(UserEnablementType.class);
		if (getSpecifiedRequiredEnablements() != null) {
			result.addAll(getSpecifiedRequiredEnablements());
		}
		if(getBlueprint().getRequiredEnablements() != null) {
			result.addAll(getBlueprint().getRequiredEnablements());
		}
		return result;
	}

    @Override
    @ComputedAccessor
	public String getTitle() {
		if(getSpecifiedTitle() != null)
			return getSpecifiedTitle();
		return getBlueprint().getTitle();
	}

    @ComputedAccessor
	public EnumSet<RealmBlueprintPermissions> getPersonalPermissions(RealmMember member) {
		// The third argument is passed as null, and the service receives this object rather than
		// the parent.
		return PermissionsService.getPersonalPermissions(
				this, member, null);
	}

    @Override
    @ComputedAccessor
	public String getVersion() {
		// This combines both revision counters. For example, parent revision 4 and own revision 2
		// give "1.4.2".
		return "1." + getBlueprint().getRevision() + "." + getRevision();
	}

    @Override
    @ComputedAccessor
	public String getWorkspaceName() {
		if(getSpecifiedWorkspaceName() != null)
			return getSpecifiedWorkspaceName();
		return getBlueprint().getWorkspaceName();
	}

    @ComputedAccessor
	public boolean isDynamic() {
		return getBlueprint().isDynamic();
	}

    @ComputedAccessor
	public boolean bypassFreelanceEnforcement() {
		return getBlueprint().bypassFreelanceEnforcement();
	}

    @ComputedAccessor
    public String getCatalogID() {
        return getBlueprint().getCatalogID();
    }

    @ComputedAccessor
    public String getProductBundle() {
        return getBlueprint().getProductBundle();
    }
    
    @ComputedAccessor
    public String getProductID() {
        return getBlueprint().getProductID();
    }
    
    @ComputedAccessor
    public Realm getRealm() {
        // The realm is derived from the parent, not stored on the personal blueprint.
        return getBlueprint().getRealm();
    }
    
    @Override
    @ComputedAccessor
    public Set<String> getFolderIds() {
        return getBlueprint().getFolderIds();
    }
    
    @ComputedAccessor
    public String getPublicVersion() {
    	return getBlueprint().getPublicVersion();
    }

    /**
     * The join column is insertable but not updatable, so JPA stores the parent only when the row
     * is first inserted and ignores later changes made here.
     */
    public void setBlueprint(RealmCustomizedBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public RealmCustomizedBlueprint getBlueprint() {
        return blueprint;
    }
    
    /**
     * This is the inverse side of the mappedBy relation, so only the member blueprint's
     * personalBlueprint field drives the stored link, and both sides should be set together.
     */
    public void setMemberBlueprint(RealmMemberBlueprint memberBlueprint) {
        this.memberBlueprint = memberBlueprint;
    }

    public RealmMemberBlueprint getMemberBlueprint() {
        return memberBlueprint;
    }
    
    @Override
    public MetaData getEmptyDataXML() {
    	// The instance method hands back the same empty metadata as the static factory.
    	return createEmptyDataXML();
    }
    
    public static MetaData createEmptyDataXML() {
    	// Empty metadata here is just the bare root element with no children.
    	return MetaData.fromXMLString("<realmpersonalblueprint/>");
    }
}
