/*
 * Abstract entity adding a user link to ScopedProperty.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.User;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Points to a user
 */
@Entity
public abstract class UserReferenceProperty extends ScopedProperty {

	private static final long serialVersionUID = 1893307618504846627L;

	/**
	 * Many properties may point to one user; with no JoinColumn, the foreign key column name and
	 * nullability follow the provider's defaults.
	 */
	@ManyToOne
	private User user;

	public UserReferenceProperty() {
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
