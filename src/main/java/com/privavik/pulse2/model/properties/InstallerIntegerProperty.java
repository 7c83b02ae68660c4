/*
 * Integer-valued property owned by a branded installer. The owner is a plain string id in
 * BRANDEDINSTALLER_ID, not an entity relation, and discriminator 8002 separates these rows.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("8002")
public class InstallerIntegerProperty extends IntegerProperty implements IInstallerScopedProperty {

	private static final long serialVersionUID = -2342300924738796223L;

	@Column( name="BRANDEDINSTALLER_ID")
	private String brandedInstallerId;

	public String getBrandedInstallerId() {
		return brandedInstallerId;
	}

	public void setBrandedInstallerId(String brandedInstallerId) {
		this.brandedInstallerId = brandedInstallerId;
	}
}
