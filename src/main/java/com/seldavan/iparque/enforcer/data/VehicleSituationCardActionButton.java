/*
 * Holds the data for one action button on a vehicle situation card: its type, name, situation,
 * amount and a map of extra values keyed by string. Extras go in as String, int or double. The
 * typed getters return the caller's default when the key is missing or the stored value does not
 * fit the requested type.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.HashMap;
import java.util.Map;

public class VehicleSituationCardActionButton {
    private VehicleSituationActionType type = VehicleSituationActionType.UNKNOWN;
    private String name = "";
    private String situation = "";
    private double amount = 0;
    /**
     * Values stay boxed as String, Integer or Double, matching the putExtra overload that stored
     * them.
     */
    private Map<String, Object> extraData = new HashMap<>();

    public void putExtra(String key, String value) {
        this.extraData.put(key, value);
    }

    public String getStringExtra(String key, String defaultValue) {
        try {
            // A missing key or null value falls through to the default, and a non-String value
            // fails the cast and also yields the default.
            if (this.extraData.get(key) != null)
                return (String) this.extraData.get(key);
        } catch (ClassCastException | NullPointerException e) {
            return defaultValue;
        }

        return defaultValue;
    }

    public void putExtra(String key, int value) {
        this.extraData.put(key, value);
    }

    public int getIntExtra(String key, int defaultValue) {
        try {
            Object number = this.extraData.get(key);

            // A String is parsed, so "42" gives 42 while "4x" gives the default. A missing key
            // unboxes null and a Double value fails the Integer cast, and both also give the
            // default.
            return number instanceof String ? Integer.parseInt((String) number) : (Integer) number;
        } catch (ClassCastException | NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putExtra(String key, double value) {
        this.extraData.put(key, value);
    }

    public double getDoubleExtra(String key, double defaultValue) {
        try {
            Object number = this.extraData.get(key);

            // Values stored with putExtra(key, int) are Integer, so the cast to Double fails and
            // the default comes back rather than a widened number.
            return (number instanceof String ? Double.parseDouble((String) number) : (Double) number);
        } catch (ClassCastException | NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getSituation() {
        return situation;
    }

    public VehicleSituationActionType getType() {
        return type;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public void setType(VehicleSituationActionType type) {
        this.type = type;
    }
}
