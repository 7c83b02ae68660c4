/*
 * Builds at least one instance of each entity type, persists them all in one transaction, evicts
 * the shared cache and reads everything back through a fresh EntityManager to compare values.
 * store collects entities in creation order, and all links are set before the single persist loop
 * runs. ScopedProperty subclasses are found through the JPA metamodel and created reflectively, so
 * a new concrete subclass gets stored and checked without editing the test but changes the
 * expected count. The generated ids needed for em.find travel from storeGraph to check in an Ids
 * holder.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.pulse2.model.example.Example;
import com.privavik.pulse2.model.properties.BinaryProperty;
import com.privavik.pulse2.model.properties.BinaryPropertyContent;
import com.privavik.pulse2.model.properties.BlueprintReferenceProperty;
import com.privavik.pulse2.model.properties.BooleanProperty;
import com.privavik.pulse2.model.properties.IntegerProperty;
import com.privavik.pulse2.model.properties.ScopedProperty;
import com.privavik.pulse2.model.properties.StringProperty;
import com.privavik.pulse2.model.properties.UserReferenceProperty;
import com.privavik.pulse2.model.usage.ProfileEntry;
import com.privavik.pulse2.model.usage.ProfileEntryIU;
import com.privavik.pulse2.model.usage.ProfileEntryId;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.metamodel.EntityType;

import org.eclipse.maynstall.common.type.BinaryData;
import org.eclipse.maynstall.common.type.MetaData;
import org.junit.Test;

/**
 * Job 1: every entity of the unit {@code pulse2} persists and reads back.
 */
public class PersistenceTest {

	/**
	 * Entities to persist, in creation order; each is passed to persist explicitly.
	 */
	private final List<Object> stored = new ArrayList<Object>();

	/**
	 * Records the entity and returns it, so creating and registering fit in one expression.
	 */
	private <T> T store(T entity) {
		stored.add(entity);
		return entity;
	}

	@Test
	public void everyEntityReadsBackWhatWasStored() throws Exception {
		// The finally block closes the factory even when storing or an assertion fails.
		EntityManagerFactory factory = Example.open("persistence");
		try {
			Ids ids = storeGraph(factory);
			// Evicting the shared cache makes check load rows from the database rather than the
			// instances just stored.
			factory.getCache().evictAll();
			// A new EntityManager starts with an empty persistence context, so find and queries
			// return freshly loaded instances.
			EntityManager em = factory.createEntityManager();
			check(em, ids);
			em.close();
		} finally {
			factory.close();
		}
	}

	/**
	 * Generated ids read after the commit and used by check to find the same rows.
	 */
	private static class Ids {
		int realm, icon, member, group, groupMember, authorizedGroup, authorizedMember, base;
	}

