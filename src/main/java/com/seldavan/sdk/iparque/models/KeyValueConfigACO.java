package com.seldavan.sdk.iparque.models;

/**
 * One configuration of the entity: its key (a ConfigurationKey name) and its value as text.
 */
public class KeyValueConfigACO implements IACO {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
