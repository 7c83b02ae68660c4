/*
 * Host-scoped string property with discriminator 7003. It adds no fields and carries only the
 * IHostScopedProperty marker.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7003")
public class HostStringProperty extends StringProperty implements IHostScopedProperty {
	
	private static final long serialVersionUID = 4602776016980432201L;
}
