/*
 * Scope for system-wide override values; it carries no id and its key is systemoverride.
 */
package com.privavik.pulse2.model.properties;

public class SystemOverrideScope extends PropertyScope {

	public SystemOverrideScope() {
		super(PropertyScopeType.SYSTEM_OVERRIDE);
	}

	public String toString() {
		return "systemoverride";
	}

}
