/*
 * Binary-valued property tied to one RealmCustomizedBlueprint through BLUEPRINT_ID, the same
 * column name the blueprint-scoped subclasses use. ICustomizedBlueprintScopedProperty exposes that
 * owner, and discriminator 5004 separates these rows.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmCustomizedBlueprint;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
@DiscriminatorValue("5004")
public class CustomizedBlueprintBinaryProperty extends BinaryProperty implements ICustomizedBlueprintScopedProperty {

	private static final long serialVersionUID = -8844693097636672988L;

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
