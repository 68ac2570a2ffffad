/*
 * Asks the session's print service for a printable ticket covering a list of infractions, and
 * hands the decoded payload to a callback. The constructor builds the JSON body once. onPreExecute
 * runs on the UI thread: it either cancels the task and shows an alert when there is no
 * connection, or opens a blocking progress dialog. doInBackground posts the body and returns a
 * decoded String, an ApiError, or null. onPostExecute closes the dialog and sends errors to an
 * alert and a String to the callback, together with the language given at construction.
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
import com.seldavan.sdk.iparque.responses.ApiError;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZebraTicketTask extends AsyncTask<Void, Void, Object> {
	private Context context;
	private SessionManager sessionManager;
	private JSONObject printRequest;
	private String ticketLanguage;
	/**
	 * Created only in onPreExecute when a network is available. A cancelled AsyncTask skips
	 * onPostExecute, so dismissal there never meets the dialog that was not created.
	 */
	private ProgressDialog progressDialog;

	private IPrintTicketTaskCallback zebraTicketTaskCallback;

	public ZebraTicketTask(Context context, List<Integer> infractions,
			int ticketType, String ticketLanguage,
			final IPrintTicketTaskCallback callback) {
		sessionManager = new SessionManager(context);
		this.context = context;
		this.ticketLanguage = ticketLanguage;
		zebraTicketTaskCallback = callback;

		printRequest = new JSONObject();

		// A JSONException is only printed, so the body keeps whatever fields were put before the
		// failure.
		try {
			printRequest.put("entityId", sessionManager.getEntity());
			// The integer list becomes a JSON array, e.g. [12, 15].
			printRequest.put("infractions", new JSONArray(infractions));
			printRequest.put("printer", "zebra");
			printRequest.put("ticketType", ticketType);
			printRequest.put("ticketLanguage", ticketLanguage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null || !networkInfo.isConnected()) {
			// Cancelling here does not stop doInBackground from being invoked, so that method
			// checks isCancelled itself.
			cancel(true);
			AlertDialogManager.showAlertDialog(context, context.getResources()
					.getString(R.string.print_infraction),
					context.getResources().getString(
							R.string.network_connection_not_available_message),
					context.getResources().getString(R.string.ok));
			return;
		}

		// Indeterminate and not cancelable: the user cannot close it, and it stays up until
		// onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(context, context.getResources()
				.getString(R.string.print_infraction), context.getResources()
				.getString(R.string.wait_message), true, false);
	}

	@Override
	protected Object doInBackground(Void... params) {
		// When the task is cancelled, the request is skipped and null is returned.
		if (!this.isCancelled()) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(
						sessionManager.getPrintService());

				StringEntity entity = new StringEntity(printRequest.toString());
				httpPost.setEntity(entity);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				// This header only asks for compression; the stream is unwrapped below only if the
				// response's Content-Encoding says gzip, in any letter case.
				httpPost.setHeader("Accept-Encoding", "gzip");

				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity responseEntity = response.getEntity();

				if (responseEntity != null) {
					InputStream is = responseEntity.getContent();

					Header contentEncoding = response
							.getFirstHeader("Content-Encoding");
					if (contentEncoding != null
							&& contentEncoding.getValue()
									.equalsIgnoreCase("gzip")) {
						is = new GZIPInputStream(is);
					}

					// The body must be a JSON object. A malformed body, or a missing cpcl field,
					// throws JSONException, which is swallowed so that execution falls through to
					// return null.
					try {
						JSONObject jsonResponse = new JSONObject(
								Utils.convertStreamToString(is));

						if (!Utils.hasApiError(jsonResponse)) {
							// The cpcl field holds Base64 text; it is decoded to bytes and then to
							// a String using the platform default charset.
							byte[] cpclBytes = Base64.decode(jsonResponse
									.getString("cpcl").getBytes(),
									Base64.DEFAULT);
							return new String(cpclBytes);
						} else {
							return Utils.getApiError(jsonResponse);
						}
					} catch (JSONException e) {
					}
				}
			} catch (IOException e) {
			} finally {
				// Runs on every path, including the returns inside the try, so the client's
				// connections are released each time.
				httpClient.getConnectionManager().shutdown();
			}
		}

		// Reached on a null entity and on IO or JSON failures; onPostExecute shows the generic
		// request error for it.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();

		// Null and ApiError both end in an alert. Any other result is the decoded String.
		if (result instanceof ApiError || result == null) {
			String requestError = context.getResources().getString(
					R.string.request_error);

			// The null check keeps the cast from running on a null result. Only code e1909
			// replaces the generic message with the ATM-reference text.
			if (result != null
					&& ((ApiError) result).getCode().equals("e1909")) {
				requestError = context.getResources().getString(
						R.string.unable_generate_atm_reference);
			}

			AlertDialogManager.showAlertDialog(context, context.getResources()
					.getString(R.string.print_infraction), requestError,
					context.getResources().getString(R.string.ok));

		} else {
			// The result here is the decoded String, passed as Object.
			zebraTicketTaskCallback.processTicketResponse(ticketLanguage,
					result);
		}
	}
}
