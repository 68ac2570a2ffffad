package com.zebra.android.comm;

/**
 * Small stand-in for the Zebra SDK interface of this name (the SDK is served by no registry).
 */
public interface ZebraPrinterConnection {
    void open() throws ZebraPrinterConnectionException;

    void close() throws ZebraPrinterConnectionException;

    void write(byte[] data) throws ZebraPrinterConnectionException;

    boolean isConnected();
}
