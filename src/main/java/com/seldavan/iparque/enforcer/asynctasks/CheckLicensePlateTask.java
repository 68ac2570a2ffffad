/*
 * Looks up a license plate's situation through the SOAP service in the background. A connectivity
 * check first either shows a blocking progress dialog or cancels the task with an alert.
 * onPostExecute sorts the raw reply string. An empty reply or "0" means a request error,
 * "FAIL_GETTING_FINE" shows a fine-amount alert, and any other reply goes to the callback.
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
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICheckLicensePlateTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.ICheckLicensePlateTaskData;

public class CheckLicensePlateTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private ICheckLicensePlateTaskData checkLicensePlateTaskData;
    private ICheckLicensePlateTaskCallback checkLicensePlateTaskCallback;

    public CheckLicensePlateTask(Context context, ICheckLicensePlateTaskData checkLicensePlateTaskData,
                                 ICheckLicensePlateTaskCallback checkLicensePlateTaskCallback) {

        this.context = context;
        this.checkLicensePlateTaskData = checkLicensePlateTaskData;
        this.checkLicensePlateTaskCallback = checkLicensePlateTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports itself connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.vehicle_situation),
                    context.getResources().getString(R.string.wait_message), true, false);
        } else {
            // After this cancel, the isCancelled check in doInBackground skips the service call. A
            // cancelled task gets onCancelled instead of onPostExecute.
            cancel(true);
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.vehicle_situation),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        if (!isCancelled()) {
            response = SOAPService.getInstance(context).checkLicensePlate(checkLicensePlateTaskData);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        progressDialog.dismiss();

        // The checks run in order: empty or "0" is rejected first, then the sentinel string is
        // tested, then the rest is treated as data. For example, "0" shows request_error and
        // "FAIL_GETTING_FINE" shows fail_getting_fine_amount.
        if (!response.equals("") && !response.equals("0")) {
            if (response.equals("FAIL_GETTING_FINE")) {
                AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.vehicle_situation),
                        context.getResources().getString(R.string.fail_getting_fine_amount),
                        context.getResources().getString(R.string.ok));
            } else {
                // Any other reply is passed on unparsed.
                checkLicensePlateTaskCallback.onCheckLicensePlateResponse(response);
            }
        } else {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.vehicle_situation),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }
    }
}
