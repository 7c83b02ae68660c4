/*
 * Scoped-property contract that exposes the id of the owning branded installer.
 */
package com.privavik.pulse2.model.properties;

public interface IInstallerScopedProperty extends IScopedProperty {
	public abstract String getBrandedInstallerId();

}
