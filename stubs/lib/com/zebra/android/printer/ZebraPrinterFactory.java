package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;

/**
 * Small stand-in for the Zebra SDK class of this name (the SDK is served by no registry).
 * Gives a CPCL printer on an open connection that always reports ready (paper in, head closed).
 */
public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(final ZebraPrinterConnection connection)
            throws ZebraPrinterConnectionException, ZebraPrinterLanguageUnknownException {
        if (!connection.isConnected()) {
            throw new ZebraPrinterConnectionException("The connection is not open");
        }
        return new ZebraPrinter() {
            @Override
            public PrinterStatus getCurrentStatus() throws ZebraPrinterConnectionException {
                if (!connection.isConnected()) {
                    throw new ZebraPrinterConnectionException("The connection is not open");
                }
                PrinterStatus status = new PrinterStatus();
                status.isReadyToPrint = true;
                return status;
            }

            @Override
            public PrinterLanguage getPrinterControlLanguage() {
                return PrinterLanguage.CPCL;
            }
        };
    }
}
