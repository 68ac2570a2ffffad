/*
 * Updates the state of one street section enforcement through a SOAP service instance supplied by
 * the caller, and passes the service's string reply to a callback on the UI thread. Unlike the
 * tasks that take a Context, it does not look up the service itself, and it shows no dialog or
 * connectivity alert.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.OnUpdateStreetSectionEnforcementCallback;

public class UpdateStreetSectionEnforcementTask extends AsyncTask<Void, Void, String> {
    private SOAPService soapService;
    private int streetSectionEnforcementId;
    private int streetSectionEnforcementStateId;
    private OnUpdateStreetSectionEnforcementCallback onUpdateStreetSectionEnforcementCallback;

    public UpdateStreetSectionEnforcementTask(SOAPService soapService,
                                              int streetSectionEnforcementId,
                                              int streetSectionEnforcementStateId,
                                              OnUpdateStreetSectionEnforcementCallback onUpdateStreetSectionEnforcementCallback) {
        this.soapService = soapService;
        this.streetSectionEnforcementId = streetSectionEnforcementId;
        this.streetSectionEnforcementStateId = streetSectionEnforcementStateId;
        this.onUpdateStreetSectionEnforcementCallback = onUpdateStreetSectionEnforcementCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()) {
            // The enforcement id is passed first and the new state id second.
            return soapService.updateStreetSectionEnforcement(streetSectionEnforcementId, streetSectionEnforcementStateId);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // No check is made here; the callback gets the reply exactly as the service returned it.
        onUpdateStreetSectionEnforcementCallback.processResponse(result);
    }
}
