package com.seldavan.iparque.enforcer.data;

/**
 * A paired Bluetooth device as the printer spinner lists it. toString gives the name.
 */
public class SimpleBluetoothDevice {
    private String name;
    private String macAddress;

    public SimpleBluetoothDevice(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
