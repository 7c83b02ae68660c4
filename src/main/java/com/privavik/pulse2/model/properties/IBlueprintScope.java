/*
 * Contract for scopes that can flag their blueprint as orphaned.
 */
package com.privavik.pulse2.model.properties;

public interface IBlueprintScope {

	public void setOrphanedBlueprint(boolean orphanedBlueprint);

	public boolean isOrphanedBlueprint();

}
