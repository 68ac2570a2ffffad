package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

/**
 * Small stand-in for the Zebra SDK interface of this name (the SDK is served by no registry).
 */
public interface ZebraPrinter {
    PrinterStatus getCurrentStatus() throws ZebraPrinterConnectionException;

    PrinterLanguage getPrinterControlLanguage();
}
