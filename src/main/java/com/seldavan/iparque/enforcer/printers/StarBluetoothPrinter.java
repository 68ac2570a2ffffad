package com.seldavan.iparque.enforcer.printers;

import com.seldavan.iparque.enforcer.printers.escpos.EscPosPrintable;
import com.seldavan.iparque.enforcer.printers.escpos.EscPosTicketFactory;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation to connect to Star Bluetooth Printers
 * 
 *
 */
public class StarBluetoothPrinter implements IBluetoothPrinter 
{
	private BluetoothPrinterModel printerModel;
	private String macAddress;
	/**
	 * Passed to StarIOPort.getPort together with the timeout.
	 */
	private String portSetting = "Portable;escpos";
	
	
	/**
	 * Constructor
	 * 
	 * @param model Star Bluetooth Printer Model
	 * @param address Bluetooth address of the printer
	 */
	public StarBluetoothPrinter(BluetoothPrinterModel model, String address)
	{
		//Init properties
		printerModel = model;
		macAddress = address;
	}
	
	@Override
	public BluetoothPrinterResult print(Object content, int numberOfCopies)
	{		
		BluetoothPrinterResult res;
		StarIOPort port = null;
		try
		{
			// Timeout of 10000 ms. Per the note below it also bounds endCheckedBlock, so large
			// prints may need more.
			port = StarIOPort.getPort("BT:" + macAddress, portSetting, 10000);

            /*
             * Using Begin / End Checked Block method When sending large amounts of raster data,
             * adjust the value in the timeout in the "StarIOPort.getPort" in order to prevent "timeout" of the "endCheckedBlock method" while a printing.
             */
			StarPrinterStatus status = port.beginCheckedBlock();

			// The checks run in this order, so an offline printer is reported before an open cover
			// or empty paper. Early returns still release the port in finally.
			if (status.offline)
				return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;

			if (status.coverOpen)
				return BluetoothPrinterResult.PRINTER_HEAD_OPEN;
			
			if (status.receiptPaperEmpty)
				return BluetoothPrinterResult.PRINTER_PAPER_EMPTY;

			try
			{
				// Content must be a JSON string. Malformed JSON gives PRINTER_INVALID_CONTENT.
				JSONObject jsonObject = new JSONObject((String) content);
				EscPosPrintable etp = EscPosTicketFactory.getTicketFor(BluetoothPrinterModel.SM_T300);
				etp.setTicketJson(jsonObject);
				byte[] buffer = etp.getCommands();	
				
				// All copies go inside one checked block. A zero or negative count writes nothing.
				for (int i = numberOfCopies; i > 0; --i)
				{
					//Assign PrintData byte[]
					port.writePort(buffer, 0, buffer.length);
				}
				
				// Only an offline status after the block counts as failure.
				status = port.endCheckedBlock();

				if (status.offline)
				{
					res = BluetoothPrinterResult.PRINT_UNSUCCESSFULLY;
				}
				else
				{
					res = BluetoothPrinterResult.PRINT_SUCCESSFULLY;
				}
				
			} catch (JSONException e) {
				res = BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
			}
		}
		catch (StarIOPortException e)
        {
            res = BluetoothPrinterResult.PRINT_UNSUCCESSFULLY;
        }
		finally
		{
			try
			{
				StarIOPort.releasePort(port);
			}
			catch (StarIOPortException e2)
			{
			}
		}

		return res;
	}
}
