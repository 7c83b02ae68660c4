/*
 * Host-scoped integer property with discriminator 7002. It adds no fields and carries only the
 * IHostScopedProperty marker.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7002")
public class HostIntegerProperty extends IntegerProperty implements IHostScopedProperty {
	
	private static final long serialVersionUID = -2298255628861423327L;
}
