/*
 * Common contract of scoped properties, for reading the name and setting the modification date.
 */
package com.privavik.pulse2.model.properties;

import java.util.Date;

public interface IScopedProperty {

	public abstract String getName();
	
	void setModifiedOn(Date date);
	
}
