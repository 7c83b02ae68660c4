package com.privavik.pulse2.model;

/**
 * Permissions for a {@link RealmMember} in a {@link Realm}.
 */
public enum RealmPermissions {
	/**
	 * IT Team.
	 */
	ADMIN,

	/**
	 * {@link RealmBlueprint} and {@link CatalogItem} manager.
	 */
	UPDATE_CATALOG,

	/**
	 * User manager.
	 */
	UPDATE_MEMBERS,

	/**
	 * Realm manager.
	 */
	MANAGER_REALM,
	/**
	 * Add new constants above the semicolon. Reordering changes each constant's ordinal().
	 */
	MANAGER_USER;
}
