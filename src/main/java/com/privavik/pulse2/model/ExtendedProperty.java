package com.privavik.pulse2.model;

/**
 * A property of the data XML, with the source that extended it, if any.
 */
public class ExtendedProperty {

    private String key;

    private String value;

    private String source;

    public String getKey() {
        return key;
    }

    public String getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
