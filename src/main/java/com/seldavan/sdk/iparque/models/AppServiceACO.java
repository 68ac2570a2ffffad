package com.seldavan.sdk.iparque.models;

/**
 * A service the app talks to: its type (see the app's AppServiceType) and its URL.
 */
public class AppServiceACO implements IACO {

    private int id;
    private int typeId;
    private String url;

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUrl() {
        return url;
    }
}
