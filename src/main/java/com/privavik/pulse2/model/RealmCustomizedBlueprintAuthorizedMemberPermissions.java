package com.privavik.pulse2.model;

/**
 * The permissions that a member can have on a customized blueprint
 * 
 */
public enum RealmCustomizedBlueprintAuthorizedMemberPermissions {
    /**
     * Held in an EnumSet, so any combination may be granted.
     */
    EDIT,
    OWNER,
    RESHARE;

}
