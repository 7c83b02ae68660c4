/*
 * Scope for system-wide default values; it carries no id and its key is systemdefault.
 */
package com.privavik.pulse2.model.properties;

public class SystemDefaultScope extends PropertyScope {

	public SystemDefaultScope() {
		super(PropertyScopeType.SYSTEM_DEFAULT);
	}

	public String toString() {
		return "systemdefault";
	}

}
