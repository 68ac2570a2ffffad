/*
 * Fetches the infractions for one street through the SOAP service on a background thread and
 * delivers the raw string reply to a callback on the UI thread, with no connectivity check and no
 * dialog.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IStreetInfractionsTaskCallback;

public class StreetInfractionsTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    /**
     * Final, so the street queried is fixed when the task is constructed.
     */
    private final int mStreetId;
    private IStreetInfractionsTaskCallback mStreetInfractionsTaskCallback;

    public StreetInfractionsTask(Context context,
                                 int streetId,
                                 IStreetInfractionsTaskCallback streetInfractionsTaskCallback) {
        mContext = context;
        mStreetId = streetId;
        mStreetInfractionsTaskCallback = streetInfractionsTaskCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()) {
            return SOAPService.getInstance(mContext).getStreetInfractions(mStreetId);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The reply is passed on without inspection, so the callback must interpret it, including
        // any failure.
        mStreetInfractionsTaskCallback.onStreetInfractionsResponse(result);
    }
}
