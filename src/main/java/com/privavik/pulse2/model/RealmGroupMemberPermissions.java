package com.privavik.pulse2.model;

/**
 * The permissions that a member can have in a group
 * 
 */
public enum RealmGroupMemberPermissions {
    /**
     * Combined freely in an EnumSet on RealmGroupMember. PENDING is the flag that
     * isPendingAccess() checks.
     */
    ADDMEMBERS,
    ADMIN,
    DELETEMEMBERS,
    PENDING,
    SHAREBLUEPRINTS,
    VIEWBLUEPRINTS,
    VIEWMEMBERS;
 
}
