/*
 * Reasons recorded on UserEnablement.expiresReason; they are stored by ordinal, so keep the
 * constant order.
 */
package com.privavik.pulse2.model;

public enum UserEnablementExpiresReason {
    AUTORENEWALFAILED, NEVEREXPIRES, RENEWALNEEDED, TRIALENDED
}
