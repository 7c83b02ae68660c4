/*
 * Builds a realm with one update site, a base blueprint and its shared customized form, a group
 * authorized on that form and a member in the group, and persists them in one transaction. Main
 * then clears the shared cache and loads the member's blueprint through a second entity manager,
 * so the printed title, version, update site URIs and shared permissions come from the stored
 * rows.
 */
package com.privavik.pulse2.model.example;

import com.privavik.pulse2.model.Realm;
import com.privavik.pulse2.model.RealmBlueprint;
import com.privavik.pulse2.model.RealmCustomizedBlueprint;
import com.privavik.pulse2.model.RealmCustomizedBlueprintAuthorizedGroup;
import com.privavik.pulse2.model.RealmCustomizedBlueprintAuthorizedGroupPermissions;
import com.privavik.pulse2.model.RealmCustomizedBlueprintMode;
import com.privavik.pulse2.model.RealmGroup;
import com.privavik.pulse2.model.RealmGroupMember;
import com.privavik.pulse2.model.RealmGroupMemberPermissions;
import com.privavik.pulse2.model.RealmMember;
import com.privavik.pulse2.model.RealmMemberBlueprint;
import com.privavik.pulse2.model.RealmUpdateSite;
import com.privavik.pulse2.model.RealmUpdateSiteSet;
import com.privavik.pulse2.model.UpdateSite;
import com.privavik.pulse2.model.User;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The library's example: stores a small realm in the persistence unit {@code pulse2} on an
 * in-memory H2 database, reads a member's blueprint back and prints what the model computes
 * from it.
 */
public class Example {

	/** Opens {@code pulse2} on a new in-memory H2 database of that name, creating its tables. */
	public static EntityManagerFactory open(String database) {
		// These settings override the persistence unit's own properties of the same names.
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("javax.persistence.jdbc.driver", "org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection closes, so
		// data committed by one entity manager is still there for the next; NON_KEYWORDS=USER lets
		// H2 accept USER as a plain identifier.
		settings.put("javax.persistence.jdbc.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=USER");
		settings.put("eclipselink.ddl-generation", "create-tables");
		settings.put("eclipselink.logging.level", "WARNING");
		return Persistence.createEntityManagerFactory("pulse2", settings);
	}

	public static void main(String[] args) {
		EntityManagerFactory factory = open("example");
		try {
			int id = store(factory);
			// Without this eviction, find could return the objects cached at persist time instead
			// of reading the rows back.
			factory.getCache().evictAll();
			EntityManager em = factory.createEntityManager();
			RealmMemberBlueprint blueprint = em.find(RealmMemberBlueprint.class, id);
			System.out.println("Title: " + blueprint.getTitle());
			System.out.println("Version: " + blueprint.getVersion());
			System.out.println("Update sites: " + blueprint.getUpdateSiteURIs());
			System.out.println("Shared permissions: "
					+ blueprint.getBlueprint().getSharedPermissions(blueprint.getMember()));
			em.close();
		} finally {
			factory.close();
		}
	}

	/** Stores the realm and returns the id of the member's blueprint. */
	private static int store(EntityManagerFactory factory) {
		Realm realm = new Realm();
		realm.setName("Example realm");
		UpdateSite site = new UpdateSite();
		site.setId("http://updates.example.com/pulse");
		RealmUpdateSiteSet realmSites = new RealmUpdateSiteSet();
		// The site set belongs to the realm, and realmSite links that set to the update site whose
		// id is its URL.
		realmSites.setParentAsRealm(realm);
		RealmUpdateSite realmSite = new RealmUpdateSite();
		realmSite.setSiteSet(realmSites);
		realmSite.setUpdateSite(site);

		RealmBlueprint base = new RealmBlueprint();
		base.setRealm(realm);
		base.setSpecifiedTitle("Java development");
		RealmCustomizedBlueprint shared = new RealmCustomizedBlueprint();
		shared.setBlueprint(base);
		shared.setMode(RealmCustomizedBlueprintMode.SHARED_PRIVATE);

		RealmGroup group = new RealmGroup();
		group.setRealm(realm);
		group.setName("Developers");
		RealmCustomizedBlueprintAuthorizedGroup authorization = new RealmCustomizedBlueprintAuthorizedGroup();
		authorization.setBlueprint(shared);
		authorization.setGroup(group);
		authorization.getPermissions().add(RealmCustomizedBlueprintAuthorizedGroupPermissions.EVERYONE_EDIT);

		User user = new User();
		user.setDisplayName("Ada");
		RealmMember member = new RealmMember();
		member.setUser(user);
		member.setRealm(realm);
		RealmGroupMember membership = new RealmGroupMember();
		membership.setGroup(group);
		membership.setMember(member);
		// The member's permission within the group, kept apart from the group's EVERYONE_EDIT
		// permission on the shared blueprint.
		membership.getPermissions().add(RealmGroupMemberPermissions.VIEWBLUEPRINTS);
		RealmMemberBlueprint memberBlueprint = new RealmMemberBlueprint();
		memberBlueprint.setMember(member);
		memberBlueprint.setBlueprint(shared);

		EntityManager em = factory.createEntityManager();
		em.getTransaction().begin();
		// Every object built above is persisted explicitly, so the stored graph does not rely on
		// cascades between entities.
		for (Object entity : new Object[] { realm, site, realmSites, realmSite, base, shared, group,
				authorization, user, member, membership, memberBlueprint }) {
			em.persist(entity);
		}
		em.getTransaction().commit();
		em.close();
		// Read after the commit; main uses it to find the blueprint in a separate entity manager.
		return memberBlueprint.getId();
	}
}
