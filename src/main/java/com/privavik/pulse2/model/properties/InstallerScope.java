/*
 * Installer scope identified by a branded installer id, optionally carrying a blueprint. Equality
 * and hashing look only at the scope type and the id. Two scopes with the same id but different
 * blueprints therefore match as the same key in hash-based collections.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.AbstractRealmBlueprint;

public class InstallerScope extends PropertyScope {

	private final String brandedInstallerId;
	private final AbstractRealmBlueprint blueprint;

	public InstallerScope(String bid, AbstractRealmBlueprint blueprint) {
		super(PropertyScopeType.INSTALLER);
		this.brandedInstallerId = bid;
		this.blueprint = blueprint;
	}

	/**
	 * Leaves the blueprint null, so callers of getBlueprint must handle that case.
	 */
	public InstallerScope(String bid) {
		super(PropertyScopeType.INSTALLER);
		this.brandedInstallerId = bid;
		this.blueprint = null;
	}

	public String getBrandedInstallerId() {
		return brandedInstallerId;
	}
	
	public AbstractRealmBlueprint getBlueprint() {
		return blueprint;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (obj instanceof InstallerScope) {
			InstallerScope s = (InstallerScope) obj;
			// The blueprint is not compared. Ids are compared null-safely, so two scopes both
			// built with a null id are equal.
			if (s.getType() == getType() && equalsWithNullCheck(s.brandedInstallerId, brandedInstallerId)) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int prime = 41;

		// Hashes the same fields equals compares, keeping the two consistent. With a null id the
		// result is 41 * typeHash + 17.
		return prime * getType().hashCode() + hashCodeWithNullCheck(brandedInstallerId);
	}
	
	@Override
	public String toString() {
		// A null id renders as "installerscope-null".
		return new StringBuilder("installerscope-").append(getBrandedInstallerId()).toString();
	}
}
