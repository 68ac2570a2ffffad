/*
 * Fetches the issued-record list from the SOAP service in the background and passes the raw
 * response string to the callback on the UI thread. The request data is optional, and its presence
 * decides which service overload is used. There is no connectivity check, dialog or response
 * validation, so every outcome goes to the callback as the service returned it.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IIssuedRecordsTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IIssuedRecordsTaskData;

/**
 * Invoke getIssuedRecords operation of the web service to get issued record
 * list
 */
public class IssuedRecordsTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private IIssuedRecordsTaskData issuedRecordsTaskData;
	private IIssuedRecordsTaskCallback issuedRecordsTaskCallback;
	
	public IssuedRecordsTask(Context context, IIssuedRecordsTaskCallback issuedRecordsTaskCallback) {
		this.context = context;
		// A null value here is what later selects the parameterless service call.
		issuedRecordsTaskData = null;
		this.issuedRecordsTaskCallback = issuedRecordsTaskCallback;
	}
    
	public IssuedRecordsTask(Context context, IIssuedRecordsTaskData issuedRecordsTaskData, IIssuedRecordsTaskCallback issuedRecordsTaskCallback) {
		this.context = context;
		this.issuedRecordsTaskData = issuedRecordsTaskData;
		this.issuedRecordsTaskCallback = issuedRecordsTaskCallback;
	}
	@Override
	protected String doInBackground(Void... params) {
		if(!isCancelled()) { 
			// Data from the three-argument constructor is forwarded; the two-argument constructor
			// leaves it null, which selects the getIssuedRecords overload without arguments.
			if(issuedRecordsTaskData != null) 
				return SOAPService.getInstance(context).getIssuedRecords(issuedRecordsTaskData);
			else 
				return SOAPService.getInstance(context).getIssuedRecords();
		}
				
		return null;
	}
	@Override
	protected void onPostExecute(String response) {
		// The callback receives the response unchanged and must itself interpret empty or error
		// values.
		issuedRecordsTaskCallback.processResponse(response);
	}
}
