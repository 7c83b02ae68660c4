/*
 * Checks catalogue entities, mostly on their own without a realm: software settings and extension
 * properties kept in the data XML, optional capabilities and selector strings, the search filter
 * of each entity, the extension sources of categories, and how a catalog picks its flat category.
 * Filter tests pass an array of tokens and expect a match only when every token matches.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.realm;
import static com.privavik.pulse2.model.Fixtures.set;
import static com.privavik.pulse2.model.Fixtures.setId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Jobs 8, 9 and 10: software catalogue entries, search filtering, categories and catalogs.
 */
public class CatalogTest {

	@Test
	public void softwareSettingsAreKeptInTheDataXML() {
		RealmSoftware software = new RealmSoftware();
		software.setCatalogGroup(true);
		software.setSoftwareId("org.example.tools");
		software.setUpdateGroup("tools");
		software.setRequiresFreelance(true);
		software.setRequiredPulseVersionRange("[3.0,4.0)");
		ExcludedLicense license = new ExcludedLicense();
		license.setId("GPL");
		// Only the id and the range are set, so the namespace must read back as null.
		license.setRange("[2.0,3.0)");
		software.setExcludedLicenses(set(license));
		ImpliedSoftware implied = new ImpliedSoftware();
		implied.setId("org.example.runtime");
		software.setImpliedSoftware(set(implied));

		assertTrue(software.isCatalogGroup());
		assertEquals("org.example.tools", software.getSoftwareId());
		assertEquals("tools", software.getUpdateGroup());
		assertTrue(software.requiresFreelance());
		assertEquals("[3.0,4.0)", software.getRequiredPulseVersionRange());
		ExcludedLicense excluded = software.getExcludedLicenses().iterator().next();
		assertEquals("GPL", excluded.getId());
		assertNull(excluded.getNamespace());
		assertEquals("[2.0,3.0)", excluded.getRange());
		assertTrue(software.hasImpliedSoftware());
		assertEquals("org.example.runtime", software.getImpliedSoftware().iterator().next().getId());

		// Passing null clears both the update group and the implied software.
		software.setUpdateGroup(null);
		software.setImpliedSoftware(null);
		assertNull(software.getUpdateGroup());
		assertFalse(software.hasImpliedSoftware());
	}

	@Test
	public void extendedPropertiesStayUntilTheirSourceIsDeleted() {
		RealmSoftware software = new RealmSoftware();
		software.setProperties(Collections.singletonMap("a", "1"));
		software.setPropertyAsExtension("b", "2", "engine");
		software.setPropertyAsExtension("c", "3", "importer");
		// The second setProperties call replaces the plain properties but is expected to keep b
		// and c, which were added as extensions with a source.
		software.setProperties(Collections.singletonMap("a", "9"));

		Map<String, String> properties = new HashMap<String, String>();
		properties.put("a", "9");
		properties.put("b", "2");
		properties.put("c", "3");
		assertEquals(properties, software.getProperties());
		assertEquals("2", software.getProperty("b"));
		Map<String, String> sources = new HashMap<String, String>();
		// Export pairs each property with its source; the plain property a has a null source.
		for (ExtendedProperty property : software.getPropertiesForExport()) {
			sources.put(property.getKey() + "=" + property.getValue(), property.getSource());
		}
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a=9", null);
		expected.put("b=2", "engine");
		expected.put("c=3", "importer");
		assertEquals(expected, sources);

		// Deleting the engine source removes only b; deleting all extensions then leaves only the
		// plain property.
		software.deletePropertyExtension("engine");
		assertEquals(set("a", "c"), software.getProperties().keySet());
		software.deleteAllPropertyExtensions();
		assertEquals(Collections.singletonMap("a", "9"), software.getProperties());
	}

	@Test
	public void optionalCapabilitiesAndSelectors() {
		RealmSoftware software = new RealmSoftware();
		RealmSoftwareRequiredCapability required = new RealmSoftwareRequiredCapability();
		RealmSoftwareRequiredCapability optional = new RealmSoftwareRequiredCapability();
		optional.setOptional(true);
		// Both capabilities are added, but getOptionalCapabilities returns only the one flagged
		// optional.
		software.setRequiredCapabilities(set(required, optional));
		assertTrue(software.containsOptionalCapabilities());
		assertEquals(set(optional), software.getOptionalCapabilities());

		// A TreeSet iterates in alphabetical order, which is why the string reads linux,win32.
		optional.setSelectors(new TreeSet<String>(Arrays.asList("win32", "linux")));
		assertEquals("linux,win32", optional.getSelectorsString());
		assertEquals(set("linux", "win32"), optional.getSelectors());
		RealmBlueprintRequiredCapability capability = new RealmBlueprintRequiredCapability();
		// The string form is split at its commas back into a set.
		capability.setSelectorsString("x86_64,aarch64");
		assertEquals(set("x86_64", "aarch64"), capability.getSelectors());
		// The flag is false until it is set.
		assertFalse(capability.isFromPublicSite());
		capability.setFromPublicSite(true);
		assertTrue(capability.isFromPublicSite());
	}

