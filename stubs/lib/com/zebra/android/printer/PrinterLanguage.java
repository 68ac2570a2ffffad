package com.zebra.android.printer;

/**
 * Small stand-in for the Zebra SDK enum of this name (the SDK is served by no registry).
 */
public enum PrinterLanguage {
    CPCL
}
