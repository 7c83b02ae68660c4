/*
 * Blueprint-reference property owned by a branded installer. The owner is a plain string in
 * BRANDEDINSTALLER_ID, and discriminator 8005 separates these rows from the other property
 * subclasses.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("8005")
public class InstallerBlueprintReferenceProperty extends BlueprintReferenceProperty implements IInstallerScopedProperty {

	private static final long serialVersionUID = -5764122507003038454L;

	@Column( name="BRANDEDINSTALLER_ID")
	private String brandedInstallerId;

	public String getBrandedInstallerId() {
		return brandedInstallerId;
	}

	public void setBrandedInstallerId(String brandedInstallerId) {
		this.brandedInstallerId = brandedInstallerId;
	}
}
