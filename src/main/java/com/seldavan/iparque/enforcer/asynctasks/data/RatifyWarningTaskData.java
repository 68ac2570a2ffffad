/*
 * Carries one warning number as task input through a plain getter and setter; the number stays
 * zero until setWarning is called.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Basic implementation for IRatifyWarningTaskData.
 */
public class RatifyWarningTaskData implements IRatifyWarningTaskData {
    private int warningNumber;

    @Override
    public int getWarning() {
        return warningNumber;
    }

    @Override
    public void setWarning(int warning) {
        warningNumber = warning;
    }
}
