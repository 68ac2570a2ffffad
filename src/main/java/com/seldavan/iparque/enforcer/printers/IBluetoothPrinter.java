package com.seldavan.iparque.enforcer.printers;

/**
 * Interface to implement to print the ticket
 * 
 *
 */
public interface IBluetoothPrinter 
{
	/**
	 * Method to connect to the bluetooth printer and print the incoming ticket
	 * 
	 * @param content that would have to be printed on the bluetooth printer
	 * @param numberOfCopies that would be printed 
	 * @return printer result
	 */
	public BluetoothPrinterResult print(Object content, int numberOfCopies);
}
