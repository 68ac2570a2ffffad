/*
 * Fetches a printable ticket for reported infractions from an HTTP print service and hands the
 * decoded result to a callback. The constructor builds the JSON request body up front from session
 * values and the arguments. onPreExecute checks connectivity and either cancels with an alert or
 * shows a progress dialog. doInBackground posts the JSON, un-gzips the reply when needed and
 * Base64-decodes it to a string, and onPostExecute treats null as failure and otherwise passes the
 * ticket and its language to the callback.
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

public class StarTicketTask extends AsyncTask<Void, Void, Object> {

    private Context context;
    private String ticketLanguage;
    private IPrintTicketTaskCallback starTicketTaskCallback;
    private JSONObject printRequest;
    private SessionManager sessionManager;

    private ProgressDialog progressDialog;

    public StarTicketTask(Context context, List<Integer> reportedInfractions, int ticketType, String language, IPrintTicketTaskCallback starTicketTaskCallback) {
        // The session manager is kept in a field because doInBackground reads the print service
        // URL from it later.
        sessionManager = new SessionManager(context);

        this.context = context;
        ticketLanguage = language;
        this.starTicketTaskCallback = starTicketTaskCallback;
        printRequest = new JSONObject();

        // A JSONException is only printed, so the task still runs with whatever keys were put
        // before the failure.
        try {
            printRequest.put("entityId", sessionManager.getEntity());
            // The infraction ids become a JSON array in list order, and ticketType is sent as
            // ticketType.
            printRequest.put("infractions", new JSONArray(reportedInfractions));
            printRequest.put("printer", "star");
            printRequest.put("ticketType", ticketType);
            printRequest.put("ticketLanguage", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        //Mobility OFF && WiFi OFF
        if (networkInfo == null || !networkInfo.isConnected()){
            cancel(true);
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.print_infraction),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        } else {
            progressDialog = ProgressDialog.show(context,
                    context.getResources().getString(R.string.print_infraction),
                    context.getResources().getString(R.string.wait_message),
                    true,
                    false);
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (!isCancelled()){
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // The print service URL is read from the session when the task executes, not when
                // it is constructed.
                HttpPost httpPost = new HttpPost(sessionManager.getPrintService());

                StringEntity stringEntity = new StringEntity(printRequest.toString());
                httpPost.setEntity(stringEntity);

                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                // Because gzip is requested, the reply may come compressed; the Content-Encoding
                // check below decides whether to wrap the stream.
                httpPost.setHeader("Accept-Encoding", "gzip");

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();

                if (responseEntity != null) {
                    InputStream content = responseEntity.getContent();
                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    InputStream responseStream = null;
                    try {
                        // The header value is compared case-insensitively, so "GZIP" and "gzip"
                        // both select GZIPInputStream; a missing header means the raw stream is
                        // read.
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                            responseStream = new GZIPInputStream(content);
                        } else {
                            responseStream = content;
                        }

                        // The whole body is read into memory before Base64 decoding, and new
                        // String uses the platform default charset.
                        byte[] raw = Base64.decode(Utils.readBytes(responseStream), Base64.DEFAULT);
                        return new String(raw);
                    } finally {
                        // Closing the wrapping stream also closes content; content is closed
                        // directly only when wrapping never happened, for example when the
                        // GZIPInputStream constructor threw. Exceptions from close are ignored.
                        try {
                            if (responseStream != null) {
                                responseStream.close();
                            } else {
                                content.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (IOException e) {
            } finally {
                // The client's connections are shut down on every path out of the try, including
                // the return from inside the entity branch.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Null is returned when the task is cancelled, when the reply has no entity, or after an
        // IOException; onPostExecute treats null as a failed request.
        return null;
    }

    @Override
    protected void onPostExecute(Object ticket) {
        progressDialog.dismiss();

        if (ticket == null){
            AlertDialogManager.showAlertDialog(context,
                    context.getResources().getString(R.string.print_infraction),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }else{
            // The language given to the constructor is passed back together with the decoded
            // ticket string.
            starTicketTaskCallback.processTicketResponse(ticketLanguage, ticket);
        }
    }
}
