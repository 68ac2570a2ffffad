/*
 * Starts a street through the SOAP service in the background and passes the reply to a
 * general-purpose callback. onPreExecute checks connectivity, cancelling with an alert when
 * offline and otherwise showing a progress dialog the user cannot cancel. doInBackground calls
 * startStreet with the supplied data, and onPostExecute closes the dialog and sorts the reply.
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
import com.seldavan.iparque.enforcer.asynctasks.data.IStartStreetTaskData;

public class StartStreetTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private IStartStreetTaskData startStreetTaskData;
    private IAsyncTaskCallback startStreetTaskCallback;

    private ProgressDialog progressDialog;

    public StartStreetTask(Context context, IStartStreetTaskData startStreetTaskData, IAsyncTaskCallback startStreetTaskCallback) {
        this.context = context;
        this.startStreetTaskData = startStreetTaskData;
        this.startStreetTaskCallback = startStreetTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, so the null check must come first to avoid
        // calling isConnected on null.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        //Mobility OFF && WiFi OFF
        if (networkInfo == null || !networkInfo.isConnected()){
            // After cancel(true), AsyncTask calls onCancelled rather than onPostExecute, so the
            // progressDialog that was never created is not dismissed.
            cancel(true);
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.start_street),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        } else {
            progressDialog = ProgressDialog.show(context,
                    context.getResources().getString(R.string.start_street),
                    context.getResources().getString(R.string.wait_message),
                    true,
                    false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()){
            return SOAPService.getInstance(context).startStreet(startStreetTaskData);
        }else{
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        progressDialog.dismiss();

        // An empty reply or "0" shows the generic request error; every other reply, such as "12",
        // reaches processResponse unchanged.
        if (response.equals("") || response.equals("0")){
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.start_street),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }else{
            startStreetTaskCallback.processResponse(response);
        }
    }

}
