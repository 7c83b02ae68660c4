/*
 * Composite key class mirroring ProfileEntry's three @Id fields by name.
 */
package com.privavik.pulse2.model.usage;

public class ProfileEntryId {
	public int userID;
	public String handshake;
	public int customizedBlueprintID;
}
