/*
 * Sends the complete-street request through the SOAP service. onPreExecute uses ConnectionDetector
 * either to cancel the task with an alert or to show a blocking progress dialog. doInBackground
 * makes the call only if the task is not cancelled. onPostExecute dismisses the dialog and
 * forwards any reply other than empty or "0" to the callback.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.ConnectionDetector;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.ICompleteStreetTaskData;

/**
 * Background Async Task to complete a street section
 */
public class CompleteStreetTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    private IAsyncTaskCallback completeStreetTaskCallback;
    private ICompleteStreetTaskData completeStreetTaskData;

    public CompleteStreetTask(Context context, ICompleteStreetTaskData completeStreetTaskData,
                              IAsyncTaskCallback completeStreetTaskCallback) {

        this.context = context;
        this.completeStreetTaskData = completeStreetTaskData;
        this.completeStreetTaskCallback = completeStreetTaskCallback;

        // Created once per task and consulted only in onPreExecute.
        connectionDetector = new ConnectionDetector(context);
    }

    @Override
    protected void onPreExecute() {
        boolean hasConnection = connectionDetector.hasConnection();

        if (!hasConnection) {
            // Cancelling here makes doInBackground skip the service call and keeps onPostExecute,
            // which dismisses the dialog, from running when no dialog was shown.
            cancel(true);

            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.complete_street),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        } else {
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.complete_street),
                    context.getResources().getString(R.string.wait_message), true, false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        if (!isCancelled()) {
            response = SOAPService.getInstance(context).completeStreet(completeStreetTaskData);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        progressDialog.dismiss();

        // Both "" and "0" count as failure. For example, "12" goes to the callback, while "0"
        // shows request_error.
        if (!response.equals("") && !response.equals("0")) {
            completeStreetTaskCallback.processResponse(response);
        } else {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.complete_street),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }
    }
}
