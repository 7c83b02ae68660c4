/*
 * Checks the order in which a member blueprint collects update site URIs from required software,
 * its blueprint chain and the realm, how its sites split into groups, and the state flags of an
 * update site cache. uris builds an expected ordered list from strings, and sitesOf merges the
 * sites of several site sets into one set for comparing the groups.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.base;
import static com.privavik.pulse2.model.Fixtures.capability;
import static com.privavik.pulse2.model.Fixtures.customized;
import static com.privavik.pulse2.model.Fixtures.member;
import static com.privavik.pulse2.model.Fixtures.memberBlueprint;
import static com.privavik.pulse2.model.Fixtures.personal;
import static com.privavik.pulse2.model.Fixtures.realm;
import static com.privavik.pulse2.model.Fixtures.set;
import static com.privavik.pulse2.model.Fixtures.sites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Jobs 4 and 15: update-site resolution and the state of the update-site cache.
 */
public class UpdateSitesTest {

	/**
	 * Keeps argument order, because the member blueprint's URI list is compared as a List.
	 */
	private static List<URI> uris(String... uris) {
		List<URI> result = new ArrayList<URI>();
		for (String uri : uris) {
			result.add(URI.create(uri));
		}
		return result;
	}

	/**
	 * Set union of the given sets' sites; the same site in two sets counts once.
	 */
	private static Set<RealmUpdateSite> sitesOf(RealmUpdateSiteSet... siteSets) {
		Set<RealmUpdateSite> sites = set();
		for (RealmUpdateSiteSet siteSet : siteSets) {
			sites.addAll(siteSet.getUpdateSites());
		}
		return sites;
	}

	@Test
	public void updateSitesAreTakenFromRequirementsDownToTheRealm() {
		Realm realm = realm();
		realm.setUpdateSites(sites("http://updates.example.com/realm"));
		RealmBlueprint base = base(realm);
		base.setAdditionalUpdateSites(sites("http://updates.example.com/base"));
		RealmSoftware software = new RealmSoftware();
		software.setRealm(realm);
		software.setAdditionalUpdateSites(sites("http://updates.example.com/software"));
		// The base requires software that has its own sites, which puts the software URL ahead of
		// everything else.
		capability(base, "tools").setRelatedSoftware(software);
		RealmCustomizedBlueprint customized = customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE);
		// The software URL appears again here, yet the expected list holds it once, in first
		// position, so a repeated URI keeps its earliest place.
		customized.setAdditionalUpdateSites(sites("http://updates.example.com/shared", "http://updates.example.com/software"));
		RealmPersonalBlueprint personal = personal(customized);
		personal.setAdditionalUpdateSites(sites("http://updates.example.com/personal"));
		RealmMember member = member(realm, new User());
		// Favorite sites are not among the blueprint's URIs; they are read through their own
		// getter.
		member.setFavoriteUpdateSites(sites("http://updates.example.com/favorite"));
		RealmMemberBlueprint memberBlueprint = memberBlueprint(member, customized, personal);

		// Expected order: required software, personal, shared, base, realm, each URI once.
		assertEquals(uris("http://updates.example.com/software", "http://updates.example.com/personal",
				"http://updates.example.com/shared", "http://updates.example.com/base", "http://updates.example.com/realm"),
				memberBlueprint.getUpdateSiteURIs());
		// Software lists its own sites first and then the realm's.
		assertEquals(uris("http://updates.example.com/software", "http://updates.example.com/realm"), software.getUpdateSiteURIs());
		assertEquals(set(URI.create("http://updates.example.com/realm")), realm.getUpdateSiteURIs());
		assertEquals(set(URI.create("http://updates.example.com/favorite")), member.getFavoriteUpdateSiteURIs());

