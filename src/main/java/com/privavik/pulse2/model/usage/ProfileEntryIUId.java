/*
 * Composite key class mirroring ProfileEntryIU's five @Id fields by name.
 */
package com.privavik.pulse2.model.usage;

public class ProfileEntryIUId {
	public int userID;
	public String handshake;
	public int customizedBlueprintID;
	public String installableUnitName;
	public String installableUnitVersion;
}
