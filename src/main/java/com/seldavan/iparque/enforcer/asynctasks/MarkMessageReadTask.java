/*
 * Marks a message as read through the SOAP service when a network connection exists, showing a
 * blocking progress dialog while the request runs. Without a connection, onPreExecute cancels the
 * task and shows an alert, so neither the background call nor onPostExecute takes effect.
 * onPostExecute closes the dialog and either reports a request error or forwards the response to
 * the callback. The dialog created in onPreExecute is the one dismissed afterwards.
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
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IMarkMessageReadTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IMarkMessageReadTaskData;

public class MarkMessageReadTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Passed unchanged to markMessageRead on the service singleton.
	 */
	private IMarkMessageReadTaskData mMarkMessageReadTaskData;
	private IMarkMessageReadTaskCallback mMarkMessageReadTaskCallback;
    
	public MarkMessageReadTask(Context context, IMarkMessageReadTaskData markMessageReadTaskData, IMarkMessageReadTaskCallback markMessageReadTaskCallback) {
		this.context = context;
		mMarkMessageReadTaskData = markMessageReadTaskData;
		this.mMarkMessageReadTaskCallback = markMessageReadTaskCallback;
	}
	@Override
	protected void onPreExecute() {
		
		 /* Initializing object to determine, if there is a network connection or not */
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Null network info means there is no active network, so it counts as offline.
		boolean connectionAvailable = ((networkInfo != null) && (networkInfo.isConnected()));
			
		if(connectionAvailable) {
			// Not cancelable by the user; stays visible until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.mark_message_read), context.getResources().getString(R.string.wait_message), true, false);
		}
		else {
			// After cancel, onPostExecute is replaced by onCancelled, so no dismiss runs against
			// the missing dialog.
			cancel(true);
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.mark_message_read), context.getResources().getString(R.string.network_connection_not_available_message), context.getResources().getString(R.string.ok));
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		if(!isCancelled())
			return SOAPService.getInstance(context).markMessageRead(mMarkMessageReadTaskData);
		
		return null;
	}
	@Override
	protected void onPostExecute(String markMessageReadResponse) {
		progressDialog.dismiss();
		
		// The response must be non-null here. Both an empty string and "0" show request_error, and
		// anything else, such as "-1", counts as success.
		if (markMessageReadResponse.equals("") || markMessageReadResponse.equals("0"))  {
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.mark_message_read), context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));
		} else {
			// The callback receives the raw response string.
			mMarkMessageReadTaskCallback.onMarkMessageReadResponse(markMessageReadResponse);
		}
	}

}
