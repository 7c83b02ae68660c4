/*
 * Scoped-property contract that exposes the owning User.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.User;

public interface IUserScopedProperty extends IScopedProperty {
	public User getUser();
}
