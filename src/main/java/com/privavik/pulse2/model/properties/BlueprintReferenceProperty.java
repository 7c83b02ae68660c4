/*
 * Property whose value is a link to an AbstractRealmBlueprint rather than a scalar. It declares no
 * discriminator of its own, and subclasses such as the installer-scoped one add the owner.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.AbstractRealmBlueprint;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Points to a blueprint 
 */
@Entity
public class BlueprintReferenceProperty extends ScopedProperty {

	private static final long serialVersionUID = -5943641703866043588L;
	
	/**
	 * Declared non-optional, so the blueprint must be set before the property is persisted.
	 */
	@ManyToOne(optional=false)
	private AbstractRealmBlueprint blueprint;

	public BlueprintReferenceProperty() {
	}

	public AbstractRealmBlueprint getBlueprint() {
		return blueprint;
	}

	public void setBlueprint(AbstractRealmBlueprint blueprint) {
		this.blueprint = blueprint;
	}
}
