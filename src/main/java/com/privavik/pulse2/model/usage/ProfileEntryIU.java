/*
 * Persists one installable unit, by name and version, reported for a profile entry. The five-part
 * key matches ProfileEntryIUId. Its first three parts (user, handshake, customized blueprint) also
 * point back to the owning ProfileEntry. The back-reference columns are read-only, so the scalar
 * key fields are what gets written. The scalar fields and the "entry" reference must therefore
 * describe the same entry.
 */
package com.privavik.pulse2.model.usage;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@IdClass(value = ProfileEntryIUId.class)
public class ProfileEntryIU {

	/**
	 * An identification number of the user
	 */
	@Id
	private int userID;
	
	/**
	 * A unique string identifying the user's eclipse installation
	 * UUID format.
	 */
	@Id
	@Column(length=36)
	private String handshake;
	
	
	/**
	 * The actual customized blueprint that is currently installed by the user.
	 */
	@Id
	@Column(name="RCBID")
	private int customizedBlueprintID;
	
	/**
	 * Name and version together with the entry key make a row unique. The same IU name at two
	 * versions gives two rows.
	 */
	@Id
	@Column(name="IUNAME")
	private String installableUnitName;
	
	@Id
	@Column(name="IUVERSION")
	private String installableUnitVersion;
	
	/**
	 * The timestamp of when the IU and version was first reported
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date addedOn;
	
	@ManyToOne
	@JoinColumns({
		@JoinColumn(name="USERID", referencedColumnName="USERID", insertable = false, updatable = false),
		@JoinColumn(name="HANDSHAKE", referencedColumnName="HANDSHAKE",insertable = false, updatable = false),
		@JoinColumn(name="RCBID", referencedColumnName="RCBID",insertable = false, updatable = false)})
	private ProfileEntry entry;


	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserID() {
		return userID;
	}

	public void setHandshake(String handshake) {
		this.handshake = handshake;
	}

	public String getHandshake() {
		return handshake;
	}

	public void setCustomizedBlueprintID(int customizedBlueprintID) {
		this.customizedBlueprintID = customizedBlueprintID;
	}

	public int getCustomizedBlueprintID() {
		return customizedBlueprintID;
	}

	public void setInstallableUnitName(String installableUnitName) {
		this.installableUnitName = installableUnitName;
	}

	public String getInstallableUnitName() {
		return installableUnitName;
	}

	public void setInstallableUnitVersion(String installableUnitVersion) {
		this.installableUnitVersion = installableUnitVersion;
	}

	public String getInstallableUnitVersion() {
		return installableUnitVersion;
	}

	/**
	 * Only sets this side. The IU is not added to the entry's installableUnits set here.
	 */
	public void setEntry(ProfileEntry entry) {
		this.entry = entry;
	}

	public ProfileEntry getEntry() {
		return entry;
	}

	public void setAddedOn(Date addedOn) {
		this.addedOn = addedOn;
	}

	public Date getAddedOn() {
		return addedOn;
	}
}
