package com.brother.ptouch.sdk;

import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small stand-in for the Brother print SDK class of this name (the SDK is served by no registry).
 * A printer that is always ready: printFile keeps the path of each file it prints (once per copy)
 * in printedFiles, and the settings of the last print in lastPrinterInfo, for tests to read.
 */
public class Printer {
    public static final List<String> printedFiles = Collections.synchronizedList(new ArrayList<String>());
    public static volatile PrinterInfo lastPrinterInfo;

    private BluetoothAdapter bluetoothAdapter;
    private PrinterInfo printerInfo = new PrinterInfo();

    public void setBluetooth(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    public boolean setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
        return true;
    }

    public PrinterStatus getPrinterStatus() {
        return new PrinterStatus();
    }

    public PrinterStatus printFile(String filePath) {
        for (int i = 0; i < Math.max(1, printerInfo.numberOfCopies); i++) {
            printedFiles.add(filePath);
        }
        lastPrinterInfo = printerInfo;
        return new PrinterStatus();
    }
}
