/*
 * Sends a prepared string of locations through the SOAP service instance given by the caller and
 * discards the result; it has no callback and no UI.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;

/**
 * Logs a set of locations to iParque servers 
 */
public class LogLocationsTask extends AsyncTask<Void, Void, String> {

    private SOAPService mSoapService;
    private String locations;

    public LogLocationsTask(SOAPService soapService, String locations) {
        mSoapService = soapService;
        this.locations = locations;
    }

    @Override
    protected String doInBackground(Void... params) {

        // The service call is skipped if the task was cancelled before this step started; the task
        // returns null in either case.
        if(!isCancelled()) {
            mSoapService.logLocations(locations);
        }

        return null;
    }
}
