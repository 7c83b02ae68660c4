package com.privavik.pulse2.model;

/**
 * A mode for a customized blueprint
 * 
 */
public enum RealmCustomizedBlueprintMode {
    PRIVATE,
    SHARED_PRIVATE,
    @Deprecated
    SHARED_PUBLIC;
}
