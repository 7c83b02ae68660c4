/*
 * Scoped-property contract that exposes the owning Realm.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.Realm;

public interface IRealmScopedProperty extends IScopedProperty {
	public Realm getRealm();
}
