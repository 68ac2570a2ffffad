package com.seldavan.iparque.enforcer.printers;

/**
 * Flag to discriminate the brand of the printer
 * 
 *
 */
public enum BluetoothPrinterBrand 
{
	/**
	 * UNKNOWN is the value for a brand not listed here.
	 */
	BROTHER, ZEBRA, PRINTEK, STAR, UNKNOWN;
}
