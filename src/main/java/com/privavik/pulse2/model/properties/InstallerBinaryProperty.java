/*
 * Binary-valued property owned by a branded installer. The owner is a plain string id in
 * BRANDEDINSTALLER_ID, not an entity relation, and discriminator 8004 separates these rows.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("8004")
public class InstallerBinaryProperty extends BinaryProperty implements IInstallerScopedProperty {

	private static final long serialVersionUID = -2640368470372403546L;

	@Column( name="BRANDEDINSTALLER_ID")
	private String brandedInstallerId;

	public String getBrandedInstallerId() {
		return brandedInstallerId;
	}

	public void setBrandedInstallerId(String brandedInstallerId) {
		this.brandedInstallerId = brandedInstallerId;
	}
}
