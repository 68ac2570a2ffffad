/*
 * Fetches the list of collections through the SOAP service in the background and passes the raw
 * reply to the callback. There is no connectivity check, dialog or reply validation here.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICollectionsTaskCallback;

/**
 * Background Async Task to get collections from back-end
 */
public class CollectionsTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ICollectionsTaskCallback collectionsTaskCallback;

    public CollectionsTask(Context context, ICollectionsTaskCallback collectionsTaskCallback) {
        this.context = context;
        this.collectionsTaskCallback = collectionsTaskCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        if (!isCancelled()) {
            response = SOAPService.getInstance(context).getCollections();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the UI thread, so the callback may update views directly.
        collectionsTaskCallback.processResponse(response);
    }
}
