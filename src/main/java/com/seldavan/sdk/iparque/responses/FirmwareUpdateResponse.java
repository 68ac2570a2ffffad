/*
 * Describes an available firmware package by type, version, download URL and checksum, all
 * read-only.
 */
package com.seldavan.sdk.iparque.responses;

public class FirmwareUpdateResponse {

    /**
     * Starts at 1, so an instance keeps type 1 unless something writes the field.
     */
    int type = 1;
    String version;
    String url;
    String checksum;

    public String getCheksum() {
        return checksum;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

}
