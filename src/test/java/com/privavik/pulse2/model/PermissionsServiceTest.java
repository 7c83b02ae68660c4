/*
 * Checks how shared and personal blueprint permissions come out of group authorizations, the
 * member's own authorization and the state of the member's group memberships. JUnit builds a new
 * instance for every test method, so the fields below are rebuilt each time and grants added in
 * one test never reach another. The assertions call both the entity methods getSharedPermissions
 * and getPersonalPermissions and the static PermissionsService.getSharedPermissions, whose third
 * argument is an authorization.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.authorize;
import static com.privavik.pulse2.model.Fixtures.base;
import static com.privavik.pulse2.model.Fixtures.customized;
import static com.privavik.pulse2.model.Fixtures.group;
import static com.privavik.pulse2.model.Fixtures.join;
import static com.privavik.pulse2.model.Fixtures.member;
import static com.privavik.pulse2.model.Fixtures.memberBlueprint;
import static com.privavik.pulse2.model.Fixtures.personal;
import static com.privavik.pulse2.model.Fixtures.realm;
import static com.privavik.pulse2.model.Fixtures.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.privavik.pulse2.model.util.PermissionsService;

import org.junit.Test;

/**
 * Job 3: what a member may do with a shared or personal blueprint.
 */
public class PermissionsServiceTest {

	/**
	 * Every fixture below belongs to this one realm; a member of any other realm makes the lookup
	 * throw, as the last test expects.
	 */
	private final Realm realm = realm();
	private final RealmBlueprint base = base(realm);
	/**
	 * SHARED_PRIVATE mode, so group and member authorizations on it yield shared permissions,
	 * whereas the base blueprint itself yields null.
	 */
	private final RealmCustomizedBlueprint shared = customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE);
	private final RealmGroup group = group(realm, "Developers");
	private final RealmMember member = member(realm, new User());

	@Test
	public void membersGetWhatTheirGroupsAndTheirOwnAuthorizationsGrant() {
		// EVERYONE_EDIT applies to every active member, GROUPADMIN_OWNER only to admins; this
		// membership has no ADMIN, so OWNER must not appear in the shared set.
		authorize(shared, group, RealmCustomizedBlueprintAuthorizedGroupPermissions.EVERYONE_EDIT,
				RealmCustomizedBlueprintAuthorizedGroupPermissions.GROUPADMIN_OWNER);
		authorize(shared, member, RealmCustomizedBlueprintAuthorizedMemberPermissions.RESHARE);
		join(member, group, RealmGroupMemberPermissions.VIEWBLUEPRINTS);
		RealmPersonalBlueprint personal = personal(shared);
		memberBlueprint(member, shared, personal);

		// EDIT comes from the group and RESHARE from the member's own authorization, so the result
		// is the union of both routes.
		assertEquals(set(RealmBlueprintPermissions.EDIT, RealmBlueprintPermissions.RESHARE),
				shared.getSharedPermissions(member));
		// The personal copy gives its member OWNER on top of the inherited EDIT, while RESHARE is
		// not expected here.
		assertEquals(set(RealmBlueprintPermissions.EDIT, RealmBlueprintPermissions.OWNER),
				personal.getPersonalPermissions(member));
		// A member without a member blueprint for this personal copy gets null, not an empty set.
		assertNull(personal.getPersonalPermissions(member(realm, new User())));
	}

	@Test
	public void groupMembershipsGrantByTheMembersPermissions() {
		authorize(shared, group, RealmCustomizedBlueprintAuthorizedGroupPermissions.EVERYONE_EDIT,
				RealmCustomizedBlueprintAuthorizedGroupPermissions.GROUPADMIN_OWNER,
				RealmCustomizedBlueprintAuthorizedGroupPermissions.GROUPADMIN_RESHARE);
		// The membership is returned so the test can edit its live permission set below; while
		// PENDING is present the expected result is an empty set, not the null an unauthorized
		// member gets.
		RealmGroupMember membership = join(member, group, RealmGroupMemberPermissions.VIEWBLUEPRINTS,
				RealmGroupMemberPermissions.PENDING);
		// a pending membership grants view only
		assertEquals(set(), shared.getSharedPermissions(member));

		// GROUPADMIN_* only for the group's admins
		membership.getPermissions().remove(RealmGroupMemberPermissions.PENDING);
		// With PENDING removed, only EVERYONE_EDIT applies.
		assertEquals(set(RealmBlueprintPermissions.EDIT), shared.getSharedPermissions(member));
		// The lookup is repeated after each edit of the set and sees the change.
		membership.getPermissions().add(RealmGroupMemberPermissions.ADMIN);
		// ADMIN unlocks both GROUPADMIN_ grants, so OWNER and RESHARE join EDIT.
		assertEquals(set(RealmBlueprintPermissions.EDIT, RealmBlueprintPermissions.OWNER, RealmBlueprintPermissions.RESHARE),
				shared.getSharedPermissions(member));
	}

	@Test
	public void withoutAuthorizationThereAreNoPermissions() {
		// The group authorization is kept so it can be passed back as the third argument below.
		RealmCustomizedBlueprintAuthorizedGroup authorization = authorize(shared, group,
				RealmCustomizedBlueprintAuthorizedGroupPermissions.EVERYONE_EDIT);
		join(member, group, RealmGroupMemberPermissions.VIEWBLUEPRINTS);

		// an excluded share authorization is skipped
		assertNull(PermissionsService.getSharedPermissions(shared, member, authorization));
		RealmMember other = member(realm, new User());
		// The member's only grant is this own authorization, so passing it as the third argument
		// leaves nothing and the result is null.
		RealmCustomizedBlueprintAuthorizedMember own = authorize(shared, other,
				RealmCustomizedBlueprintAuthorizedMemberPermissions.EDIT);
		assertNull(PermissionsService.getSharedPermissions(shared, other, own));
		// not in an authorized group
		assertNull(shared.getSharedPermissions(member(realm, new User())));
		// a base blueprint is not shared
		assertNull(PermissionsService.getSharedPermissions(base, member, null));
	}

	@Test
	public void memberOfAnotherRealmIsRefused() {
		try {
			// realm() builds a second realm, so this member does not belong to the realm of shared
			// and the call must throw IllegalArgumentException.
			shared.getSharedPermissions(member(realm(), new User()));
			// Reached only if no exception was thrown.
			fail("a member of another realm was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