	private Ids storeGraph(EntityManagerFactory factory) throws Exception {
		// Most entities below point at this realm directly or through a folder, site set,
		// blueprint or member.
		Realm realm = store(new Realm());
		realm.setRealmId("realm-one");
		realm.setBillableEntity(store(new BillableEntity()));
		NavigationFolder folder = store(new NavigationFolder());
		folder.setParentRealm(realm);
		RealmCatalog catalog = store(new RealmCatalog());
		catalog.setParent(folder);
		catalog.setType(RealmCatalogType.SOFTWARE_FLAT);
		RealmIcon icon = store(new RealmIcon());
		icon.setRealm(realm);
		// check expects exactly the bytes 1, 2, 3 back from the reloaded icon.
		icon.setImage(new BinaryData(new byte[] { 1, 2, 3 }));

		UpdateSite site = store(new UpdateSite());
		// The site's id is its URL, and the meta cache below reuses the same id.
		site.setId("http://updates.example.com/tools");
		UpdateSiteMetaCache cache = store(new UpdateSiteMetaCache());
		cache.setId(site.getId());
		RealmUpdateSiteSet siteSet = store(new RealmUpdateSiteSet());
		siteSet.setParentAsRealm(realm);
		RealmUpdateSite realmSite = store(new RealmUpdateSite());
		realmSite.setSiteSet(siteSet);
		realmSite.setUpdateSite(site);
		RealmInstallableUnitMeta iu = store(new RealmInstallableUnitMeta());
		iu.setUpdateSite(realmSite);
		iu.setDefaultResolverInclusionMode(IUResolverInclusionMode.OPTIONAL);
		store(new RealmInstallableUnitVersionMeta()).setInstallableUnitMeta(iu);

		RealmSoftware software = store(new RealmSoftware());
		software.setRealm(realm);
		software.setSoftwareId("org.example.tools");
		store(new RealmSoftwareRequiredCapability()).setSoftware(software);
		RealmCategory category = store(new RealmCategory());
		category.setCatalog(catalog);
		category.setSoftware(Collections.singleton(software));

		// Only the freelance flag is set here; check later expects FREELANCE as the base's
		// specified required enablements.
		RealmBlueprint base = store(new RealmBlueprint());
		base.setRealm(realm);
		base.setRequiresFreelance(true);
		base.setSpecifiedIcon(icon);
		RealmBlueprintRequiredCapability capability = store(new RealmBlueprintRequiredCapability());
		capability.setBlueprint(base);
		capability.setRelatedSoftware(software);
		RealmBlueprintSystemConfiguration configuration = store(new RealmBlueprintSystemConfiguration());
		configuration.setBlueprint(base);
		configuration.setType(SystemConfigurationType.LAUNCHARGUMENTS);
		configuration.setDataXML(MetaData.fromXMLString("<launchArguments/>"));
		// shared refines base and personal refines shared; the invitation, authorizations and
		// member blueprint refer to these.
		RealmCustomizedBlueprint shared = store(new RealmCustomizedBlueprint());
		shared.setBlueprint(base);
		RealmPersonalBlueprint personal = store(new RealmPersonalBlueprint());
		personal.setBlueprint(shared);

		User user = store(new User());
		UserEmail email = store(new UserEmail());
		email.setId("ada@example.com");
		email.setUser(user);
		Payment payment = store(new Payment());
		payment.setUser(user);
		UserEnablement enablement = store(new UserEnablement());
		enablement.setUser(user);
		enablement.setPayment(payment);
		UserPrivateData privateData = store(new UserPrivateData());
		privateData.setUser(user);
		privateData.generateKeys();
		Invitation invitation = store(new Invitation());
		invitation.setBlueprint(shared);
		invitation.setInviter(user);

		RealmMember member = store(new RealmMember());
		member.setUser(user);
		member.setRealm(realm);
		// EnumSet is not imported, so this is a type of this package built from the enum class,
		// not java.util.EnumSet.
		member.setPermissions(new EnumSet<RealmPermissions>(RealmPermissions.class));
		member.getPermissions().add(RealmPermissions.MANAGER_USER);
		member.getPermissions().add(RealmPermissions.ADMIN);
		RealmGroup group = store(new RealmGroup());
		group.setRealm(realm);
		group.getRequiredEnablements().add(UserEnablementType.FREELANCE);
		RealmGroupMember groupMember = store(new RealmGroupMember());
		groupMember.setGroup(group);
		groupMember.setMember(member);
		groupMember.getPermissions().add(RealmGroupMemberPermissions.VIEWMEMBERS);
		RealmCustomizedBlueprintAuthorizedGroup authorizedGroup = store(new RealmCustomizedBlueprintAuthorizedGroup());
		authorizedGroup.setBlueprint(shared);
		authorizedGroup.setGroup(group);
		authorizedGroup.getPermissions().add(RealmCustomizedBlueprintAuthorizedGroupPermissions.GROUPADMIN_RESHARE);
		RealmCustomizedBlueprintAuthorizedMember authorizedMember = store(new RealmCustomizedBlueprintAuthorizedMember());
		authorizedMember.setBlueprint(shared);
		authorizedMember.setMember(member);
		authorizedMember.getPermissions().add(RealmCustomizedBlueprintAuthorizedMemberPermissions.OWNER);
		RealmMemberBlueprint memberBlueprint = store(new RealmMemberBlueprint());
		memberBlueprint.setMember(member);
		memberBlueprint.setPersonalBlueprint(personal);
		UserInvitedToGroupNotification invited = store(new UserInvitedToGroupNotification());
		invited.setMember(member);
		invited.setGroupMembership(groupMember);
		UserAuthorizedForProfileNotification authorized = store(new UserAuthorizedForProfileNotification());
		authorized.setMember(member);
		authorized.setAuthorizedMember(authorizedMember);

		// ProfileEntry has a composite key of user id, handshake and customized blueprint id; the
		// IU repeats the same three values and nothing else links them, yet check expects it among
		// the entry's installable units.
		ProfileEntry entry = store(new ProfileEntry());
		entry.setUserID(7);
		entry.setHandshake("f81d4fae-7dec-11d0-a765-00a0c91e6bf6");
		entry.setCustomizedBlueprintID(11);
		ProfileEntryIU entryIU = store(new ProfileEntryIU());
		entryIU.setUserID(7);
		entryIU.setHandshake(entry.getHandshake());
		entryIU.setCustomizedBlueprintID(11);
		entryIU.setInstallableUnitName("org.example.tools.feature");
		entryIU.setInstallableUnitVersion("1.0.0");

		// One content row shared by every binary property; check expects the bytes 4, 5 from each.
		BinaryPropertyContent content = store(new BinaryPropertyContent());
		content.setId("content");
		content.setBinaryData(new BinaryData(new byte[] { 4, 5 }));
		// Every concrete ScopedProperty entity type gets exactly one instance, named by its simple
		// class name; abstract types are skipped because they cannot be instantiated.
		for (EntityType<?> type : factory.getMetamodel().getEntities()) {
			Class<?> javaType = type.getJavaType();
			if (ScopedProperty.class.isAssignableFrom(javaType) && !Modifier.isAbstract(javaType.getModifiers())) {
				// Class.newInstance needs an accessible no-argument constructor on each subclass.
				ScopedProperty property = (ScopedProperty) store(javaType.newInstance());
				property.setName(javaType.getSimpleName());
				setValue(property, content, base, user);
				// getMethods lists public methods including inherited ones, so setters declared on
				// a superclass are called too.
				for (Method setter : javaType.getMethods()) {
					if (setter.getName().equals("setRealm")) {
						setter.invoke(property, realm);
					} else if (setter.getName().equals("setBrandedInstallerId")) {
						setter.invoke(property, "installer");
					} else if (setter.getName().equals("setBlueprint")) {
						// base is passed when the setter's parameter type accepts it, otherwise
						// the customized blueprint.
						setter.invoke(property, setter.getParameterTypes()[0].isInstance(base) ? base : shared);
					}
				}
			}
		}

		// If persist or commit throws, the exception leaves storeGraph and the test's finally
		// block still closes the factory.
		EntityManager em = factory.createEntityManager();
		em.getTransaction().begin();
		for (Object entity : stored) {
			em.persist(entity);
		}
		em.getTransaction().commit();
		em.close();

		// Read after commit, once the provider has assigned the generated ids.
		Ids ids = new Ids();
		ids.realm = realm.getId();
		ids.icon = icon.getId();
		ids.member = member.getId();
		ids.group = group.getId();
		ids.groupMember = groupMember.getId();
		ids.authorizedGroup = authorizedGroup.getId();
		ids.authorizedMember = authorizedMember.getId();
		ids.base = base.getId();
		return ids;
	}

