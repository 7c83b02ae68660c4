package com.privavik.pulse2.model;

/**
 * Software that is installed along with another, by id.
 */
public class ImpliedSoftware {

    /**
     * Null until set. With no equals or hashCode, a set can hold two entries with the same id.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
