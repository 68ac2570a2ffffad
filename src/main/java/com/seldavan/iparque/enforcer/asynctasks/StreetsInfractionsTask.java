/*
 * Calls the SOAP service's getStreetsInfractions, which takes no arguments, on a background thread
 * and hands the raw reply to a callback on the UI thread, with no network check, dialog or reply
 * inspection.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IStreetsInfractionsTaskCallback;

public class StreetsInfractionsTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private IStreetsInfractionsTaskCallback mStreetsInfractionsTaskCallback;

    public StreetsInfractionsTask(Context context, IStreetsInfractionsTaskCallback streetsInfractionsTaskCallback) {
        this.context = context;
        mStreetsInfractionsTaskCallback = streetsInfractionsTaskCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()){
            return SOAPService.getInstance(context).getStreetsInfractions();
        }else{
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The response is passed as is, so deciding what counts as an error is left to the
        // callback.
        mStreetsInfractionsTaskCallback.onStreetsInfractionsResponse(response);
    }

}
