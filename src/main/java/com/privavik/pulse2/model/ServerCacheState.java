/*
 * Enumerates four named cache states that callers store or compare.
 */
package com.privavik.pulse2.model;

public enum ServerCacheState {

    NEW_SITE, ALWAYS_FAIL_TO_CACHE, REFRESH_SCHEDULED, UP_TO_DATE;
}
