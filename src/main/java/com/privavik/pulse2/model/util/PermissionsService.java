/*
 * Works out what a realm member may do with a blueprint. A null result means no access. An empty
 * set means access without edit, owner or reshare rights. Shared permissions first unwrap member
 * and personal blueprints down to a customized blueprint. They then merge three sources: the
 * member's own share records, group shares reached through the root of the member's parent chain,
 * and public mode. A final fallback scans the blueprint's member records. Personal permissions
 * require owning the personal blueprint plus any shared access to its source.
 * excludedShareAuthorization names one share record that every pass ignores.
 */
package com.privavik.pulse2.model.util;

import com.privavik.pulse2.model.AbstractRealmBlueprint;
import com.privavik.pulse2.model.EnumSet;
import com.privavik.pulse2.model.IRealmBlueprint;
import com.privavik.pulse2.model.RealmBlueprint;
import com.privavik.pulse2.model.RealmBlueprintPermissions;
import com.privavik.pulse2.model.RealmCustomizedBlueprint;
import com.privavik.pulse2.model.RealmCustomizedBlueprintAuthorizedGroup;
import com.privavik.pulse2.model.RealmCustomizedBlueprintAuthorizedGroupPermissions;
import com.privavik.pulse2.model.RealmCustomizedBlueprintAuthorizedMember;
import com.privavik.pulse2.model.RealmCustomizedBlueprintAuthorizedMemberPermissions;
import com.privavik.pulse2.model.RealmCustomizedBlueprintMode;
import com.privavik.pulse2.model.RealmGroupMember;
import com.privavik.pulse2.model.RealmGroupMemberPermissions;
import com.privavik.pulse2.model.RealmMember;
import com.privavik.pulse2.model.RealmMemberBlueprint;
import com.privavik.pulse2.model.RealmPersonalBlueprint;

import java.util.HashMap;
import java.util.Map;

public class PermissionsService {

	/**
	 * Delegates with the member blueprint's personal blueprint.
	 */
	public static EnumSet<RealmBlueprintPermissions> getPersonalPermissions(RealmMemberBlueprint memberBlueprint, RealmMember forMember, Object excludedShareAuthorization) {
		return getPersonalPermissions(memberBlueprint.getPersonalBlueprint(), forMember, excludedShareAuthorization);
	}
	
	/**
	 * Returns null unless forMember owns the personal blueprint and has shared access to its
	 * source blueprint. When both hold it grants EDIT and OWNER, whatever the shared rights were.
	 * Example: view-only access to a SHARED_PUBLIC source still yields EDIT and OWNER here, while
	 * a base RealmBlueprint source yields null.
	 */
	public static EnumSet<RealmBlueprintPermissions> getPersonalPermissions(RealmPersonalBlueprint personalBlueprint, RealmMember forMember, Object excludedShareAuthorization) {
		// test whether the user owns the personal blueprint
		if (personalBlueprint.getMemberBlueprint() == null || !forMember.equals(personalBlueprint.getMemberBlueprint().getMember())) {
			return null;
		}
		// also test if you are allowed to edit or view the original blueprint to begin with 
		if (getSharedPermissions(personalBlueprint.getBlueprint(), forMember, excludedShareAuthorization) == null) {
			return null;
		}
		// if you own the blueprint, you can only edit or own it
		EnumSet<RealmBlueprintPermissions> result = new EnumSet<RealmBlueprintPermissions>();
		result.add(RealmBlueprintPermissions.EDIT);
		result.add(RealmBlueprintPermissions.OWNER);
		return result;
	}

	/**
	 * Resolves the member blueprint's parent, and a personal parent's source, then checks that
	 * target. On this path the member blueprint's own member is not compared with forMember.
	 */
	public static EnumSet<RealmBlueprintPermissions> getSharedPermissions(RealmMemberBlueprint memberBlueprint, RealmMember forMember, Object excludedShareAuthorization) {
		AbstractRealmBlueprint targetBlueprint = memberBlueprint.getParent();
		if (targetBlueprint instanceof RealmPersonalBlueprint) {
			targetBlueprint = ((RealmPersonalBlueprint)targetBlueprint).getBlueprint();
		}
		return getSharedPermissions(targetBlueprint, forMember, excludedShareAuthorization);
	}
	
