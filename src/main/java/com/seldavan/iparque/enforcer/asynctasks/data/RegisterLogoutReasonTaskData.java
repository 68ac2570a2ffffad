/*
 * Carries a battery percentage and a logout reason id as task input; both are plain ints that stay
 * zero until their setters run, and the percentage is stored without any range check.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Implementation of input data for RegisterLogoutReasonTask.
 */
public class RegisterLogoutReasonTaskData implements IRegisterLogoutReasonTaskData {
    private int mBatteryPercentage;

    private int logoutReasonId;

    @Override
    public int getBatteryPercentage() {
        return this.mBatteryPercentage;
    }

    @Override
    public int getLogoutReason() {
        return this.logoutReasonId;
    }

    @Override
    public void setBatteryPercentage(int percentage) {
        mBatteryPercentage = percentage;
    }

    @Override
    public void setLogoutReason(int id) {
        logoutReasonId = id;
    }
}
