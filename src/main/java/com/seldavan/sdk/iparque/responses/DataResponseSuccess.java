package com.seldavan.sdk.iparque.responses;

/**
 * Success reply holding an integer id, a uuid and a "more" string, exposed through the
 * MachineDataResponse type. Every setter returns the instance for chaining.
 */
public class DataResponseSuccess implements MachineDataResponse {

    private int id;
    private String more;
    private String uuid;

    public int getId() {
        return id;
    }

    public String getMore() {
        return more;
    }

    public String getUuid() {
        return uuid;
    }

    public DataResponseSuccess setId(int id) {
        this.id = id;
        return this;
    }

    public DataResponseSuccess setMore(String more) {
        this.more = more;
        return this;
    }

    public DataResponseSuccess setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
