/*
 * String-valued property tied to one RealmCustomizedBlueprint through BLUEPRINT_ID, the same
 * column name the blueprint-scoped subclasses use. ICustomizedBlueprintScopedProperty exposes that
 * owner, and discriminator 5003 separates these rows.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmCustomizedBlueprint;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
@DiscriminatorValue("5003")
public class CustomizedBlueprintStringProperty extends StringProperty implements ICustomizedBlueprintScopedProperty {

	private static final long serialVersionUID = -3054580786646545948L;

	@ManyToOne
	@JoinColumn(name="BLUEPRINT_ID")
	private RealmCustomizedBlueprint blueprint;

	public RealmCustomizedBlueprint getBlueprint() {
		return blueprint;
	}

	public void setBlueprint(RealmCustomizedBlueprint blueprint) {
		this.blueprint = blueprint;
	}
}
