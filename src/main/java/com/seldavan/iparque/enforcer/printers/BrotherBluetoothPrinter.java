/*
 * Prints a file through the Brother SDK over Bluetooth. The Printer is created once per instance,
 * but print applies fresh PrinterInfo on every call, checks the printer status, prints only if
 * that status is clear, and reduces the SDK status to a BluetoothPrinterResult.
 */
package com.seldavan.iparque.enforcer.printers;

import android.bluetooth.BluetoothAdapter;

import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;

/**
 * Implementation to connect to Brother Bluetooth Printers
 * 
 *
 */
public class BrotherBluetoothPrinter implements IBluetoothPrinter 
{
	private BluetoothPrinterModel printerModel;
	private String macAddress;
	private Printer printer;
	
	/**
	 * Constructor
	 * 
	 * @param model Brother Bluetooth Printer Model
	 * @param address Bluetooth address of the printer
	 */
	public BrotherBluetoothPrinter(BluetoothPrinterModel model, String address) 
	{
		//Init properties
		printer = new Printer();
		printer.setBluetooth(BluetoothAdapter.getDefaultAdapter());
		printerModel = model;
		macAddress = address;
	}
	
	@Override
	public BluetoothPrinterResult print(Object content, int numberOfCopies)
	{
		//Check content
		if (!(content instanceof String) || content.equals(""))
			return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
		
		String fileName = (String) content;
			
		//Connect to the priner
		printer.setPrinterInfo(BluetoothPrinterBrotherModelInfoFactory.getModelInfo(printerModel, macAddress, numberOfCopies));
			
		//Check status
		PrinterStatus status = printer.getPrinterStatus();
		// If the pre-check fails, the printer is never asked to print, and the pre-check status
		// itself is mapped to the result.
		if (status.errorCode.equals(PrinterInfo.ErrorCode.ERROR_NONE)) 
			return getPrintResult(printer.printFile(fileName));
		
		return getPrintResult(status);
	}
	
	/**
	 * ERROR_NONE maps to success and both paper-empty codes map to PRINTER_PAPER_EMPTY; every
	 * other code, a cover problem included, becomes PRINT_UNSUCCESSFULLY.
	 */
	private BluetoothPrinterResult getPrintResult(PrinterStatus status)
	{
		if (status.errorCode.equals(PrinterInfo.ErrorCode.ERROR_NONE)) 
			return BluetoothPrinterResult.PRINT_SUCCESSFULLY;
		else if (status.errorCode.equals(PrinterInfo.ErrorCode.ERROR_PAPER_EMPTY) || status.errorCode.equals(PrinterInfo.ErrorCode.ERROR_FEED_OR_CASSETTE_EMPTY))
			return BluetoothPrinterResult.PRINTER_PAPER_EMPTY;
		else
			return BluetoothPrinterResult.PRINT_UNSUCCESSFULLY;
	}

}
