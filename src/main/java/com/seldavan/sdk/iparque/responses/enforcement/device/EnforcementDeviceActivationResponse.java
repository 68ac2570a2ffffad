package com.seldavan.sdk.iparque.responses.enforcement.device;

/**
 * Answer of a device activation: the entity the device now belongs to.
 */
public class EnforcementDeviceActivationResponse {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
