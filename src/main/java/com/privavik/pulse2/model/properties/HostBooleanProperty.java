/*
 * Host-scoped boolean property with discriminator 7001. It adds no fields and carries only the
 * IHostScopedProperty marker.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7001")
public class HostBooleanProperty extends BooleanProperty implements IHostScopedProperty {
	
	private static final long serialVersionUID = -1767333915893143188L;

	public HostBooleanProperty() {
	}
}
