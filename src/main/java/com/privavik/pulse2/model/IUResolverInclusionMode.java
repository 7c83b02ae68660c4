package com.privavik.pulse2.model;

/**
 * How the resolver includes an installable unit.
 */
public enum IUResolverInclusionMode {
    STRICT,
    OPTIONAL
}
