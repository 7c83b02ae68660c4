package com.privavik.pulse2.model;

/**
 * Nesting topologies.
 */
public enum RealmNestingType {
	/**
	 * The {@link Realm} points to a parent.
	 */
	CHILD,

	/**
	 * A {@link Realm} defines instances of another.
	 */
	INCLUDED,

	/**
	 * A simple {@link Realm} with no parent and no instance.
	 */
	ROOT;
}
