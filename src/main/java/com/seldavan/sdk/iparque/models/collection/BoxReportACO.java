/*
 * Report of a box's coins with a date and uuid. Every field carries @Expose, so a Gson instance
 * built to require that annotation serializes all three, and getUuid lets the report act as a
 * MachineACO.
 */
package com.seldavan.sdk.iparque.models.collection;

import com.seldavan.sdk.iparque.models.MachineACO;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BoxReportACO implements MachineACO {

    @Expose
    private List<BoxCoinACO> coins = new ArrayList<>();
    @Expose
    private String date;
    @Expose
    private String uuid;

    public List<BoxCoinACO> getCoins() {
        return coins;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setCoins(List<BoxCoinACO> coins) {
        this.coins = coins;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
