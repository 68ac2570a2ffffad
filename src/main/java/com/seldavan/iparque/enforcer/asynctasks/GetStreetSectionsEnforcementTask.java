/*
 * Fetches all enforced street sections for the entity through a SOAPService supplied by the
 * caller, in the background. It passes the raw reply string to the callback with no checks,
 * dialogs or connectivity test.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.OnGetStreetSectionsEnforcementCallback;

/**
 * Background AsyncTask to get the entity enforced street sections
 */
public class GetStreetSectionsEnforcementTask extends AsyncTask<Void, Void, String> {
    private SOAPService soapService;
    private OnGetStreetSectionsEnforcementCallback onGetStreetSectionsEnforcementCallback;

    /**
     * @param soapService                 A SOAPService
     * @param onGetStreetSectionsEnforcementCallback  AsyncTask callback
     */
    public GetStreetSectionsEnforcementTask(SOAPService soapService,
                                            OnGetStreetSectionsEnforcementCallback onGetStreetSectionsEnforcementCallback) {

        this.soapService = soapService;
        this.onGetStreetSectionsEnforcementCallback = onGetStreetSectionsEnforcementCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        if (!isCancelled()) {
            // The call takes no arguments, so the request carries nothing from this task itself.
            response = soapService.getStreetSectionsEnforcement();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        // Called on the UI thread only when the task was not cancelled, so null reaches the
        // callback only if the service returned null.
        onGetStreetSectionsEnforcementCallback.processResponse(response);
    }
}
