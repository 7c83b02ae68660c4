package com.privavik.pulse2.model.util;

import com.privavik.pulse2.model.IRealmBlueprint;
import com.privavik.pulse2.model.RealmBlueprint;
import com.privavik.pulse2.model.RealmBlueprintRequiredCapability;
import com.privavik.pulse2.model.RealmCustomizedBlueprint;
import com.privavik.pulse2.model.RealmMemberBlueprint;
import com.privavik.pulse2.model.RealmPersonalBlueprint;
import com.privavik.pulse2.model.RealmSoftware;
import com.privavik.pulse2.model.RealmUpdateSiteSet;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The update sites are taken in the following order:
 * 
 * 1) from requirements of IU's down the line.
 * 2) from personal blueprint (if any exists), followed by the originating blueprint
 * 3) from the customized blueprint, followed by the originating blueprint
 * 4) from the realm 
 * 
 * Earlier sites take precedence over later conflicts.
 *
 */

public class UpdateSiteURIsService {
	
	/**
	 * Duplicate URIs keep their first position, so earlier sources take precedence as listed
	 * above. After unwrapping, the blueprint must be a RealmBlueprint or the cast fails.
	 */
	public static List<URI> getUpdateSiteURIs(IRealmBlueprint sharedBlueprint) {
		List<URI> result = new ArrayList<URI>();
		// first "up" from requirements
		addAll(result, sharedBlueprint.getAllRequiredCapabilities());
		IRealmBlueprint blueprint = sharedBlueprint;
		if (blueprint instanceof RealmMemberBlueprint) {
			blueprint = ((RealmMemberBlueprint)blueprint).getParent();
		}
		if (blueprint instanceof RealmPersonalBlueprint) {
			addAll(result, ((RealmPersonalBlueprint)blueprint).getAdditionalUpdateSites());
			blueprint = ((RealmPersonalBlueprint)blueprint).getBlueprint();
		}
		if (blueprint instanceof RealmCustomizedBlueprint) {
			addAll(result, ((RealmCustomizedBlueprint)blueprint).getAdditionalUpdateSites());
			blueprint = ((RealmCustomizedBlueprint)blueprint).getBlueprint();		
		}
		// now the base blueprint and the realm
		addAll(result, ((RealmBlueprint)blueprint).getAdditionalUpdateSites());
		addAll(result, ((RealmBlueprint)blueprint).getRealm().getUpdateSites());
		return result;
	}
	
	/**
	 * The software's own sites come before the realm's, and duplicates keep their first position.
	 */
	public static List<URI> getUpdateSiteURIs(RealmSoftware software) {
		List<URI> result = new ArrayList<URI>();
		// first the software's own sites
		addAll(result, software.getAdditionalUpdateSites());
		// now the realm
		addAll(result, software.getRealm().getUpdateSites());
		return result;
	}
	
	/**
	 * Only requirements with related software that has a site set contribute. The iteration order
	 * of the Set decides their relative order.
	 */
	private static void addAll(List<URI> target, Set<RealmBlueprintRequiredCapability> requirements) {
		for (RealmBlueprintRequiredCapability requirement:requirements) {
			if (requirement.getRelatedSoftware() != null) {
				RealmSoftware software = requirement.getRelatedSoftware();
				if (software.getAdditionalUpdateSites() != null) {
					addAll(target, software.getAdditionalUpdateSites());
				}
			}
		}
	}
	
	private static void addAll(List<URI> target, RealmUpdateSiteSet siteSet) {
		if (siteSet != null) {
			for (URI uri:siteSet.getUpdateSiteURIs()) {
				// Uses URI equality with a linear search, so each addition costs time proportional
				// to the list length.
				if (!target.contains(uri)) {					
					target.add(uri);
				}
			}
		}
	}

}
