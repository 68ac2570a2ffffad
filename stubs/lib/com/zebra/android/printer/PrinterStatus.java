package com.zebra.android.printer;

/**
 * Small stand-in for the Zebra SDK class of this name (the SDK is served by no registry).
 */
public class PrinterStatus {
    public boolean isReadyToPrint;
    public boolean isPaperOut;
    public boolean isHeadOpen;
}
