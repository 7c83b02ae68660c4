/*
 * Scoped-property contract that exposes the owning RealmCustomizedBlueprint.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmCustomizedBlueprint;

public interface ICustomizedBlueprintScopedProperty extends IScopedProperty {
	public RealmCustomizedBlueprint getBlueprint();
}
