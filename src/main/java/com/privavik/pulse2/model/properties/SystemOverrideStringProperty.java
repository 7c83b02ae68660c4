/*
 * JPA entity for a system-override string property, stored with discriminator value 2003 and
 * adding no fields.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("2003")
public class SystemOverrideStringProperty extends StringProperty implements
		ISystemOverrideScopedProperty {
	private static final long serialVersionUID = -3825154070280771308L;

}
