package com.zebra.android.comm;

/**
 * Small stand-in for the Zebra SDK class of this name (the SDK is served by no registry).
 */
public class ZebraPrinterConnectionException extends Exception {
    public ZebraPrinterConnectionException(String message) {
        super(message);
    }
}
