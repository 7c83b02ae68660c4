/*
 * Plain bean with no persistence mapping; each field is null until its setter is called, setters
 * store values as given without checks, and the range stays an unparsed string.
 */
package com.privavik.pulse2.model;

/**
 * A licence that is excluded, by id, namespace and version range.
 */
public class ExcludedLicense {

    private String id;

    private String namespace;

    private String range;

    public String getId() {
        return id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getRange() {
        return range;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
