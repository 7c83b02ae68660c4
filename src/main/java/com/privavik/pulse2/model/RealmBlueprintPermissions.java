/*
 * Enumerates three permission values, EDIT, OWNER and RESHARE, with no further data.
 */
package com.privavik.pulse2.model;

public enum RealmBlueprintPermissions {
    
    EDIT,
    
    OWNER,
    
    RESHARE

}
