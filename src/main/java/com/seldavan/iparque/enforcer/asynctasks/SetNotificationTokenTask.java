/*
 * Sends a notification token to the given SOAP service on a background thread, with no dialog or
 * callback; the service's return value is discarded and the task always yields null.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;

public class SetNotificationTokenTask extends AsyncTask<Void, Void, String> {

    private SOAPService mSoapService;
    private String token;

    public SetNotificationTokenTask(SOAPService soapService, String token) {
        mSoapService = soapService;
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!isCancelled()) {
            mSoapService.setNotificationToken(token);
        }
        return null;
    }
}
