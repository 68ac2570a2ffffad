/*
 * Sends a plain-text ticket to a Zebra printer over Bluetooth. The constructor only creates the
 * connection; each print call opens it, obtains a ZebraPrinter, checks status unless the model is
 * exempt, writes the CRLF-joined ticket up to MAX_NUMBER_COPIES times with one-second pauses, and
 * closes the connection before returning.
 */
package com.seldavan.iparque.enforcer.printers;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.PrinterStatus;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.ZebraPrinterLanguageUnknownException;

import java.io.UnsupportedEncodingException;

/**
 * Implementation to connect to Zebra Bluetooth Printers
 * 
 *
 */
public class ZebraBluetoothPrinter implements IBluetoothPrinter 
{
	/**
	 * Larger requests are cut down, so asking for 5 copies prints 2.
	 */
	private static final int MAX_NUMBER_COPIES = 2;  //Max copies per print request.
	private ZebraPrinter printer;
	private ZebraPrinterConnection connection;
	private BluetoothPrinterModel printerModel;
	
	/**
	 * Constructor
	 * 
	 * @param model Zebra Bluetooth Printer Model
	 * @param address Bluetooth address of the printer
	 */
	public ZebraBluetoothPrinter(BluetoothPrinterModel model, String address) 
	{
		// The model is kept only to decide whether the status check is skipped.
		printerModel = model;
		
		//Init properties		
		connection = new BluetoothPrinterConnection(address);
	}
	
	@Override
	public BluetoothPrinterResult print(Object content, int numberOfCopies)
	{
		//Check content
		if (!(content instanceof String) || content.equals(""))
			return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
		
			
		//Create String ticket receipt
		String ticket = "";
		String[] lines = ((String)content).split("<rn>");
		for(String line:lines)
		{
			ticket = ticket + line + "\r\n";
		}
		
					
		try
		{
			connection.open();
					
			// Replaced on each call, so the field always holds the printer for the current
			// connection.
			printer = ZebraPrinterFactory.getInstance(connection);
			
			// These models skip the status check
			if (
					printerModel != BluetoothPrinterModel.IMZ_220 && 
					printerModel != BluetoothPrinterModel.IMZ_320 && 
					printerModel != BluetoothPrinterModel.ZQ_320 &&
					printerModel != BluetoothPrinterModel.ZQ_520 && 
					printerModel != BluetoothPrinterModel.ZQ_521 && 
					printerModel != BluetoothPrinterModel.QLN420)
			{
				//Get printer status
				PrinterStatus status = printer.getCurrentStatus();
				// Paper-out is checked before head-open, so a printer reporting both returns
				// PRINTER_PAPER_EMPTY; the connection is closed before any of these returns.
				if (!status.isReadyToPrint)
				{
					closeConnection();
					if (status.isPaperOut)
						return BluetoothPrinterResult.PRINTER_PAPER_EMPTY;
					else if (status.isHeadOpen)
						return BluetoothPrinterResult.PRINTER_HEAD_OPEN;
					
					return BluetoothPrinterResult.PRINT_UNSUCCESSFULLY;
				}
			}
			
			//Query printer language
			PrinterLanguage printerLanguage = printer.getPrinterControlLanguage();
			PrinterLanguage selectedlanguage = PrinterLanguage.CPCL;

			
			//Print the ticket
			if(numberOfCopies > MAX_NUMBER_COPIES)
				numberOfCopies = MAX_NUMBER_COPIES;

			// Each copy is written as a separate send; the loop runs zero times when
			// numberOfCopies is zero or less, and success is still returned.
			for(int i=1; i <= numberOfCopies; i++)
			{
				try
				{		
					connection.write(ticket.getBytes("ISO-8859-15"));
					Thread.sleep(1000);
						
				} catch (UnsupportedEncodingException e) 
				{
					connection.close();
					return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
				} catch (InterruptedException e) 
				{
					connection.close();
					return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
				}
			}
			
			connection.close();
			return BluetoothPrinterResult.PRINT_SUCCESSFULLY;		
		} 
		catch (ZebraPrinterConnectionException e) 
		{
			// A connection failure anywhere after open, including in status or write calls, ends
			// here with the connection closed.
			closeConnection();
			return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
		} catch (ZebraPrinterLanguageUnknownException e) 
		{
			closeConnection();
			return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
		}
	}
	
	/**
	 * Closes the connection and swallows a close failure, so the result already chosen is what the
	 * caller receives.
	 */
	private void closeConnection()
	{
		try
		{
			connection.close();
		} catch (ZebraPrinterConnectionException e)
		{
			// Nothing more can be done here; the original error is reported.
		}
	}
}
