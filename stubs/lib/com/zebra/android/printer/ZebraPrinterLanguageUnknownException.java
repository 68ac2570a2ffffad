package com.zebra.android.printer;

/**
 * Small stand-in for the Zebra SDK class of this name (the SDK is served by no registry).
 */
public class ZebraPrinterLanguageUnknownException extends Exception {
    public ZebraPrinterLanguageUnknownException(String message) {
        super(message);
    }
}
