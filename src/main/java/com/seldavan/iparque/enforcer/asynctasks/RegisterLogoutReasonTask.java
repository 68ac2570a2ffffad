/*
 * Sends the reason for a logout to the SOAP service and, on success, tells the callback to proceed
 * with the logout. onPreExecute requires an active connection: otherwise it cancels the task and
 * shows an alert, and the callback is never reached. While the request runs, a non-cancelable
 * dialog blocks the screen. onPostExecute dismisses it and treats an empty string or "0" as
 * failure, so a logout only continues after the server acknowledges the reason.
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
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterLogoutReasonTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IRegisterLogoutReasonTaskData;

/**
 * Registers the reason of the logout and notifies the callback on success
 */
public class RegisterLogoutReasonTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Passed as-is to registerLogoutReason on the service singleton.
	 */
	private IRegisterLogoutReasonTaskData registerLogoutReasonTaskData;
  	private IRegisterLogoutReasonTaskCallback registerLogoutReasonTaskCallback;
    
	public RegisterLogoutReasonTask(Context context, IRegisterLogoutReasonTaskData registerLogoutReasonTaskData, IRegisterLogoutReasonTaskCallback registerLogoutReasonTaskCallback) {
		this.context = context;
		this.registerLogoutReasonTaskData = registerLogoutReasonTaskData;
		this.registerLogoutReasonTaskCallback = registerLogoutReasonTaskCallback;
	}
	@Override
	protected void onPreExecute() {
		
		 /* Initializing object to determine, if there is a network connection or not */
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, and that case must be checked
		// first.
		boolean connectionAvailable = ((networkInfo != null) && (networkInfo.isConnected()));
			
		if(connectionAvailable) {
			// Not cancelable, so the user must wait for onPostExecute to close it.
			progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.logout), context.getResources().getString(R.string.wait_message), true, false);
		}
		else {
			// With the task cancelled, onPostExecute is not called, so onLogout is not triggered
			// while offline.
			cancel(true);
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.logout), context.getResources().getString(R.string.network_connection_not_available_message), context.getResources().getString(R.string.ok));
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		if(!isCancelled())
			return SOAPService.getInstance(context).registerLogoutReason(registerLogoutReasonTaskData);
		
		return null;
	}
	@Override
	protected void onPostExecute(String registerLogoutReasonResponse) {
		progressDialog.dismiss();
		
		// The response must be non-null for these calls. An empty string and "0" both show
		// request_error and leave the callback uncalled.
		if (registerLogoutReasonResponse.equals("") || registerLogoutReasonResponse.equals("0"))  {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.logout), context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));

        } else {
			// onLogout receives no data; any non-failure response triggers it.
			registerLogoutReasonTaskCallback.onLogout();
		}
	}
}
