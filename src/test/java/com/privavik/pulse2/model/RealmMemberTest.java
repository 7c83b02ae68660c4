/*
 * Checks how a realm member merges its own groups, notifications and shared blueprints with those
 * of its parent member, collects blueprints of the same user across realms, and how group size
 * limits and notification messages are computed. The fields are rebuilt for every test, and the
 * instance initializer makes member a child of parent and names the user Ada, the name the filled
 * messages later show.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.authorize;
import static com.privavik.pulse2.model.Fixtures.base;
import static com.privavik.pulse2.model.Fixtures.customized;
import static com.privavik.pulse2.model.Fixtures.group;
import static com.privavik.pulse2.model.Fixtures.join;
import static com.privavik.pulse2.model.Fixtures.member;
import static com.privavik.pulse2.model.Fixtures.memberBlueprint;
import static com.privavik.pulse2.model.Fixtures.realm;
import static com.privavik.pulse2.model.Fixtures.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * Job 12: members, groups and notifications.
 */
public class RealmMemberTest {

	private final Realm realm = realm();
	private final User user = new User();
	private final RealmMember parent = member(realm, new User());
	private final RealmMember member = member(realm, user);
	{
		user.setDisplayName("Ada");
		member.setParentMember(parent);
	}

	/**
	 * Links the notification to the member, sets mode NEW and adds it to the member's list; the
	 * test then expects it to count as unread until markRead.
	 */
	private static <T extends RealmMemberNotification> T notify(RealmMember member, T notification) {
		notification.setMember(member);
		notification.setMode(RealmMemberNotificationMode.NEW);
		member.getNotifications().add(notification);
		return notification;
	}

	@Test
	public void memberHasTheGroupsAndNotificationsOfItsParent() {
		RealmGroupMember own = join(member, group(realm, "Developers"));
		RealmGroupMember inherited = join(parent, group(realm, "Everyone"));
		RealmMemberNotification unread = notify(member, new UserInvitedToGroupNotification());
		RealmMemberNotification read = notify(parent, new UserInvitedToGroupNotification());
		// Only the parent's notification is read, so the child's unread list must hold just its
		// own one.
		read.markRead();

		// Both results are the union of the member's own entries and the parent's.
		assertEquals(set(own, inherited), member.getAllGroups());
		assertEquals(set(unread, read), member.getAllNotifications());
		assertEquals(Collections.singletonList(unread), member.getUnreadNotifications());
		assertTrue(read.hasBeenRead());
		// After markRead the next call returns an empty list, so unread notifications are worked
		// out on each call.
		unread.markRead();
		assertTrue(member.getUnreadNotifications().isEmpty());
	}

	@Test
	public void sharedBlueprintsLeaveOutPrivateOnes() {
		RealmBlueprint base = base(realm);
		RealmCustomizedBlueprint sharedWithMember = customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE);
		RealmCustomizedBlueprint privateOne = customized(base, RealmCustomizedBlueprintMode.PRIVATE);
		RealmCustomizedBlueprint sharedWithGroup = customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE);
		// The member is authorized directly on one shared blueprint and on the private one; the
		// group, which only the parent joined, is authorized on the other shared blueprint and on
		// the private one.
		authorize(sharedWithMember, member);
		authorize(privateOne, member);
		RealmGroup group = group(realm, "Everyone");
		join(parent, group);
		authorize(sharedWithGroup, group);
		authorize(privateOne, group);

		// Both routes count, including the parent's group, while the PRIVATE blueprint is left out
		// although it is authorized both ways.
		assertEquals(set(sharedWithMember, sharedWithGroup), member.getSharedBlueprints());
	}

	@Test
	public void allBlueprintsAreThoseOfTheUserInEveryRealm() {
		RealmCustomizedBlueprint customized = customized(base(realm), RealmCustomizedBlueprintMode.PRIVATE);
		RealmMemberBlueprint here = memberBlueprint(member, customized, null);
		// The same user is a member of a second realm, and its blueprint there must still appear
		// in getAllBlueprints of the member here.
		Realm otherRealm = realm();
		RealmMemberBlueprint there = memberBlueprint(member(otherRealm, user),
				customized(base(otherRealm), RealmCustomizedBlueprintMode.PRIVATE), null);

		assertEquals(set(here, there), member.getAllBlueprints());
	}

	@Test
	public void freelanceGroupsHaveNoMaximumSize() {
		// A group without required enablements takes the realm's maximum of 25; once it requires
		// FREELANCE the maximum becomes -1.
		realm.setMaximumGroupSize(25);
		RealmGroup group = group(realm, "Developers");
		assertEquals(25, group.getMaximumGroupSize());
		group.getRequiredEnablements().add(UserEnablementType.FREELANCE);
		assertEquals(-1, group.getMaximumGroupSize());
	}

	@Test
	public void notificationsFillTheirMessages() {
		RealmGroupMember membership = join(member, group(realm, "Developers"));
		UserInvitedToGroupNotification invited = notify(member, new UserInvitedToGroupNotification());
		invited.setTitle("Invitation");
		// Without a message template the fixed error text is returned.
		assertEquals("Error - no message set", invited.getDisplayedMessage());
		invited.setMessage("{0} invited you to {1}");
		// {0} and {1} become Unknown while inviter and group are missing; once set they become the
		// user's display name and the group's name.
		assertEquals("Unknown invited you to Unknown", invited.getDisplayedMessage());
		invited.setInvitedBy(user);
		invited.setGroupMembership(membership);
		assertEquals("Ada invited you to Developers", invited.getDisplayedMessage());
		assertEquals("Invitation", invited.getDisplayedTitle());

		UserAuthorizedForProfileNotification authorized = notify(member, new UserAuthorizedForProfileNotification());
		authorized.setMessage("{0} shared {1} with you");
		// With no authorization the blueprint shows as Unknown with a no-longer-accessible note;
		// once authorized, {1} is the specified title of the base blueprint.
		assertEquals("Unknown shared Unknown (no longer accessible) with you", authorized.getDisplayedMessage());
		RealmBlueprint base = base(realm);
		base.setSpecifiedTitle("Java IDE");
		authorized.setInvitedBy(user);
		authorized.setAuthorizedMember(authorize(customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE), member));
		assertEquals("Ada shared Java IDE with you", authorized.getDisplayedMessage());
		// Nothing marked this notification read, so it stays unread.
		assertFalse(authorized.hasBeenRead());
	}
}
