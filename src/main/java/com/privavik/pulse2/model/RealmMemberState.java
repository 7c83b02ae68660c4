package com.privavik.pulse2.model;

/**
 * Possible states of a {@link RealmMember}.
 */
public enum RealmMemberState {
	/**
	 * The {@link RealmMember} is active and has/can access the platform.
	 */
	ACTIVE,

	/**
	 * The {@link RealmMember} is disabled.
	 */
	DISABLED,

	/**
	 * The {@link RealmMember} is in the process of being activated... pending. Any PulseClient logs in, will see it as
	 * if it was already active, and will be able to do everything that is required to become fully active.
	 */
	PROVISIONAL;
}
