/*
 * Identifies the property scope of one realm blueprint by its integer id. It can be built from a
 * loaded RealmBlueprint, whose id is read once in the constructor, or from a bare id, which leaves
 * getBlueprint() returning null. Equality and hashing use only the scope type and the id, so the
 * two forms match for the same blueprint, and toString yields keys like blueprint-12.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmBlueprint;

public class RealmBlueprintScope extends PropertyScope implements
        IBlueprintScope {
    private final RealmBlueprint blueprint;
    private final int blueprintID;
    /**
     * Mutable marker left out of equals and hashCode, so flipping it never changes which map entry
     * or set slot a scope occupies.
     */
    private boolean orphanBlueprint = false;

    public RealmBlueprintScope(RealmBlueprint blueprint) {
        super(PropertyScopeType.BLUEPRINT);
        this.blueprint = blueprint;
        this.blueprintID = blueprint.getId();
    }

    public RealmBlueprintScope(int blueprintID) {
        super(PropertyScopeType.BLUEPRINT);
        this.blueprint = null;
        this.blueprintID = blueprintID;
    }

    public RealmBlueprint getBlueprint() {
        return blueprint;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null) {
            return false;
        }
        if (o instanceof RealmBlueprintScope) {
            RealmBlueprintScope scope = (RealmBlueprintScope) o;
            return scope.getType() == getType()
                    && scope.blueprintID == this.blueprintID;
        } else
            return false;
    }

    public int hashCode() {
        return 41 * getType().hashCode() + blueprintID;
    }

    public String toString() {
        return new StringBuilder("blueprint-").append(getBlueprintID())
                .toString();
    }

    public int getBlueprintID() {
        return blueprintID;
    }

    public void setOrphanedBlueprint(boolean orphanBlueprint) {
        this.orphanBlueprint = orphanBlueprint;
    }

    public boolean isOrphanedBlueprint() {
        return orphanBlueprint;
    }

}
