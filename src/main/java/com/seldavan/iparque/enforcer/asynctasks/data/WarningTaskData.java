package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Basic implementation of a IWarningTaskData.
 */
public class WarningTaskData implements IWarningTaskData {
    /**
     * Stays 0 until setWarningId is called.
     */
    private int warningId;

    @Override
    public int getWarningId() {
        return warningId;
    }

    @Override
    public void setWarningId(int warningId) {
        this.warningId = warningId;
    }
}
