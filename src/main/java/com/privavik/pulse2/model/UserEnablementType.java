/*
 * Capability kinds for UserEnablement.type; PULSEADMIN marks administrators in User.isPulseAdmin,
 * and the order matters because of ordinal storage.
 */
package com.privavik.pulse2.model;

public enum UserEnablementType {
    FREELANCE, PULSEADMIN
}
