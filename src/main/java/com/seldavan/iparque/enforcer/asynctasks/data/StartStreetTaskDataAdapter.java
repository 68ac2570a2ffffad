/*
 * Presents an Enforcement as start-street task input, reading each value from it when asked.
 * Route, witness and parking meter state are optional and fall back to 0 or an empty string when
 * absent, while street and city are read without a null check. The battery percentage is not taken
 * from the Enforcement but stored here, defaulting to 0 until set.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

import com.seldavan.iparque.enforcer.activity.Enforcement;

/**
 * Gathers the data inside an Enforcement as IStartStreetTaskData.
 */
public class StartStreetTaskDataAdapter implements IStartStreetTaskData {
    private final Enforcement fiscalization;
    /**
     * Kept here because the Enforcement does not supply it; if the caller never sets it, 0 is
     * reported.
     */
    private int mBatteryPercentage;

    public StartStreetTaskDataAdapter(Enforcement fiscalization) {
        this.fiscalization = fiscalization;
        this.mBatteryPercentage = 0;
    }

    @Override
    public int getRoute() {
        if (fiscalization.getRoute() != null) {
            return fiscalization.getRoute().getId();
        }
        return 0;
    }

    @Override
    public int getStreet() {
        return fiscalization.getStreet().getId();
    }

    @Override
    public String getCity() {
        return fiscalization.getCity().getId();
    }

    @Override
    public String getWitness() {
        if (fiscalization.getWitness()  != null) {
            return fiscalization.getWitness().getCode();
        } else {
            return "";
        }
    }

    @Override
    public int getParkingMeterState() {
        if (fiscalization.getParkingMeterState() != null) {
            return fiscalization.getParkingMeterState().getId();
        }
        return 0;
    }

    @Override
    public int getStreetSectionEnforcementNumberingType() {
        return fiscalization.getStreetNumbering();
    }

    @Override
    public int getBatteryPercentage() {
        return this.mBatteryPercentage;
    }

    @Override
    public void setBatteryPercentage(int percentage) {
        this.mBatteryPercentage = percentage;
    }
}
