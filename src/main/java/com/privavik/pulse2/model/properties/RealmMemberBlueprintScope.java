/*
 * Identifies the property scope of one realm member blueprint by its integer id, built either from
 * a loaded RealmMemberBlueprint or from an id alone, in which case getBlueprint() returns null.
 * Two scopes are equal when type and id match, regardless of which constructor made them or of the
 * orphan flag. toString yields keys like memberblueprint-12.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.RealmMemberBlueprint;

public class RealmMemberBlueprintScope extends PropertyScope implements
        IBlueprintScope {
    private final RealmMemberBlueprint blueprint;
    private final int blueprintID;
    private boolean orphanBlueprint = false;

    public RealmMemberBlueprintScope(RealmMemberBlueprint blueprint) {
        super(PropertyScopeType.MEMBER_BLUEPRINT);
        this.blueprint = blueprint;
        this.blueprintID = blueprint.getId();
    }

    public RealmMemberBlueprintScope(int blueprintID) {
        super(PropertyScopeType.MEMBER_BLUEPRINT);
        this.blueprint = null;
        this.blueprintID = blueprintID;
    }

    public RealmMemberBlueprint getBlueprint() {
        return blueprint;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null) {
            return false;
        }
        if (o instanceof RealmMemberBlueprintScope) {
            RealmMemberBlueprintScope scope = (RealmMemberBlueprintScope) o;
            return scope.getType() == getType()
                    && scope.blueprintID == this.blueprintID;
        } else
            return false;
    }

    public int hashCode() {
        // With a type hash of h, ids 4 and 5 give 41h + 4 and 41h + 5, so two different ids under
        // the same type always hash differently.
        return 41 * getType().hashCode() + blueprintID;
    }

    public String toString() {
        return new StringBuilder("memberblueprint-").append(getBlueprintID())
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
