package org.ksoap2;

/**
 * Small stand-in for the ksoap2-android class of this name (the library is served by no registry).
 * One extra HTTP header sent with a SOAP request.
 */
public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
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