		// The groups below hold only sites from the blueprint chain and the realm; the software's
		// own set and the favorites are not in them.
		assertEquals(sitesOf(personal.getAdditionalUpdateSites(), customized.getAdditionalUpdateSites(),
				base.getAdditionalUpdateSites(), realm.getUpdateSites()), memberBlueprint.getAllUpdateSites());
		assertEquals(sitesOf(personal.getAdditionalUpdateSites()), memberBlueprint.getYourUpdateSites());
		assertEquals(sitesOf(customized.getAdditionalUpdateSites()), memberBlueprint.getSharedUpdateSites());
		assertEquals(sitesOf(base.getAdditionalUpdateSites()), memberBlueprint.getBaseUpdateSites());
		// User sites are the personal and shared ones together.
		assertEquals(sitesOf(personal.getAdditionalUpdateSites(), customized.getAdditionalUpdateSites()),
				memberBlueprint.getUserUpdateSites());

		// the sites of a private blueprint are the member's own
		customized.setMode(RealmCustomizedBlueprintMode.PRIVATE);
		// In PRIVATE mode the customized blueprint's sites move from the shared group to yours,
		// and the shared group becomes empty.
		assertEquals(sitesOf(personal.getAdditionalUpdateSites(), customized.getAdditionalUpdateSites()),
				memberBlueprint.getYourUpdateSites());
		assertTrue(memberBlueprint.getSharedUpdateSites().isEmpty());
	}

	@Test
	public void siteThatIsNoValidURIIsSkipped() {
		// The unparsable string is dropped and the valid URL is still returned.
		assertEquals(set(URI.create("http://updates.example.com/tools")),
				sites("http://updates.example.com/tools", "not a uri").getUpdateSiteURIs());
	}

	@Test
	public void realmUpdateSiteWithoutUpdateSiteThrows() {
		RealmUpdateSiteSet siteSet = sites("http://updates.example.com/tools");
		// Clearing the update site of the only entry makes the URI lookup throw
		// IllegalStateException instead of skipping the entry.
		siteSet.getUpdateSites().iterator().next().setUpdateSite(null);
		try {
			siteSet.getUpdateSiteURIs();
			fail("a realm update site without update site was accepted");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void cacheStateFollowsItsRefreshStatesAndSiteType() {
		UpdateSiteMetaCache cache = new UpdateSiteMetaCache();
		cache.setId("http://updates.example.com/tools");
		// Metadata is idle and a full artifact refresh is scheduled, so only the artifact side
		// reports refreshing and a full scan is requested.
		cache.setMetadataRefreshState(UpdateSiteMetaCache.REFRESH_IDLE);
		cache.setArtifactRefreshState(UpdateSiteMetaCache.REFRESH_SCHEDULED_FULL);

		assertEquals(URI.create("http://updates.example.com/tools"), cache.getURI());
		assertFalse(cache.isMetaBeingRefreshed());
		assertTrue(cache.isArtifactBeingRefreshed());
		assertTrue(cache.isFullArtifactScanRequested());
		assertFalse(cache.isOrphaned());
		// Setting an orphaned date is enough to make the cache orphaned.
		cache.setOrphanedOn(new Date());
		assertTrue(cache.isOrphaned());

		// With no optimized flag and no site type, the actual type is SITETYPE_SITEXML; optimized
		// TRUE gives CONTENT_34 and ARTIFACTS_34 OR-ed together.
		assertEquals(UpdateSiteMetaCache.SITETYPE_SITEXML, cache.getActualSiteType());
		cache.setOptimized(Boolean.TRUE);
		assertEquals(UpdateSiteMetaCache.SITETYPE_CONTENT_34 | UpdateSiteMetaCache.SITETYPE_ARTIFACTS_34, cache.getActualSiteType());
		assertFalse(cache.hasCompositeContent());
		// An explicit site type overrides the optimized flag, and its composite content bit is
		// what hasCompositeContent reports.
		cache.setSiteType(UpdateSiteMetaCache.SITETYPE_CONTENT_COMPOSITE | UpdateSiteMetaCache.SITETYPE_ARTIFACTS_34);
		assertEquals(UpdateSiteMetaCache.SITETYPE_CONTENT_COMPOSITE | UpdateSiteMetaCache.SITETYPE_ARTIFACTS_34,
				cache.getActualSiteType());
		assertTrue(cache.hasCompositeContent());
	}
}
