/*
 * Sends a plain-text ticket to a Printek printer over Bluetooth. Each call opens its own
 * PrintekBlue connection, writes the ticket once per copy and closes the connection on every
 * return path.
 */
package com.seldavan.iparque.enforcer.printers;

import com.seldavan.iparque.enforcer.printers.printek.PrintekBlue;

import java.io.UnsupportedEncodingException;

/**
 * Implementation to connect to Printek Bluetooth Printers
 * 
 *
 */
public class PrintekBluetoothPrinter implements IBluetoothPrinter 
{
	private String macAddress;
	
	/**
	 * Constructor
	 * 
	 * @param address Bluetooth address of the printer
	 */
	public PrintekBluetoothPrinter(String address) 
	{
		this.macAddress = address;
	}
	
	@Override
	public BluetoothPrinterResult print(Object content, int numberOfCopies)
	{
		//Check content
		if (!(content instanceof String) || content.equals(""))
			return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
		
			
		//Create String ticket receipt
		String ticket = "";
		// "<rn>" marks line breaks and each line gets CRLF, so "A<rn>B" becomes "A\r\nB\r\n";
		// split drops trailing empty parts, so "A<rn>" gives "A\r\n".
		String[] lines = ((String)content).split("<rn>");
		for(String line:lines)
		{
			ticket = ticket + line + "\r\n";
		}

		
		PrintekBlue pb = new PrintekBlue(macAddress);
		if (!pb.streaming())
		{
			pb.close();
			return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
		}
		
		// A copy count of zero or less writes nothing yet still reports success; each copy is
		// followed by a one-second pause.
		for(int i=1; i <= numberOfCopies; i++)
		{
			try
			{		
				if (!pb.write(ticket.getBytes("ISO-8859-15")))
				{
					pb.close();
					return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
				}
				
				Thread.sleep(1000);
					
			} catch (UnsupportedEncodingException e) 
			{
				pb.close();
				return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
			} catch (InterruptedException e) 
			{
				pb.close();
				return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
			}
		}
		
		pb.close();
		return BluetoothPrinterResult.PRINT_SUCCESSFULLY;

	}

}
