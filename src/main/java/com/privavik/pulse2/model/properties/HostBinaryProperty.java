/*
 * Host-scoped binary property with discriminator 7004. It has no owner column and carries only the
 * IHostScopedProperty marker.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7004")
public class HostBinaryProperty extends BinaryProperty implements IHostScopedProperty {

	private static final long serialVersionUID = 2605818277718134357L;
}
