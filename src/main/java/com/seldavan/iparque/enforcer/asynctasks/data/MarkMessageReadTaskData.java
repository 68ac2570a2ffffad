/*
 * Holds a single message UUID as task input, starting as an empty string rather than null until
 * setUUID replaces it.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Implementation of IMarkMessageReadTaskData holding a message uuid;
 */
public class MarkMessageReadTaskData implements IMarkMessageReadTaskData {
    private String mUUID;

    public MarkMessageReadTaskData() {
        this.mUUID = "";
    }

    @Override
    public String getUUID() {
        return mUUID;
    }

    @Override
    public void setUUID(String UUID) {
        this.mUUID = UUID;
    }
}
