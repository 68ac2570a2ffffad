/*
 * Authenticates an enforcer through the SOAP service, but only after confirming a network
 * connection. onPreExecute shows a non-cancelable progress dialog when online; otherwise it
 * cancels the task and shows a no-network alert. doInBackground sends the login data.
 * onPostExecute closes the dialog and distinguishes a failed request from rejected credentials
 * before passing any other response to the callback. The progressDialog field links onPreExecute
 * to onPostExecute, and onPostExecute is skipped when the task is cancelled.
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
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.ILoginTaskData;

/**
 * Check connection to the network and invoke login operation of
 * the web service to authenticate enforcer
 */
public class LoginTask extends AsyncTask<Void, Void, String> {

    /**
     * Used for the system connectivity service, string resources and as the owner of both dialogs.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private ILoginTaskData loginTaskData;
    private IAsyncTaskCallback loginTaskCallback;

    public LoginTask(Context context, ILoginTaskData loginTaskData, IAsyncTaskCallback loginTaskCallback) {
        this.context = context;
        this.loginTaskData = loginTaskData;
        this.loginTaskCallback = loginTaskCallback;
    }

    @Override
    protected void onPreExecute() {

        /* Initializing object to determine, if there is a network connection or not */
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null info; both checks are needed before treating the device as
        // online.
        boolean connectionAvailable = ((networkInfo != null) && (networkInfo.isConnected()));

        if(connectionAvailable) {
            // Indeterminate and not cancelable: only onPostExecute closes it.
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.wait_message), true, false);
        }
        else {
            // Cancelling here prevents onPostExecute from running, so the unset dialog is never
            // dismissed.
            cancel(true);
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.network_connection_not_available_message), context.getResources().getString(R.string.ok));
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        if(!isCancelled())
            return SOAPService.getInstance(context).login(loginTaskData);

        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        progressDialog.dismiss();

        // The response must be non-null for these equals calls. An empty string means the request
        // failed and "0" means the login was rejected, each with its own message. Unlike in
        // IssueInfractionTask, "-1" is not treated as an error here and goes to the callback.
        if (response.equals("")) {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));
        }
        else if (response.equals("0")) {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.login_error), context.getResources().getString(R.string.ok));
        }
        else {
            // The successful response string is passed through unchanged for the callback to
            // parse.
            loginTaskCallback.processResponse(response);
        }
    }
}
