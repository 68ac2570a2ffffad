/*
 * Saves a collection record through the SOAP service in the background, with a connection check, a
 * progress dialog and reply mapping around the call. onPreExecute either cancels the task with an
 * alert or opens a progress dialog, doInBackground makes the call, and onPostExecute closes the
 * dialog and maps the reply. Only the reply "SUCCESS" reaches the callback, and the callback
 * receives no data.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.ConnectionDetector;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ISaveCollectionTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.ISaveCollectionTaskData;

public class SaveCollectionTask extends AsyncTask<Void, Void, String>{

    private Context context;
    private ISaveCollectionTaskData saveCollectionTaskData;
    private ISaveCollectionTaskCallback saveCollectionTaskCallback;

    private ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;

    public SaveCollectionTask(Context context, ISaveCollectionTaskData saveCollectionTaskData, ISaveCollectionTaskCallback saveCollectionTaskCallback) {
        this.context = context;
        this.saveCollectionTaskData = saveCollectionTaskData;
        this.saveCollectionTaskCallback = saveCollectionTaskCallback;

        // The detector is built in the constructor because onPreExecute needs it before any
        // background work starts.
        connectionDetector = new ConnectionDetector(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When hasConnection is false, cancel(true) stops AsyncTask from calling onPostExecute, so
        // it never touches the progress dialog that only the else branch creates.
        if (!connectionDetector.hasConnection()){
            cancel(true);
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.save_collection),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        } else {
            progressDialog = ProgressDialog.show(context,
                    context.getResources().getString(R.string.save_collection),
                    context.getResources().getString(R.string.wait_message),
                    true,
                    false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()){
            return SOAPService.getInstance(context).saveCollection(saveCollectionTaskData);
        }else{
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();

        // Replies are matched exactly and case-sensitively: "INVALID_PARKING_METER" gets its own
        // message, "SUCCESS" triggers the callback, and anything else, including an empty string,
        // falls to the generic request error.
        if (result.equals("INVALID_PARKING_METER")){
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.save_collection),
                    context.getResources().getString(R.string.save_collection_invalid_parking_meter),
                    context.getResources().getString(R.string.ok));
        }else if (result.equals("SUCCESS")){
            saveCollectionTaskCallback.processResponse();
        }else{
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.save_collection),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }
    }
}
