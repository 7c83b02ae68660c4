/*
 * Possible outcomes of a password reset request, as three constants.
 */
package com.privavik.pulse2.model.util;

public enum PasswordResetMessage {
    SUCCESS,
    EMAIL_NOT_REGISTERED,
    ERROR
}