	@Test
	public void everyFilterTokenMustMatch() {
		RealmBlueprint blueprint = new RealmBlueprint();
		blueprint.setSpecifiedTitle("Java IDE");
		blueprint.setSpecifiedDescription("Tools for Java");
		blueprint.setProductID("org.example.ide");
		// Matching ignores case: lowercase tokens match the title Java IDE.
		assertTrue(blueprint.matchesFilter(new String[] { "java", "ide" }));
		// The product id is searched as well as the title and description.
		assertTrue(blueprint.matchesFilter(new String[] { "tools", "org.example.ide" }));
		// A single token that matches nothing makes the whole filter fail.
		assertFalse(blueprint.matchesFilter(new String[] { "java", "python" }));
		// the XML declaration of the data is not searched
		assertFalse(blueprint.matchesFilter(new String[] { "version" }));

		RealmSoftware software = new RealmSoftware();
		software.setTitle("Checkstyle");
		software.setSoftwareId("org.example.checkstyle");
		assertTrue(software.matchesFilter(new String[] { "checkstyle", "org.example" }));
		assertFalse(software.matchesFilter(new String[] { "checkstyle", "pmd" }));

		RealmCategory category = new RealmCategory();
		category.setTitle("Tools");
		category.setDescription("Build tools");
		assertTrue(category.matchesFilter(new String[] { "Tools", "Build" }));
		assertFalse(category.matchesFilter(new String[] { "Tools", "Java" }));
		// With no description, Build matches nothing; with no title, the description alone still
		// matches.
		category.setDescription(null);
		assertFalse(category.matchesFilter(new String[] { "Build" }));
		category.setTitle(null);
		category.setDescription("Build tools");
		assertTrue(category.matchesFilter(new String[] { "Build" }));

		RealmSoftwareRequiredCapability softwareCapability = new RealmSoftwareRequiredCapability();
		softwareCapability.setName("org.junit");
		// The name org.junit contains junit, so a token can match part of a name.
		assertTrue(softwareCapability.matchesFilter(new String[] { "junit" }));
		assertFalse(softwareCapability.matchesFilter(new String[] { "junit", "testng" }));
	}

	@Test
	public void requiredCapabilityMatchesThroughItsSoftware() {
		RealmBlueprintRequiredCapability capability = new RealmBlueprintRequiredCapability();
		capability.setName("org.example.pmd");
		// Without related software, the capability matches by its own name.
		assertTrue(capability.matchesFilter(new String[] { "pmd" }));
		assertFalse(capability.matchesFilter(new String[] { "pmd", "java" }));

		RealmSoftware software = new RealmSoftware();
		software.setTitle("Checkstyle");
		capability.setRelatedSoftware(software);
		assertTrue(capability.matchesFilter(new String[] { "checkstyle" }));
		assertFalse(capability.matchesFilter(new String[] { "pmd" }));
	}

	@Test
	public void categoriesKeepTheirExtensionSources() {
		RealmCategory category = new RealmCategory();
		// A new category has no sources, so it does not count as added by an extension.
		assertFalse(category.addedViaExtension());
		category.addExtension("marketplace");
		category.addExtension("importer");
		assertTrue(category.addedViaExtension());
		assertTrue(category.containsExtension("marketplace"));
		assertFalse(category.containsExtension("other"));
		assertEquals(set("marketplace", "importer"), category.getExtensionSources());

		// Removing one source leaves the other in place.
		category.removeExtension("marketplace");
		assertFalse(category.containsExtension("marketplace"));
		assertEquals(set("importer"), category.getExtensionSources());
	}

	@Test
	public void flatCatalogGivesItsCategoryWithTheLowestId() throws Exception {
		Realm realm = realm();
		NavigationFolder folder = new NavigationFolder();
		folder.setParentRealm(realm);
		RealmCatalog catalog = new RealmCatalog();
		catalog.setParent(folder);
		catalog.setType(RealmCatalogType.SOFTWARE_FLAT);
		catalog.setCategories(new HashSet<RealmCategory>());
		// With an empty set of categories, a flat catalog has no flat category.
		assertNull(catalog.getFlatCategory());

		RealmCategory lowest = null;
		// Ids 5, 3 and 9 are given in that order, so the lowest is neither first nor last, and the
		// category with id 3 must be chosen.
		for (int id : new int[] { 5, 3, 9 }) {
			RealmCategory category = new RealmCategory();
			setId(category, id);
			catalog.getCategories().add(category);
			lowest = id == 3 ? category : lowest;
		}
		assertSame(lowest, catalog.getFlatCategory());
		// The catalog reaches its realm through its parent folder.
		assertSame(realm, catalog.getRealm());
	}

	@Test
	public void treeCatalogHasNoFlatCategory() {
		RealmCatalog catalog = new RealmCatalog();
		catalog.setType(RealmCatalogType.BLUEPRINTS_TREE);
		// A tree catalog must throw IllegalStateException; the empty catch is where the test
		// passes.
		try {
			catalog.getFlatCategory();
			fail("a tree catalog gave a flat category");
		} catch (IllegalStateException expected) {
		}
	}
}
