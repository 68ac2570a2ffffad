package com.seldavan.iparque.enforcer.data;

/**
 * One key and value pair carried by a vehicle situation card action.
 */
public class ExtraData {
    private String key;
    private String value;

    public ExtraData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
