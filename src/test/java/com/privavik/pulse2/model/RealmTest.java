/*
 * Checks a realm's id and catalog server UID, which it reads from a catalogServerUID attribute of
 * its data XML, that isRoot holds only without a parent, and that the UID falls back to -1 when
 * there is no XML, an empty one, or a non-numeric attribute.
 */
package com.privavik.pulse2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.maynstall.common.type.MetaData;
import org.junit.Test;

/**
 * Job 13: realms.
 */
public class RealmTest {

	@Test
	public void realmSettingsAreKeptInTheDataXML() {
		Realm realm = new Realm();
		assertNull(realm.getRealmId());
		realm.setRealmId("acme");
		realm.setCatalogServerUID(17);
		assertEquals("acme", realm.getRealmId());
		assertEquals(17, realm.getCatalogServerUID());

		Realm child = new Realm();
		child.setParent(realm);
		assertTrue(realm.isRoot());
		assertFalse(child.isRoot());
	}

	@Test
	public void catalogServerUIDIsMinusOneWhenUnsetOrNotANumber() {
		Realm realm = new Realm();
		assertEquals(-1, realm.getCatalogServerUID());
		realm.setDataXML(Realm.createEmptyDataXML());
		assertEquals(-1, realm.getCatalogServerUID());
		// The attribute is present, but "main" is not a number, so the result is still -1.
		realm.setDataXML(MetaData.fromXMLString("<realm catalogServerUID=\"main\"/>"));
		assertEquals(-1, realm.getCatalogServerUID());
	}
}
