/*
 * Identifies the property scope of one customized realm blueprint by its integer id, either from a
 * loaded RealmCustomizedBlueprint or from a bare id that leaves getBlueprint() null. Equality and
 * hashing depend only on scope type and id; the orphan flag is mutable and ignored by both.
 * toString gives keys like customizedblueprint-12.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmCustomizedBlueprint;

public class RealmCustomizedBlueprintScope extends PropertyScope implements
        IBlueprintScope {
    private final RealmCustomizedBlueprint blueprint;
    private final int blueprintID;
    private boolean orphanBlueprint = false;

    /**
     * Throws NullPointerException on a null blueprint, since the id is read here.
     */
    public RealmCustomizedBlueprintScope(RealmCustomizedBlueprint blueprint) {
        super(PropertyScopeType.CUSTOMIZED_BLUEPRINT);
        this.blueprint = blueprint;
        this.blueprintID = blueprint.getId();
    }

    public RealmCustomizedBlueprintScope(int blueprintID) {
        super(PropertyScopeType.CUSTOMIZED_BLUEPRINT);
        this.blueprint = null;
        this.blueprintID = blueprintID;
    }

    public RealmCustomizedBlueprint getBlueprint() {
        return blueprint;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null) {
            return false;
        }
        // Matching on this class keeps it from equaling a RealmBlueprintScope or
        // RealmMemberBlueprintScope that carries the same numeric id.
        if (o instanceof RealmCustomizedBlueprintScope) {
            RealmCustomizedBlueprintScope scope = (RealmCustomizedBlueprintScope) o;
            return scope.getType() == getType()
                    && scope.blueprintID == this.blueprintID;
        } else
            return false;
    }

    public int hashCode() {
        return 41 * getType().hashCode() + blueprintID;
    }

    public String toString() {
        return new StringBuilder("customizedblueprint-").append(
                getBlueprintID()).toString();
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
