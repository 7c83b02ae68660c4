/*
 * Abstract base holding a nullable Boolean value. Each scope-specific subclass adds the
 * discriminator and the owner.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Entity;

@Entity
public abstract class BooleanProperty extends ScopedProperty {
	
	private static final long serialVersionUID = -8295163602821315795L;
	
	private Boolean booleanValue;

	public BooleanProperty() {
	}

	/**
	 * Returns the boxed value, so null means unset and callers must check before unboxing.
	 */
	public Boolean isBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}
}
