package com.zebra.android.comm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small stand-in for the Zebra SDK class of this name (the SDK is served by no registry).
 * A Bluetooth link to a printer that is always in reach: every write made while open is kept in
 * written (one byte[] per write), for tests to read.
 */
public class BluetoothPrinterConnection implements ZebraPrinterConnection {
    public static final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());

    private final String macAddress;
    private boolean open;

    public BluetoothPrinterConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ZebraPrinterConnectionException {
        open = true;
    }

    @Override
    public void close() throws ZebraPrinterConnectionException {
        open = false;
    }

    @Override
    public void write(byte[] data) throws ZebraPrinterConnectionException {
        if (!open) {
            throw new ZebraPrinterConnectionException("The connection to " + macAddress + " is not open");
        }
        written.add(data.clone());
    }

    @Override
    public boolean isConnected() {
        return open;
    }
}
