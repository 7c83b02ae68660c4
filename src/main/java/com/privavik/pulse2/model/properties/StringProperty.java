/*
 * Abstract entity adding a string value to ScopedProperty.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public abstract class StringProperty extends ScopedProperty {

	private static final long serialVersionUID = 3406253457180521871L;

	/**
	 * The length of 4096 sets the column size when the schema is generated from the mapping.
	 */
	@Column(length = 4096, name = "STRINGVALUE")
	private String stringValue;

	public StringProperty() {
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
}
