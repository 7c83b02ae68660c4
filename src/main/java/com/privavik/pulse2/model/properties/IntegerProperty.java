/*
 * Abstract entity adding a nullable integer value to ScopedProperty; the boxed type lets an unset
 * value be stored as null, apart from zero.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Entity;

@Entity
public abstract class IntegerProperty extends ScopedProperty {

	private static final long serialVersionUID = -6937250935217330160L;

	private Integer integerValue;

	public IntegerProperty() {
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public void setIntegerValue(Integer integerValue) {
		this.integerValue = integerValue;
	}
}
