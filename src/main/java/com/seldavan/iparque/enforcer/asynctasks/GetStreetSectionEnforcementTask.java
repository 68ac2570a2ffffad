/*
 * Fetches one street section enforcement by id off the UI thread and forwards the raw reply to the
 * callback. The SOAPService instance is supplied by the caller rather than looked up from a
 * Context. There is no connectivity check, dialog or reply validation here.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.OnGetStreetSectionEnforcementCallback;

/**
 * Background AsyncTask to get a street section enforcement
 */
public class GetStreetSectionEnforcementTask extends AsyncTask<Void, Void, String> {
    private SOAPService soapService;
    /**
     * The id is fixed at construction. An AsyncTask can execute only once, so each fetch needs a
     * new task.
     */
    private int streetSectionEnforcementId;
    private OnGetStreetSectionEnforcementCallback onGetStreetSectionEnforcementCallback;

    /**
     * @param soapService                            A SOAPService
     * @param streetSectionEnforcementId             The id of the street section enforcement to get
     * @param onGetStreetSectionEnforcementCallback  AsyncTask callback
     */
    public GetStreetSectionEnforcementTask(SOAPService soapService, int streetSectionEnforcementId,
                                           OnGetStreetSectionEnforcementCallback onGetStreetSectionEnforcementCallback) {

        this.soapService = soapService;
        this.streetSectionEnforcementId = streetSectionEnforcementId;
        this.onGetStreetSectionEnforcementCallback = onGetStreetSectionEnforcementCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        if (!isCancelled()) {
            // Skipped when the task was cancelled before running, leaving null, which is never
            // delivered because a cancelled task does not reach onPostExecute.
            response = soapService.getStreetSectionEnforcement(streetSectionEnforcementId);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the UI thread only for a task that was not cancelled. The reply is not checked
        // here.
        onGetStreetSectionEnforcementCallback.processResponse(response);
    }
}
