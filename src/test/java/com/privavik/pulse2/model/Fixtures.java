/*
 * Builds the entities that the tests share, setting both sides of most relations and giving each
 * new collection an empty HashSet so that later helpers can add to it. The helpers are called
 * bottom up: first realm, then the base, customized and personal blueprints, then a member and its
 * member blueprint. Some links are one-sided: a customized blueprint is not added to its base, a
 * group is not added to its realm, and join adds the membership only to the member's groups.
 */
package com.privavik.pulse2.model;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.maynstall.common.type.MetaData;

/**
 * Builds the objects that the tests share, joined as the server joins them.
 */
class Fixtures {

	/**
	 * Uses a HashSet, so duplicates collapse and order is lost; assertEquals then compares the
	 * sets without regard to order.
	 */
	static <T> Set<T> set(T... elements) {
		return new HashSet<T>(Arrays.asList(elements));
	}

	/** Gives an entity the id that the database would give it. */
	static void setId(Object entity, int id) throws Exception {
		// Climbs to the highest class below Object and looks for id there; if id is declared on a
		// lower class, getDeclaredField throws NoSuchFieldException.
		Class<?> type = entity.getClass();
		while (type.getSuperclass() != Object.class) {
			type = type.getSuperclass();
		}
		Field field = type.getDeclaredField("id");
		field.setAccessible(true);
		// setInt needs an int field, so it fails for any other field type.
		field.setInt(entity, id);
	}

	static Realm realm() {
		Realm realm = new Realm();
		// The blueprints set must exist before base adds to it.
		realm.setBlueprints(new HashSet<RealmBlueprint>());
		return realm;
	}

	static RealmBlueprint base(Realm realm) {
		RealmBlueprint base = new RealmBlueprint();
		base.setRealm(realm);
		realm.getBlueprints().add(base);
		return base;
	}

	static RealmCustomizedBlueprint customized(RealmBlueprint base, RealmCustomizedBlueprintMode mode) {
		RealmCustomizedBlueprint customized = new RealmCustomizedBlueprint();
		customized.setBlueprint(base);
		customized.setMode(mode);
		// Empty authorization sets let both authorize helpers add to them.
		customized.setAuthorizedGroups(new HashSet<RealmCustomizedBlueprintAuthorizedGroup>());
		customized.setAuthorizedMembers(new HashSet<RealmCustomizedBlueprintAuthorizedMember>());
		return customized;
	}

	static RealmPersonalBlueprint personal(RealmCustomizedBlueprint customized) {
		RealmPersonalBlueprint personal = new RealmPersonalBlueprint();
		personal.setBlueprint(customized);
		return personal;
	}

	/** The member's blueprint of the customized blueprint, through the personal one if given. */
	static RealmMemberBlueprint memberBlueprint(RealmMember member, RealmCustomizedBlueprint customized,
			RealmPersonalBlueprint personal) {
		RealmMemberBlueprint memberBlueprint = new RealmMemberBlueprint();
		memberBlueprint.setMember(member);
		memberBlueprint.setBlueprint(customized);
		memberBlueprint.setPersonalBlueprint(personal);
		// personal may be null, as the launch test passes it; the back link is set only when it is
		// given.
		if (personal != null) {
			personal.setMemberBlueprint(memberBlueprint);
		}
		member.getBlueprints().add(memberBlueprint);
		return memberBlueprint;
	}

	static RealmMember member(Realm realm, User user) {
		RealmMember member = new RealmMember();
		member.setRealm(realm);
		member.setUser(user);
		member.setGroups(new HashSet<RealmGroupMember>());
		member.setAuthorizedBlueprints(new HashSet<RealmCustomizedBlueprintAuthorizedMember>());
		member.setBlueprints(new HashSet<RealmMemberBlueprint>());
		member.setNotifications(new HashSet<RealmMemberNotification>());
		// A user shared by several members keeps its set; only a user without one gets a new set.
		if (user.getRealms() == null) {
			user.setRealms(new HashSet<RealmMember>());
		}
		user.getRealms().add(member);
		return member;
	}

	static RealmGroup group(Realm realm, String name) {
		RealmGroup group = new RealmGroup();
		group.setRealm(realm);
		group.setName(name);
		group.setAuthorizedBlueprints(new HashSet<RealmCustomizedBlueprintAuthorizedGroup>());
		return group;
	}

	static RealmGroupMember join(RealmMember member, RealmGroup group, RealmGroupMemberPermissions... permissions) {
		RealmGroupMember membership = new RealmGroupMember();
		membership.setMember(member);
		membership.setGroup(group);
		// Adds to the set that getPermissions returns, so the membership must already provide one.
		membership.getPermissions().addAll(Arrays.asList(permissions));
		member.getGroups().add(membership);
		return membership;
	}

	static RealmCustomizedBlueprintAuthorizedGroup authorize(RealmCustomizedBlueprint customized, RealmGroup group,
			RealmCustomizedBlueprintAuthorizedGroupPermissions... permissions) {
		RealmCustomizedBlueprintAuthorizedGroup authorization = new RealmCustomizedBlueprintAuthorizedGroup();
		authorization.setBlueprint(customized);
		authorization.setGroup(group);
		authorization.getPermissions().addAll(Arrays.asList(permissions));
		customized.getAuthorizedGroups().add(authorization);
		group.getAuthorizedBlueprints().add(authorization);
		return authorization;
	}

	static RealmCustomizedBlueprintAuthorizedMember authorize(RealmCustomizedBlueprint customized, RealmMember member,
			RealmCustomizedBlueprintAuthorizedMemberPermissions... permissions) {
		RealmCustomizedBlueprintAuthorizedMember authorization = new RealmCustomizedBlueprintAuthorizedMember();
		authorization.setBlueprint(customized);
		authorization.setMember(member);
		authorization.getPermissions().addAll(Arrays.asList(permissions));
		customized.getAuthorizedMembers().add(authorization);
		member.getAuthorizedBlueprints().add(authorization);
		return authorization;
	}

	static RealmBlueprintSystemConfiguration configuration(AbstractRealmBlueprint blueprint, SystemConfigurationType type) {
		RealmBlueprintSystemConfiguration configuration = new RealmBlueprintSystemConfiguration();
		configuration.setType(type);
		// Each configuration starts with an empty configuration element as its data XML.
		configuration.setDataXML(MetaData.fromXMLString("<configuration/>"));
		configuration.setBlueprint(blueprint);
		// Adds to the set that the blueprint returns, so the blueprint must already provide one.
		blueprint.getSystemConfigurations().add(configuration);
		return configuration;
	}

	static RealmBlueprintRequiredCapability capability(AbstractRealmBlueprint blueprint, String name) {
		RealmBlueprintRequiredCapability capability = new RealmBlueprintRequiredCapability();
		capability.setName(name);
		capability.setBlueprint(blueprint);
		blueprint.getRequiredCapabilities().add(capability);
		return capability;
	}

	/** A set of update sites for the given URIs, not yet given a parent. */
	static RealmUpdateSiteSet sites(String... uris) {
		RealmUpdateSiteSet siteSet = new RealmUpdateSiteSet();
		siteSet.setUpdateSites(new HashSet<RealmUpdateSite>());
		for (String uri : uris) {
			UpdateSite site = new UpdateSite();
			// The site id is the URI string itself; each site links to its set, and the set holds
			// the site.
			site.setId(uri);
			RealmUpdateSite realmSite = new RealmUpdateSite();
			realmSite.setUpdateSite(site);
			realmSite.setSiteSet(siteSet);
			siteSet.getUpdateSites().add(realmSite);
		}
		return siteSet;
	}
}
