/*
 * JPA entity for a system-override boolean property, stored with discriminator value 2001 and
 * adding no fields.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("2001")
public class SystemOverrideBooleanProperty extends BooleanProperty implements
		ISystemOverrideScopedProperty {
	private static final long serialVersionUID = 1115833324139632392L;

}
