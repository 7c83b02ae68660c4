/*
 * Integer-valued property tied to one RealmBlueprint through the BLUEPRINT_ID column.
 * IBlueprintScopedProperty lets scope-aware code read that blueprint, and discriminator 4002 tells
 * these rows apart from every other property subclass.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmBlueprint;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
@DiscriminatorValue("4002")
public class BlueprintIntegerProperty extends IntegerProperty implements IBlueprintScopedProperty {

	private static final long serialVersionUID = -3957853672170648334L;

	@ManyToOne
	@JoinColumn(name="BLUEPRINT_ID")
	private RealmBlueprint blueprint;

	public RealmBlueprint getBlueprint() {
		return blueprint;
	}

	public void setBlueprint(RealmBlueprint blueprint) {
		this.blueprint = blueprint;
	}
}
