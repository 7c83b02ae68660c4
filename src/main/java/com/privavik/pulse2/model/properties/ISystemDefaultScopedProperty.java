/*
 * Marker for system-default scoped properties. It adds nothing to IScopedProperty.
 */
package com.privavik.pulse2.model.properties;

public interface ISystemDefaultScopedProperty extends IScopedProperty {

}