	public static EnumSet<RealmBlueprintPermissions> getSharedPermissions(IRealmBlueprint sharedBlueprint, RealmMember forMember, Object excludedShareAuthorization) {
		AbstractRealmBlueprint blueprint = null;
		// A member blueprint counts only if it belongs to forMember; otherwise the result is null.
		if (sharedBlueprint instanceof RealmMemberBlueprint) {
			blueprint = ((RealmMemberBlueprint)sharedBlueprint).getParent();
			// test whether the user really has this blueprint
			if (!((RealmMemberBlueprint)sharedBlueprint).getMember().equals(forMember)) {
				return null;
			}
		} else {
			blueprint = (AbstractRealmBlueprint)sharedBlueprint;
		}
		if (blueprint instanceof RealmPersonalBlueprint) {
			blueprint = ((RealmPersonalBlueprint)blueprint).getBlueprint();
		}

		// Base blueprints give no shared permissions. Anything else reaching the cast must be a
		// RealmCustomizedBlueprint, or a ClassCastException is thrown.
		if (blueprint instanceof RealmBlueprint) {
			return null;
		}
		RealmCustomizedBlueprint customizedBlueprint = (RealmCustomizedBlueprint)blueprint;
		// The realm comparison uses the original argument's realm. It runs after the null returns
		// above, so those cases never throw.
		if (!forMember.getRealm().equals(sharedBlueprint.getRealm())) {
			throw new IllegalArgumentException("Specified member is from a different realm ["+sharedBlueprint.getRealm().getId()+" != "+forMember.getRealm().getId()+"]");
		}
		
		// shared public blueprints always have authorization not stored in the database
		boolean isAuthorized = customizedBlueprint.getMode().equals(RealmCustomizedBlueprintMode.SHARED_PUBLIC);

		// isAuthorized tracks access separately from rights, so a grant with no permissions still
		// counts as access.
		EnumSet<RealmBlueprintPermissions> result = new EnumSet<RealmBlueprintPermissions>();
		// first check for authorizations delegated directly to the user
		for (RealmCustomizedBlueprintAuthorizedMember authorizedMember:forMember.getAuthorizedBlueprints()) {
			// The exclusion is matched by equals against each share record.
			if (authorizedMember.equals(excludedShareAuthorization)) {
				continue;
			}
			// Any record for this blueprint authorizes, even one with an empty permission list.
			// Its permissions map one-to-one onto blueprint rights.
			if (authorizedMember.getBlueprint().equals(customizedBlueprint)) {
				isAuthorized = true;
				for (RealmCustomizedBlueprintAuthorizedMemberPermissions permission:authorizedMember.getPermissions()) {
					switch (permission) {
					case EDIT:
						result.add(RealmBlueprintPermissions.EDIT);
						break;
					case OWNER:
						result.add(RealmBlueprintPermissions.OWNER);
						break;
					case RESHARE:
						result.add(RealmBlueprintPermissions.RESHARE);
						break;
					}
					
				}
			}
		}

		// then check for group delegations
		Map<Object, RealmGroupMember> groupMembership = new HashMap<Object, RealmGroupMember>();
		// Groups are read from the top of the parent-member chain, so a sub-member is judged by
		// its root member's group memberships.
		RealmMember masterMember = forMember;
		while (masterMember.getParentMember() != null) {
			masterMember = masterMember.getParentMember();
		}
		// Memberships are keyed by group; if one group appears twice, the later membership wins.
		for (RealmGroupMember member:masterMember.getGroups()) {
			groupMembership.put(member.getGroup(), member);
		}
		for (RealmCustomizedBlueprintAuthorizedGroup authorizedGroup:customizedBlueprint.getAuthorizedGroups()) {
			if (authorizedGroup.equals(excludedShareAuthorization)) {
				continue;
			}
			RealmGroupMember membership = groupMembership.get(authorizedGroup.getGroup());
			// A membership counts only with VIEWBLUEPRINTS or ADMIN.
			if (membership != null &&
					(membership.getPermissions().contains(RealmGroupMemberPermissions.VIEWBLUEPRINTS) ||
						membership.getPermissions().contains(RealmGroupMemberPermissions.ADMIN))) {
				isAuthorized = true;
				// A PENDING membership gives access but no rights. Example: {VIEWBLUEPRINTS,
				// PENDING} with EVERYONE_EDIT leaves isAuthorized true and the result empty.
				if (!membership.getPermissions().contains(RealmGroupMemberPermissions.PENDING)) {
					for (RealmCustomizedBlueprintAuthorizedGroupPermissions permission:authorizedGroup.getPermissions()) {
						switch (permission) {
						// EVERYONE_* rights apply to any qualifying membership; GROUPADMIN_*
						// rights apply only with ADMIN. Example: {VIEWBLUEPRINTS} with
						// GROUPADMIN_EDIT and EVERYONE_RESHARE yields {RESHARE}.
						case EVERYONE_EDIT:
							result.add(RealmBlueprintPermissions.EDIT);
							break;
						case EVERYONE_RESHARE:
							result.add(RealmBlueprintPermissions.RESHARE);
							break;
						case EVERYONE_OWNER:
							result.add(RealmBlueprintPermissions.OWNER);
							break;
						case GROUPADMIN_EDIT:
							if (membership.getPermissions().contains(RealmGroupMemberPermissions.ADMIN)) {
								result.add(RealmBlueprintPermissions.EDIT);
							}
							break;
						case GROUPADMIN_OWNER:
							if (membership.getPermissions().contains(RealmGroupMemberPermissions.ADMIN)) {
								result.add(RealmBlueprintPermissions.OWNER);
							}
							break;
						case GROUPADMIN_RESHARE:
							if (membership.getPermissions().contains(RealmGroupMemberPermissions.ADMIN)) {
								result.add(RealmBlueprintPermissions.RESHARE);
							}
							break;
						}
					}
				}
			}
		}
		
		// not authorized? quit now
		if (result.isEmpty() && !isAuthorized) {
			// but also check for authorizations disregarding publicity
			for (RealmCustomizedBlueprintAuthorizedMember authorizedMember:customizedBlueprint.getAuthorizedMembers()) {
				// Reached only when nothing above authorized. It scans the blueprint's own member
				// records instead of the member's list.
				if (authorizedMember.getMember().equals(forMember) && !authorizedMember.equals(excludedShareAuthorization)) {
					for (RealmCustomizedBlueprintAuthorizedMemberPermissions permission:authorizedMember.getPermissions()) {
						switch (permission) {
						case EDIT:
							result.add(RealmBlueprintPermissions.EDIT);
							break;
						case OWNER:
							result.add(RealmBlueprintPermissions.OWNER);
							break;
						case RESHARE:
							result.add(RealmBlueprintPermissions.RESHARE);
							break;
						}
						
					}
					// Returns at the first matching record, possibly with an empty set; later
					// records for the same member are ignored.
					return result;
				}
				
			}
			
			// No applicable share record and not public, so the member has no access.
			return null;
		}
		
		// May be empty. For example, a SHARED_PUBLIC blueprint with no share records for this
		// member grants view-only access.
		return result;
	}
	
}
