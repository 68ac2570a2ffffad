/*
 * Loads one table's contents from the SOAP service in the background and passes the returned JSON
 * string to the callback, together with the table name read from the same request data. No
 * connectivity check, cancellation test or dialog is made.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ILoadTableTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.ILoadTableTaskData;

/**
 * Loads the content of a table from web service
 */
public class LoadTableTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private ILoadTableTaskData loadTableTaskData;
    private ILoadTableTaskCallback loadTableTaskCallback;
  
	public LoadTableTask(Context context, ILoadTableTaskData loadTableTaskData, ILoadTableTaskCallback loadTableTaskCallback) {
		this.context = context;
		this.loadTableTaskData = loadTableTaskData;
		this.loadTableTaskCallback = loadTableTaskCallback;
	}
	@Override
	protected String doInBackground(Void... params) {
		return SOAPService.getInstance(context).loadTable(loadTableTaskData);
	}
	@Override
	protected void onPostExecute(String tableJson) {
		// The table name comes from the request data again, so the callback can tell which table
		// each response belongs to when several loads run.
		loadTableTaskCallback.processResponse(loadTableTaskData.getTableName(), tableJson);
	}
}
