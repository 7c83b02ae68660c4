/*
 * String-valued property owned by a branded installer. The owner is a plain string id in
 * BRANDEDINSTALLER_ID, not an entity relation, and discriminator 8003 separates these rows.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("8003")
public class InstallerStringProperty extends StringProperty implements IInstallerScopedProperty {

	private static final long serialVersionUID = 4416050068513483778L;

	@Column( name="BRANDEDINSTALLER_ID")
	private String brandedInstallerId;

	public String getBrandedInstallerId() {
		return brandedInstallerId;
	}

	public void setBrandedInstallerId(String brandedInstallerId) {
		this.brandedInstallerId = brandedInstallerId;
	}
}
