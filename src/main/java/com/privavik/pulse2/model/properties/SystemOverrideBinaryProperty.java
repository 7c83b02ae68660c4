/*
 * JPA entity for a system-override binary property, stored with discriminator value 2004 and
 * adding no fields.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("2004")
public class SystemOverrideBinaryProperty extends BinaryProperty implements
		ISystemOverrideScopedProperty {
	private static final long serialVersionUID = 800459579897227748L;

}
