/*
 * User-reference property owned by a branded installer. The owner is a plain string in
 * BRANDEDINSTALLER_ID, and discriminator 8006 separates these rows from the other property
 * subclasses.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("8006")
public class InstallerUserReferenceProperty extends UserReferenceProperty implements IInstallerScopedProperty {

	private static final long serialVersionUID = 740615677434200878L;

	@Column( name="BRANDEDINSTALLER_ID")
	private String brandedInstallerId;

	public String getBrandedInstallerId() {
		return brandedInstallerId;
	}

	public void setBrandedInstallerId(String brandedInstallerId) {
		this.brandedInstallerId = brandedInstallerId;
	}
}
