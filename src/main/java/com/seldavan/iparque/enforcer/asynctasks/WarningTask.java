/*
 * Fetches a warning from the SOAP service using the caller's data on a background thread and
 * returns the string reply to the callback on the UI thread, with no network check or dialog.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IWarningTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IWarningTaskData;

public class WarningTask extends AsyncTask<Void, Void, String>{

    private Context context;
    private IWarningTaskData warningTaskData;
    private IWarningTaskCallback warningTaskCallback;

    public WarningTask(Context context, IWarningTaskData warningTaskData, IWarningTaskCallback warningTaskCallback) {
        this.context = context;
        this.warningTaskData = warningTaskData;
        this.warningTaskCallback = warningTaskCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()){
            return SOAPService.getInstance(context).getWarning(warningTaskData);
        }else{
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The reply is not inspected here, so the callback must decide how to treat an empty or
        // error reply.
        this.warningTaskCallback.processResponse(response);
    }
}
