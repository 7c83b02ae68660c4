package com.privavik.pulse2.model;

import java.util.Set;

/**
 * What every kind of blueprint offers, stored ({@link AbstractRealmBlueprint}) or joined to a
 * member ({@link RealmMemberBlueprint}).
 */
public interface IRealmBlueprint {

	public Realm getRealm();

	/**
	 * Includes the capabilities of every blueprint below this one, so a member's blueprint gives
	 * those of all three levels.
	 */
	public Set<RealmBlueprintRequiredCapability> getAllRequiredCapabilities();

	public boolean isDynamic();

	public String getProductID();

	public String getProductBundle();

	public String getCatalogID();

	public boolean bypassFreelanceEnforcement();

	public String getPublicVersion();
}
