package com.privavik.pulse2.model;

/**
 * The permissions that a group can have on a customized blueprint
 * 
 */
public enum RealmCustomizedBlueprintAuthorizedGroupPermissions {
    /**
     * Kept in an EnumSet, so a group may hold any combination of these flags.
     */
    EVERYONE_EDIT,
    EVERYONE_OWNER,
    EVERYONE_RESHARE,
    GROUPADMIN_EDIT,
    GROUPADMIN_OWNER,
    GROUPADMIN_RESHARE;
 
}
