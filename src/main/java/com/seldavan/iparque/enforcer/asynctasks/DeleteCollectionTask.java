/*
 * Deletes a collection through the SOAP service. If there is no connection, the task is cancelled
 * and an alert is shown; otherwise a progress dialog that cannot be cancelled covers the call.
 * Success is exactly the string "1", after which the callback is notified with no arguments. Every
 * other reply shows a request error.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.ConnectionDetector;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IDeleteCollectionTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IDeleteCollectionTaskData;

/**
 * Background Async Task to delete a collection
 */
public class DeleteCollectionTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    private IDeleteCollectionTaskCallback deleteCollectionTaskCallback;
    private IDeleteCollectionTaskData deleteCollectionTaskData;

    public DeleteCollectionTask(Context context, IDeleteCollectionTaskData deleteCollectionTaskData,
                                IDeleteCollectionTaskCallback deleteCollectionTaskCallback) {

        this.context = context;
        this.deleteCollectionTaskData = deleteCollectionTaskData;
        this.deleteCollectionTaskCallback = deleteCollectionTaskCallback;

        // Created once per task and consulted only in onPreExecute.
        connectionDetector = new ConnectionDetector(context);
    }

    @Override
    protected void onPreExecute() {
        boolean hasConnection = connectionDetector.hasConnection();

        if (!hasConnection) {
            // Cancelling here makes doInBackground skip the delete call and prevents onPostExecute
            // from dismissing a dialog that was never shown.
            cancel(true);

            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.delete_collection),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        } else {
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.delete_collection),
                    context.getResources().getString(R.string.wait_message), true, false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        if (!isCancelled()) {
            response = SOAPService.getInstance(context).deleteCollection(deleteCollectionTaskData);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        progressDialog.dismiss();

        // The comparison is exact: "1" succeeds, while "0", "", "true" or "1 " with a trailing
        // space all take the error branch.
        if (response.equals("1")) {
            // No data is forwarded. The callback only learns that the reply was "1".
            deleteCollectionTaskCallback.processResponse();
        } else {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.delete_collection),
                    context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));
        }
    }
}
