package com.privavik.pulse2.model;

/**
 * Modes of a {@link RealmMemberNotification}.
 */
public enum RealmMemberNotificationMode {
	/**
	 * Just notified.
	 */
	NEW,
	/**
	 * Read by the user.
	 */
	READ
}
