package com.seldavan.iparque.enforcer.data;

/**
 * One label and value pair shown on a vehicle situation card.
 */
public class CardData {
    private String name;
    private String value;

    public CardData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
