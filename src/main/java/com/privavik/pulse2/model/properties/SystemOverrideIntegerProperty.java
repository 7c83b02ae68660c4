/*
 * JPA entity for a system-override integer property, stored with discriminator value 2002 and
 * adding no fields.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("2002")
public class SystemOverrideIntegerProperty extends IntegerProperty implements
		ISystemOverrideScopedProperty {
	private static final long serialVersionUID = 4068781740333345431L;

}
