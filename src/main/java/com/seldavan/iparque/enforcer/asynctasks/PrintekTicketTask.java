/*
 * Obtains the CPCL text of a ticket from the print web service. The constructor builds a JSON
 * request from session and caller data. onPreExecute checks connectivity as the other tasks do,
 * cancelling and alerting when offline. doInBackground posts the request, optionally un-gzips the
 * reply and Base64-decodes its "cpcl" field. Every failure path in doInBackground ends in null,
 * which onPostExecute reports as a request error; a decoded string goes to the callback with the
 * ticket language.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTicketTaskCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtains the CPCL of a ticket for the printek printer from the print web service
 */
public class PrintekTicketTask extends AsyncTask<Void, Void, Object> {
	
	private Context context;
	/**
	 * Kept so that onPostExecute can tell the callback which language the returned ticket is in.
	 */
	private String ticketLanguage;
	private ProgressDialog progressDialog;
	private IPrintTicketTaskCallback printekTicketTaskCallback;
	
	private SessionManager sessionManager;
	/**
	 * Built once in the constructor. For example, infractions [12, 15], ticketType 1 and language
	 * "pt" give keys entityId (from the session), infractions [12,15], printer "printek",
	 * ticketType 1 and ticketLanguage "pt".
	 */
	private JSONObject printRequest;
	
	public PrintekTicketTask(Context context, List<Integer> infractions, int ticketType, String ticketLanguage, IPrintTicketTaskCallback printekTicketTaskCallback) {
		this.sessionManager = new SessionManager(context);
		this.context = context;
		this.ticketLanguage = ticketLanguage;
		this.printekTicketTaskCallback = printekTicketTaskCallback;
		
		this.printRequest = new JSONObject();
		try {
			this.printRequest.put("entityId", this.sessionManager.getEntity());
			this.printRequest.put("infractions", new JSONArray(infractions));
			this.printRequest.put("printer", "printek");
			this.printRequest.put("ticketType", ticketType);
			this.printRequest.put("ticketLanguage", ticketLanguage);
		} catch (JSONException e) {
			// A JSONException is only printed; the request keeps whichever keys were added before
			// the failure and is still sent.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		/* Initializing object to determine, if there is a network connection or not */
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so the task is cancelled.
		boolean connectionAvailable = ((networkInfo != null) && (networkInfo.isConnected()));
			
		if(connectionAvailable) {
			progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.print_infraction), context.getResources().getString(R.string.wait_message), true, false);
		} else {
			cancel(true);
			AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.print_infraction), context.getResources().getString(R.string.network_connection_not_available_message), context.getResources().getString(R.string.ok));
		} 
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		if(!isCancelled()) {
			// A new client is created per run, and its connection manager is shut down in the
			// finally block after success or failure.
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			try {	
				// The target URL comes from the session, so it must have been stored before the
				// task runs.
				HttpPost httpPost = new HttpPost(this.sessionManager.getPrintService());
				httpPost.setEntity(new StringEntity(printRequest.toString()));
				httpPost.setHeader("Accept", "application/json");
	            httpPost.setHeader("Content-type", "application/json"); 
	            // Allows the server to compress the reply; the Content-Encoding check below
	            // handles both cases.
	            httpPost.setHeader("Accept-Encoding", "gzip");
	            
	    	    HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
	    	    HttpEntity httpEntity = httpResponse.getEntity();

	    	    if (httpEntity != null) {
	    	    	InputStream inputStream = httpEntity.getContent();
	    	    	
	    	    	Header contentHeader = httpResponse.getFirstHeader("Content-Encoding");
	    	    	// The stream is wrapped only when the server declares gzip, compared
	    	    	// case-insensitively; otherwise it is read as plain text.
	    	    	if (contentHeader != null && contentHeader.getValue().equalsIgnoreCase("gzip")) {
	    	            inputStream = new GZIPInputStream(inputStream);
	    	        }
	    	    	
	    	    	try {
	                    // A body that is not valid JSON or that lacks "cpcl" throws a
	                    // JSONException, which is swallowed so that the method falls through to
	                    // return null.
	                    JSONObject jsonResponse = new JSONObject(Utils.convertStreamToString(inputStream));
						byte[] bytes = Base64.decode(jsonResponse.getString("cpcl").getBytes(), Base64.DEFAULT);
						// The decoded bytes become a String using the platform default charset.
						return new String(bytes);
	                } catch (JSONException e) {}
	            }
			} catch (IOException e) {
			} finally {
				// Runs on every path, including the early return of the decoded ticket.
				defaultHttpClient.getConnectionManager().shutdown();
			}
		}
		
		// Reached when the task was cancelled, the response had no entity, or an IOException or
		// JSONException occurred.
		return null;
	}
	
	@Override
    protected void onPostExecute(Object response) {
    	progressDialog.dismiss();
    	
    	// Any null result shows the generic request_error, so the user cannot tell a network
    	// failure from a malformed reply.
    	if (response == null) {
    		AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.print_infraction), context.getResources().getString(R.string.request_error), context.getResources().getString(R.string.ok));
        } else {
        	this.printekTicketTaskCallback.processTicketResponse(this.ticketLanguage, response);
        }
    }
}
