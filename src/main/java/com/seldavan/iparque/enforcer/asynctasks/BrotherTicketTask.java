/*
 * Requests a ticket from the back end and saves the reply to the app's files directory as a PNG
 * file for printing. The constructor builds the JSON request body once from the session entity,
 * infraction ids, printer details, ticket type and language. onPreExecute checks connectivity and
 * either shows a blocking progress dialog or cancels the task and shows an alert. doInBackground
 * posts the JSON, unzips a gzip reply if needed and streams it to a file named after the language.
 * It returns the file path, an empty string for an empty body, or null on a non-2xx status or an
 * I/O error. onPostExecute passes a non-null result to the callback together with the language,
 * and otherwise shows a request error.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTicketTaskCallback;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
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
 * Background Async Task to get the ticket from the back-end, which will be printed with the brother ticket printer
 */
public class BrotherTicketTask extends AsyncTask<Void, Void, Object> {
    private Context context;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    /**
     * Used in the request body and the output file name, and passed back to the callback. It must
     * be non-null because toUpperCase is called on it in doInBackground.
     */
    private String ticketLanguage;
    private IPrintTicketTaskCallback brotherTicketTaskCallback;
    /**
     * Built once in the constructor and sent unchanged in doInBackground. If a put throws, the
     * keys after it are absent from the request.
     */
    private JSONObject printRequest;

    /**
     * @param context                  A Context of the application
     * @param printerModel             A BluetoothPrinterModel object containing the printer information
     * @param infractionIds            A list of infractions IDs
     * @param ticketType               An integer id that represents the ticket type
     * @param ticketLanguage           A string with the ticket language ISO code
     * @param brotherTicketTaskCallback An IPrintTicketTaskCallback object that receives the task callback
     */
    public BrotherTicketTask(Context context, BluetoothPrinterModel printerModel, List<Integer> infractionIds,
                             int ticketType, String ticketLanguage, IPrintTicketTaskCallback brotherTicketTaskCallback) {

        this.sessionManager = new SessionManager(context);
        this.context = context;
        this.ticketLanguage = ticketLanguage;
        this.brotherTicketTaskCallback = brotherTicketTaskCallback;

        printRequest = new JSONObject();

        try {
            printRequest.put("entityId", sessionManager.getEntity());
            // JSONArray wraps the id list, so the ids 3 and 7 become "infractions":[3,7].
            printRequest.put("infractions", new JSONArray(infractionIds));
            printRequest.put("printer", "brother");
            printRequest.put("printerModel", printerModel);
            printRequest.put("ticketType", ticketType);
            printRequest.put("ticketLanguage", ticketLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before starting background thread Show Progress Dialog
     */
    @Override
    protected void onPreExecute() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        // Without a connection the task is cancelled before doInBackground, so onPostExecute never
        // runs and no dialog is needed.
        if (isConnected) {
            // The dialog is indeterminate and cannot be cancelled, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.print_infraction),
                    context.getResources().getString(R.string.wait_message), true, false);
        } else {
            cancel(true);
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.print_infraction),
                    context.getResources().getString(R.string.network_connection_not_available_message),
                    context.getResources().getString(R.string.ok));
        }
    }

    @Override
    protected Object doInBackground(Void... arg0) {

        // This check honours the cancel(true) issued in onPreExecute.
        if (!isCancelled()) {
            // A new client is created for each run. The finally block shuts down its connection
            // manager on every path, including the early returns.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost getTicketRequest =
                        new HttpPost(sessionManager.getPrintService());

                // No charset is given, so the JSON text is encoded with the library's default
                // charset.
                StringEntity params = new StringEntity(printRequest.toString());

                getTicketRequest.setEntity(params);

                getTicketRequest.setHeader("Accept", "application/json");
                getTicketRequest.setHeader("Content-type", "application/json");

                // The server may gzip the body. The Content-Encoding check below handles that
                // case.
                getTicketRequest.setHeader("Accept-Encoding", "gzip");

                HttpResponse httpResponse = httpClient.execute(getTicketRequest);

                HttpEntity httpEntity = httpResponse.getEntity();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Any non-2xx status returns null, which onPostExecute reports as a request error.
                if (statusCode < 200 || statusCode >= 300) {
                    return null;
                }
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();

                    Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                    // The stream is wrapped only when the server declared gzip. GZIPInputStream
                    // throws on a body that lacks a gzip header.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    // When this check reports false, no file is written and null is returned.
                    if (Utils.isExternalStorageAvailable()) {
                        // There is one file per language. For example, "pt" gives
                        // BROTHER_TICKET_PT.png, so a later download in the same language
                        // overwrites the earlier file.
                        File file = new File(context.getFilesDir(), "BROTHER_TICKET" + "_" + ticketLanguage.toUpperCase(Locale.getDefault()) + ".png");

                        FileOutputStream outputStream = new FileOutputStream(file);

                        int bytesRead;
                        int bytesWritten = 0;
                        byte[] buffer = new byte[1024];

                        // The finally block closes the output file even if reading fails. That
                        // IOException then reaches the outer catch and null is returned.
                        try {
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                                bytesWritten += bytesRead;
                            }

                            inputStream.close();

                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }

                        // An empty body still leaves an empty file behind. It returns "", which is
                        // non-null, so it goes to the callback instead of the error alert.
                        if (bytesWritten > 0) {
                            return file.getAbsolutePath();
                        } else {
                            return "";
                        }
                    }
                }
            } catch (IOException ignored) {
            } finally {
                // Runs on success, on the early returns and after a caught IOException, releasing
                // the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // onPostExecute is reached only when the task was not cancelled, so the dialog created in
        // onPreExecute exists here.
        progressDialog.dismiss();

        if (result != null) {
            // The result here is a file path or "". Both are passed to the callback along with the
            // language.
            brotherTicketTaskCallback.processTicketResponse(ticketLanguage, result);
        } else {
            AlertDialogManager.showAlertDialog(context, context.getResources().getString(R.string.print_infraction),
                    context.getResources().getString(R.string.request_error),
                    context.getResources().getString(R.string.ok));
        }
    }
}
