/*
 * Sends an occupation registration to the SOAP service off the UI thread and routes the reply to
 * either an alert or the caller's callback. Android runs onPreExecute first on the UI thread: with
 * no usable network it cancels the task and shows an alert, and otherwise it opens a blocking
 * progress dialog. doInBackground then makes the SOAP call, and onPostExecute closes the dialog
 * and sorts the reply.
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
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterOccupationTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IRegisterOccupationTaskData;

public class RegisterOccupationTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private IRegisterOccupationTaskData registerOccupationTaskData;
    private IRegisterOccupationTaskCallback registerOccupationTaskCallback;

    private ProgressDialog progressDialog;

    public RegisterOccupationTask(Context context, IRegisterOccupationTaskData registerOccupationTaskData, IRegisterOccupationTaskCallback registerOccupationTaskCallback) {
        this.context = context;
        this.registerOccupationTaskData = registerOccupationTaskData;
        this.registerOccupationTaskCallback = registerOccupationTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // below comes before isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        //Mobility OFF && WiFi OFF
        if (networkInfo == null || !networkInfo.isConnected()){
            // Cancelling here makes doInBackground skip the SOAP call, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so the progressDialog that was never created
            // is not dismissed.
            cancel(true);
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.register_occupation),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        } else {
            // The dialog is indeterminate (true) and not cancelable (false), so the user cannot
            // back out while the request runs; it stays up until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context,
                    context.getResources().getString(R.string.register_occupation),
                    context.getResources().getString(R.string.wait_message),
                    true,
                    false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()){
            return SOAPService.getInstance(context).registerOccupation(registerOccupationTaskData);
        }else{
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        progressDialog.dismiss();

        // An empty string or "0" counts as a failed request and shows the generic error; this
        // check runs before the INVALID_SPOT check.
        if (response.equals("") || response.equals("0")){
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.register_occupation),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }else{
                // Any reply other than INVALID_SPOT goes to the callback unchanged, so a reply of
                // "57" reaches processOccupationResponse as "57".
                if (response.equals("INVALID_SPOT")){
                    AlertDialogManager.showAlertDialog(context,
                            context.getResources().getString(R.string.register_occupation),
                            context.getResources().getString(R.string.request_invalid_spot_error),
                            context.getResources().getString(R.string.ok));
                } else{
                    registerOccupationTaskCallback.processOccupationResponse(response);
                }
        }
    }
}
