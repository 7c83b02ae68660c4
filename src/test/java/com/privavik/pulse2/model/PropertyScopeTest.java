/*
 * Checks the ordering of property scope types and the equality of scope objects used as HashMap
 * keys. Scopes for an entity are built either from the entity or from a bare numeric id, and
 * lookups expect both forms to match when the ids are equal; a different id, a different scope
 * kind or a different installer id finds nothing.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.setId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.pulse2.model.properties.HostScope;
import com.privavik.pulse2.model.properties.InstallerScope;
import com.privavik.pulse2.model.properties.PropertyScope;
import com.privavik.pulse2.model.properties.PropertyScopeType;
import com.privavik.pulse2.model.properties.RealmBlueprintScope;
import com.privavik.pulse2.model.properties.RealmCustomizedBlueprintScope;
import com.privavik.pulse2.model.properties.RealmMemberBlueprintScope;
import com.privavik.pulse2.model.properties.RealmScope;
import com.privavik.pulse2.model.properties.SystemDefaultScope;
import com.privavik.pulse2.model.properties.UserScope;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Job 16: property scopes, their priority and their use as map keys.
 */
public class PropertyScopeTest {

	@Test
	public void higherScopesHaveHigherPriority() {
		assertTrue(PropertyScopeType.INSTALLER.isHigher(PropertyScopeType.HOST));
		assertFalse(PropertyScopeType.HOST.isHigher(PropertyScopeType.INSTALLER));
		// isHigher is strict: a type is not higher than itself.
		assertFalse(PropertyScopeType.REALM.isHigher(PropertyScopeType.REALM));
	}

	@Test
	public void scopesAreMapKeysByTheIdsTheyStandFor() throws Exception {
		// Ids are set directly on unsaved entities so the scopes can read them; id 4 is used by
		// three scope kinds on purpose.
		Realm realm = new Realm();
		setId(realm, 3);
		RealmBlueprint blueprint = new RealmBlueprint();
		setId(blueprint, 4);
		User ada = new User();
		setId(ada, 5);
		User bob = new User();
		setId(bob, 6);

		Map<PropertyScope, String> values = new HashMap<PropertyScope, String>();
		values.put(new RealmScope(realm), "realm");
		values.put(new RealmBlueprintScope(blueprint), "blueprint");
		// Same id 4 as the blueprint above, yet each scope kind is its own key, so the kind takes
		// part in equality.
		values.put(new RealmCustomizedBlueprintScope(4), "customized");
		values.put(new RealmMemberBlueprintScope(4), "member blueprint");
		values.put(new UserScope(ada), "ada");
		values.put(new InstallerScope("installer-1"), "installer");
		values.put(new HostScope(), "host");

		// RealmScope(3) matches the scope built from the realm with id 3; RealmScope(4) below
		// finds nothing even though a blueprint has id 4.
		assertEquals("realm", values.get(new RealmScope(3)));
		assertEquals("blueprint", values.get(new RealmBlueprintScope(4)));
		assertEquals("customized", values.get(new RealmCustomizedBlueprintScope(4)));
		assertEquals("member blueprint", values.get(new RealmMemberBlueprintScope(4)));
		assertEquals("ada", values.get(new UserScope(ada)));
		assertEquals(null, values.get(new UserScope(bob)));
		// Adding a blueprint to the installer scope still matches the one built without it, so
		// only the installer id is compared.
		assertEquals("installer", values.get(new InstallerScope("installer-1", blueprint)));
		assertEquals(null, values.get(new InstallerScope("installer-2")));
		assertEquals(null, values.get(new RealmScope(4)));
		// Two separate HostScope instances are equal keys, while SystemDefaultScope is a different
		// key even though neither takes an argument.
		assertEquals("host", values.get(new HostScope()));
		assertEquals(null, values.get(new SystemDefaultScope()));
	}
}
