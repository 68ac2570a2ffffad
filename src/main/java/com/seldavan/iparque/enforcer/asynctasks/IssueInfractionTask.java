/*
 * Issues an infraction through the SOAP service singleton without blocking the UI thread, but only
 * when a network connection is available. onPreExecute either shows a blocking progress dialog, or
 * cancels the task and shows a no-network alert. doInBackground forwards the task data to the
 * service. onPostExecute dismisses the dialog and either maps the response string to an error
 * alert or hands it to the callback. The dialog field is set in onPreExecute and read in
 * onPostExecute, which the framework does not call for a cancelled task.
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
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IIssueInfractionTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IIssueInfractionTaskData;

/**
 * Check connection to the network and invoke issueInfraction operation of the web service to issue a new infraction
 */
public class IssueInfractionTask extends AsyncTask<Void, Void, String> {

	/**
	 * Serves both as the source of system services and string resources and as the window that
	 * owns both dialogs, so it must be able to host dialogs.
	 */
	private Context context;
	private ProgressDialog progressDialog;
	private IIssueInfractionTaskData issueInfractionTaskData;
  	private IIssueInfractionTaskCallback issueInfractionTaskCallback;
    
	public IssueInfractionTask(Context context, IIssueInfractionTaskData issueInfractionTaskData, IIssueInfractionTaskCallback issueInfractionTaskCallback) {
		this.context = context;
		this.issueInfractionTaskData = issueInfractionTaskData;
		this.issueInfractionTaskCallback = issueInfractionTaskCallback;
	}
	@Override
	protected void onPreExecute() {
		
		 /* Initializing object to determine, if there is a network connection or not */
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come before isConnected.
		boolean connectionAvailable = ((networkInfo != null) && (networkInfo.isConnected()));
			
		if(connectionAvailable) {
			// Indeterminate and not cancelable, so the user cannot dismiss it; it stays up until
			// onPostExecute closes it.
			progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.issue_infraction), context.getResources().getString(R.string.wait_message), true, false);
		}
		else {
			// After cancel the framework calls onCancelled instead of onPostExecute, so the dialog
			// that was never created is never dismissed.
			cancel(true);
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.issue_infraction), context.getResources().getString(R.string.network_connection_not_available_message), context.getResources().getString(R.string.ok));
		} 
	}
	@Override
	protected String doInBackground(Void... params) {
		if(!isCancelled())
			return SOAPService.getInstance(context).issueInfraction(issueInfractionTaskData);
		
		return null;
	}
	@Override
	protected void onPostExecute(String response) {
		progressDialog.dismiss();
		
		// The response must be non-null, because each test calls equals on it. An empty string,
		// "0" and "-1" all count as a failed request; for example, a response of "-1" shows
		// request_error.
		if (response.equals("") || response.equals("0") || response.equals("-1")) {
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.issue_infraction), context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));
		} else if (response.equals("INVALID_SPOT")){
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.issue_infraction), context.getResources().getString(R.string.request_invalid_spot_error), context.getResources().getString(R.string.ok));
		} else {
			// Any other string, including one that is not one of the codes above, reaches the
			// callback unchanged.
			issueInfractionTaskCallback.processInfractionResponse(response);
		}
	}
}
