/*
 * Prints an arbitrary content object for a given number of copies through a Bluetooth printer
 * abstraction, with a non-cancelable progress dialog shown for the whole operation. Unlike the
 * network tasks, it makes no connectivity check. After printing, it always shows an alert with the
 * result's message, then notifies the optional callback, but only when the result is
 * PRINT_SUCCESSFULLY.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTaskCallback;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterResult;
import com.seldavan.iparque.enforcer.printers.IBluetoothPrinter;

/**
 * Prints content with a Bluetooth printer
 */
public class PrintTask extends AsyncTask<Void, Void, BluetoothPrinterResult> {

	private Context context;
	private ProgressDialog progressDialog;
	private IBluetoothPrinter printer;
	private int numberOfCopies;
	/**
	 * Typed as Object and handed unchanged to the printer, which decides what formats it accepts.
	 */
	private Object content;
	private IPrintTaskCallback printTaskCallback;

	public PrintTask(Context context, IBluetoothPrinter printer, Object content, int numberOfCopies, IPrintTaskCallback printTaskCallback) {
		this.context = context;
		this.printer = printer;
		this.content = content;
		this.numberOfCopies = numberOfCopies;
		this.printTaskCallback = printTaskCallback;
	}
	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.print_infraction), context.getResources().getString(R.string.wait_message), true, false);
	}
	@Override
	protected BluetoothPrinterResult doInBackground(Void... params) {
		return printer.print(content, numberOfCopies);
	}
	@Override
	protected void onPostExecute(BluetoothPrinterResult response) {
		progressDialog.dismiss();
        // The result's getMessage value is used as a string resource id, so every result must map
        // to an existing resource.
        AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.print_infraction), context.getResources().getString(response.getMessage()), context.getResources().getString(R.string.ok));

        // The callback may be null; the alert above is shown whatever the outcome, and
        // onPrintComplete follows it only on success.
        if(this.printTaskCallback != null && response.equals(BluetoothPrinterResult.PRINT_SUCCESSFULLY)) {
            this.printTaskCallback.onPrintComplete();
        }
	}
}