	/**
	 * Derives each value from the property name so check can recompute it: a property whose name
	 * has 15 characters gets integer value 15, a string property named N gets "value of N". Any
	 * other kind reaches the final cast and throws ClassCastException, so a new kind needs a
	 * branch here and in check.
	 */
	private static void setValue(ScopedProperty property, BinaryPropertyContent content, RealmBlueprint base, User user) {
		String name = property.getName();
		if (property instanceof StringProperty) {
			((StringProperty) property).setStringValue("value of " + name);
		} else if (property instanceof IntegerProperty) {
			((IntegerProperty) property).setIntegerValue(name.length());
		} else if (property instanceof BooleanProperty) {
			((BooleanProperty) property).setBooleanValue(Boolean.TRUE);
		} else if (property instanceof BinaryProperty) {
			((BinaryProperty) property).setAlias("alias of " + name);
			((BinaryProperty) property).setContent(content);
		} else if (property instanceof BlueprintReferenceProperty) {
			((BlueprintReferenceProperty) property).setBlueprint(base);
		} else {
			((UserReferenceProperty) property).setUser(user);
		}
	}

	/**
	 * First pass: every concrete entity type must return an instance of exactly its own class;
	 * second pass: stored values are compared field by field.
	 */
	private void check(EntityManager em, Ids ids) {
		// an instance of every concrete entity reads back as its own class
		for (EntityType<?> type : em.getMetamodel().getEntities()) {
			Class<?> javaType = type.getJavaType();
			if (!Modifier.isAbstract(javaType.getModifiers())) {
				// A JPQL query over a type also returns its subclasses, so the concrete classes
				// are collected and the exact type must be among them.
				Set<Class<?>> classes = new HashSet<Class<?>>();
				// type.getName() is the entity name JPQL expects after FROM.
				for (Object entity : em.createQuery("SELECT e FROM " + type.getName() + " e").getResultList()) {
					classes.add(entity.getClass());
				}
				assertTrue(javaType.getName(), classes.contains(javaType));
			}
		}

		Realm realm = em.find(Realm.class, ids.realm);
		assertEquals("realm-one", realm.getRealmId());
		// storeGraph set only the folder's parent realm, so this expects the navigation root,
		// reached from the realm's side, to lead back to the same realm.
		assertEquals(realm, realm.getNavigationRoot().getRealm());
		assertArrayEquals(new byte[] { 1, 2, 3 }, em.find(RealmIcon.class, ids.icon).getImage().getBytes());

		RealmMember member = em.find(RealmMember.class, ids.member);
		// set yields a Set, so the order in which the two permissions were added does not matter.
		assertEquals(set(RealmPermissions.ADMIN, RealmPermissions.MANAGER_USER), member.getPermissions());
		assertEquals(set(UserEnablementType.FREELANCE),
				em.find(RealmGroup.class, ids.group).getRequiredEnablements());
		assertEquals(set(RealmGroupMemberPermissions.VIEWMEMBERS),
				em.find(RealmGroupMember.class, ids.groupMember).getPermissions());
		assertEquals(set(RealmCustomizedBlueprintAuthorizedGroupPermissions.GROUPADMIN_RESHARE),
				em.find(RealmCustomizedBlueprintAuthorizedGroup.class, ids.authorizedGroup).getPermissions());
		assertEquals(set(RealmCustomizedBlueprintAuthorizedMemberPermissions.OWNER),
				em.find(RealmCustomizedBlueprintAuthorizedMember.class, ids.authorizedMember).getPermissions());
		// storeGraph only called setRequiresFreelance(true) on the base, yet FREELANCE is expected
		// here.
		assertEquals(set(UserEnablementType.FREELANCE),
				em.find(RealmBlueprint.class, ids.base).getSpecifiedRequiredEnablements());

		// The composite key is rebuilt from the same three values storeGraph used.
		ProfileEntryId entryId = new ProfileEntryId();
		entryId.userID = 7;
		entryId.handshake = "f81d4fae-7dec-11d0-a765-00a0c91e6bf6";
		entryId.customizedBlueprintID = 11;
		ProfileEntry entry = em.find(ProfileEntry.class, entryId);
		assertEquals(1, entry.getInstallableUnits().size());
		ProfileEntryIU entryIU = entry.getInstallableUnits().iterator().next();
		assertEquals("org.example.tools.feature", entryIU.getInstallableUnitName());
		assertEquals("1.0.0", entryIU.getInstallableUnitVersion());
		// The IU must point back to the entry found by key.
		assertEquals(entry, entryIU.getEntry());

		// A polymorphic query that returns instances of every ScopedProperty subclass.
		List<?> properties = em.createQuery("SELECT p FROM ScopedProperty p").getResultList();
		for (Object each : properties) {
			ScopedProperty property = (ScopedProperty) each;
			String name = property.getName();
			// The stored name equals the class's simple name and drives each expected value, so no
			// per-class expectations are kept.
			assertEquals(property.getClass().getSimpleName(), name);
			if (property instanceof StringProperty) {
				assertEquals("value of " + name, ((StringProperty) property).getStringValue());
			} else if (property instanceof IntegerProperty) {
				assertEquals(Integer.valueOf(name.length()), ((IntegerProperty) property).getIntegerValue());
			} else if (property instanceof BooleanProperty) {
				assertEquals(Boolean.TRUE, ((BooleanProperty) property).isBooleanValue());
			} else if (property instanceof BinaryProperty) {
				assertEquals("alias of " + name, ((BinaryProperty) property).getAlias());
				assertArrayEquals(new byte[] { 4, 5 }, ((BinaryProperty) property).getContent().getBinaryData().getBytes());
			} else if (property instanceof BlueprintReferenceProperty) {
				// Compared by id, since the reloaded blueprint is a different instance from the
				// one stored.
				assertEquals(ids.base, ((BlueprintReferenceProperty) property).getBlueprint().getId());
			} else {
				// The member and the properties are loaded by the same EntityManager, so the user
				// reached through the member is compared with each referenced user.
				assertEquals(member.getUser(), ((UserReferenceProperty) property).getUser());
			}
		}
		// 27 is the number of concrete ScopedProperty entity types, since the metamodel loop
		// stored exactly one of each; adding or removing a subclass changes it.
		assertEquals(27, properties.size());
	}
}
