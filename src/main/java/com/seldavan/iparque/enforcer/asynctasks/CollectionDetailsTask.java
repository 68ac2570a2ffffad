/*
 * Fetches the records of one collection through the SOAP service off the UI thread and hands the
 * raw reply string to the callback. There is no connectivity check or progress dialog here, and
 * interpreting the reply, including any error, is left to the callback.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICollectionDetailsTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.ICollectionDetailsTaskData;

/**
 * Background Async Task to get collection records from back-end
 */
public class CollectionDetailsTask extends AsyncTask<Void, Void, String> {
    private ICollectionDetailsTaskData collectionDetailsTaskData;
    private Context context;
    private ICollectionDetailsTaskCallback collectionDetailsTaskCallback;

    public CollectionDetailsTask(Context context, ICollectionDetailsTaskData collectionDetailsTaskData,
                                 ICollectionDetailsTaskCallback collectionDetailsTaskCallback) {

        this.context = context;
        this.collectionDetailsTaskData = collectionDetailsTaskData;
        this.collectionDetailsTaskCallback = collectionDetailsTaskCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;

        // Skips the service call if the task was cancelled first. A cancelled task gets
        // onCancelled instead of onPostExecute, so the callback is not invoked.
        if (!isCancelled()) {
            response = SOAPService.getInstance(context).getCollection(collectionDetailsTaskData);
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        // The reply is passed on unchecked, so the callback must handle whatever string the
        // service returned.
        collectionDetailsTaskCallback.processResponse(response);
    }
}
