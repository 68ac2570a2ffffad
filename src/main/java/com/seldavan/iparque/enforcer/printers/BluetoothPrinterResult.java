package com.seldavan.iparque.enforcer.printers;

import com.seldavan.iparque.enforcer.R;

/**
 * Class containing the result to know how the print process went
 * 
 *
 */
public enum BluetoothPrinterResult 
{
	PRINTER_INVALID_CONTENT(R.string.printer_invalid_content),
	PRINT_SUCCESSFULLY(R.string.print_succefully),
	PRINT_UNSUCCESSFULLY(R.string.print_unsuccefully),
	PRINTER_PAPER_EMPTY(R.string.printer_paper_empty),
	PRINTER_CONNECTION_ERROR(R.string.printer_connection_error),
	PRINTER_HEAD_OPEN(R.string.printer_head_open);
	
	/**
	 * Android string resource id, not the text itself. Resolve it through Resources before showing
	 * it.
	 */
	int message;
	
	private BluetoothPrinterResult(int m)
	{
		message = m;
	}
	
	/**
	 * Get text description of the result
	 * 
	 * @return resource id of string
	 */
	public int getMessage()
	{
		return message;
	}
}
