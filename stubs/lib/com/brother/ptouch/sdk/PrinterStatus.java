package com.brother.ptouch.sdk;

/**
 * Small stand-in for the Brother print SDK class of this name (the SDK is served by no registry).
 */
public class PrinterStatus {
    public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
}
