/*
 * Uploads a picture file as a multipart/form-data POST and reports the HTTP status code to a
 * callback. doInBackground builds the URL from the session's upload service with entity and
 * infraction query parameters, writes one file part framed by the boundary, streams the file in
 * chunks and then reads the response code. onPostExecute hands the picture path and that code to
 * the callback. Any exception during the upload is reported as 404.
 */
package com.seldavan.iparque.enforcer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IUploadPictureTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IUploadPictureTaskData;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UploadPictureTask extends AsyncTask<Void, Void, Integer> {

    private IUploadPictureTaskData uploadPictureTaskData;
    private IUploadPictureTaskCallback uploadPictureTaskCallback;
    private SessionManager sessionManager;

    public UploadPictureTask(Context context,
                             IUploadPictureTaskData uploadPictureTaskData,
                             IUploadPictureTaskCallback uploadPictureTaskCallback){
        sessionManager = new SessionManager(context);
        this.uploadPictureTaskData = uploadPictureTaskData;
        this.uploadPictureTaskCallback = uploadPictureTaskCallback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpURLConnection connection = null;

        DataOutputStream outputStream = null;

        FileInputStream fileInputStream = null;

        String destinationServer = sessionManager.getUploadPictureService();

        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // The same boundary is declared in the Content-Type header and frames the body: the part
        // opens with "--*****" and the body ends with "--*****--".
        String boundary =  "*****";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Chunks are capped at 1 MiB, that is 1,048,576 bytes.
        int maxBufferSize = 1 * 1024 * 1024;

        int responseCode;

        try{
            fileInputStream = new FileInputStream(uploadPictureTaskData.getPicturePath());

            URL url = new URL(destinationServer + "?entityId=" + sessionManager.getEntity() + "&infractionId=" + uploadPictureTaskData.getInfractionNumber());
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            // The file path is sent both in this request header and as the part's filename below.
            connection.setRequestProperty("uploaded_file", uploadPictureTaskData.getPicturePath());

            outputStream = new DataOutputStream( connection.getOutputStream() );
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + uploadPictureTaskData.getPicturePath() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            bytesAvailable = fileInputStream.available();

            // Each chunk is min(available, 1 MiB). A 2,621,440-byte file is read as 1,048,576,
            // then 1,048,576, then 524,288 bytes, after which available is 0, read returns 0 and
            // the loop ends. For an empty file only the boundary lines are written.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // getResponseCode sends the request and waits for the reply, so the body must be fully
            // written before this call.
            responseCode = connection.getResponseCode();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
        }
        catch(MalformedURLException ex){
            // Every catch maps its exception to 404, so the callback cannot tell a missing file
            // from a network failure.
            responseCode = 404;
        }
        catch(FileNotFoundException e){
            responseCode = 404;
        }
        catch(Exception e){
            responseCode = 404;
        }
        finally {
            // The finally closes whatever the try left open on an exception path and always
            // disconnects an opened connection; close errors are ignored.
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException ignored) { }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) { }
            if (connection != null) connection.disconnect();
        }

        return responseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The callback is optional; when it is set, it gets the uploaded file's path together with
        // the status code.
        if (this.uploadPictureTaskCallback != null)
            this.uploadPictureTaskCallback.pictureUploadResult(this.uploadPictureTaskData.getPicturePath(), result);
    }

}
