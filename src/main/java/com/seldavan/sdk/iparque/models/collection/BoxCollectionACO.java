/*
 * Mutable holder for one collection record: an amount, an operator code, a per-coin list, a
 * collection number, a date, totals for parking time and tickets, and a uuid. Every field starts
 * at its Java default (0 or null) and is filled only through the setters. getUuid fulfils the
 * MachineACO contract, so the record can be handled wherever that interface is expected.
 */
package com.seldavan.sdk.iparque.models.collection;

import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.List;

public class BoxCollectionACO implements MachineACO {

    private int amount;
    private String codeOperator;
    /**
     * Stored and returned as the same list reference given to setCoins, with no copy, so later
     * changes by the caller show up here; it stays null until set.
     */
    private List<BoxCoinACO> coins;
    private int collectNumber;
    private String date;
    private int totalParkingTime;
    private int totalTickets;
    private String uuid;

    public int getAmount() {
        return amount;
    }

    public String getCodeOperator() {
        return codeOperator;
    }

    public List<BoxCoinACO> getCoins() {
        return coins;
    }

    public int getCollectNumberint() {
        return collectNumber;
    }

    public String getDate() {
        return date;
    }

    public int getTotalParkingTime() {
        return totalParkingTime;
    }

    public int getTotalTickets() {
        return totalTickets;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCodeOperator(String codeOperator) {
        this.codeOperator = codeOperator;
    }

    public void setCoins(List<BoxCoinACO> coins) {
        this.coins = coins;
    }

    public void setCollectNumberint(int collectNumber) {
        this.collectNumber = collectNumber;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTotalParkingTime(int totalParkingTime) {
        this.totalParkingTime = totalParkingTime;
    }

    public void setTotalTickets(int totalTickets) {
        this.totalTickets = totalTickets;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
