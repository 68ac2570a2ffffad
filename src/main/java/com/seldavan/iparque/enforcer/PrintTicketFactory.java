/*
 * Builds the ticket-printing background task that matches a Bluetooth printer brand. Each task
 * gets the caller's context, ticket list, ticket type, language and callback. The task is returned
 * without being started, so the caller must execute it.
 */
package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.asynctasks.BrotherTicketTask;
import com.seldavan.iparque.enforcer.asynctasks.PrintekTicketTask;
import com.seldavan.iparque.enforcer.asynctasks.StarTicketTask;
import com.seldavan.iparque.enforcer.asynctasks.ZebraTicketTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTicketTaskCallback;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrand;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;

import java.util.List;

public final class PrintTicketFactory {

	public static AsyncTask<Void, Void, Object> getPrintTicketTask(Context context,
			BluetoothPrinterBrand printerBrand, BluetoothPrinterModel printerModel,
			List<Integer> tickets, int ticketType, String ticketLanguage,
			IPrintTicketTaskCallback callback) {

		// Any brand without a case below leaves this null, and null is returned.
		AsyncTask<Void, Void, Object> printTicketTask = null;

		// A null brand throws NullPointerException here, because Java switches on an enum value.
		switch (printerBrand) {
		// Only the Brother task also receives the printer model.
		case BROTHER:
			printTicketTask = new BrotherTicketTask(context, printerModel, tickets, ticketType,
					ticketLanguage, callback);
			break;
		case ZEBRA:
			printTicketTask = new ZebraTicketTask(context, tickets, ticketType, ticketLanguage, callback);
			break;
		case PRINTEK:
			printTicketTask = new PrintekTicketTask(context, tickets, ticketType, ticketLanguage, callback);
			break;
		case STAR:
			printTicketTask = new StarTicketTask(context, tickets, ticketType, ticketLanguage, callback);
			break;
		}

		return printTicketTask;

	}

}
