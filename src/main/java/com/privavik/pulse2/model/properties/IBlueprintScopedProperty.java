/*
 * Scoped-property contract that exposes the owning RealmBlueprint.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmBlueprint;

public interface IBlueprintScopedProperty extends IScopedProperty {
	public RealmBlueprint getBlueprint();
}
