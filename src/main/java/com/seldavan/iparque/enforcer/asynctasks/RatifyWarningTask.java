/*
 * Ratifies a warning through the SOAP service after confirming network availability. onPreExecute
 * shows a non-cancelable dialog, or cancels the task and shows a no-network alert. doInBackground
 * sends the ratification data to the service singleton. onPostExecute closes the dialog and checks
 * the response only for failure codes: on success the callback is notified with done(), without
 * the response content.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRatifyWarningTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IRatifyWarningTaskData;

public class RatifyWarningTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Forwarded unchanged to ratifyWarning on the service singleton.
	 */
	private IRatifyWarningTaskData ratifyWarningTaskData;
  	private IRatifyWarningTaskCallback ratifyWarningTaskCallback;
    
	public RatifyWarningTask(Context context, IRatifyWarningTaskData ratifyWarningTaskData, IRatifyWarningTaskCallback ratifyWarningTaskCallback) {
		this.context = context;
		this.ratifyWarningTaskData = ratifyWarningTaskData;
		this.ratifyWarningTaskCallback = ratifyWarningTaskCallback;
	}
	@Override
	protected void onPreExecute() {
		
		 /* Initializing object to determine, if there is a network connection or not */
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null info, so both checks are needed before treating the device
		// as online.
		boolean connectionAvailable = ((networkInfo != null) && (networkInfo.isConnected()));
			
		if(connectionAvailable) {
			// The user cannot dismiss this dialog; only onPostExecute closes it.
			progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.ratify_warning), context.getResources().getString(R.string.wait_message), true, false);
		}
		else {
			// Cancelling stops onPostExecute from running, so the dialog that was not created is
			// never dismissed.
			cancel(true);
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.ratify_warning), context.getResources().getString(R.string.network_connection_not_available_message), context.getResources().getString(R.string.ok));
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		if(!isCancelled())
			return SOAPService.getInstance(context).ratifyWarning(ratifyWarningTaskData);
		
		return null;
	}
	@Override
	protected void onPostExecute(String ratifyResponse) {
		progressDialog.dismiss();
		
		// The response must be non-null here. An empty string or "0" is a failed request; any
		// other value, including "-1", counts as success.
		if (ratifyResponse.equals("") || ratifyResponse.equals("0"))  {
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.ratify_warning), context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));
		} else {
			// done() takes no argument, so the response value beyond the failure check is not
			// used.
			ratifyWarningTaskCallback.done();
		}
	}
}
