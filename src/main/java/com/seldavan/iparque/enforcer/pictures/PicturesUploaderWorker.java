package com.seldavan.iparque.enforcer.pictures;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.seldavan.iparque.enforcer.asynctasks.UploadPictureTask;
import com.seldavan.iparque.enforcer.asynctasks.data.UploadPictureTaskData;
import com.seldavan.iparque.enforcer.data.Picture;
import com.seldavan.iparque.enforcer.data.PictureState;
import com.seldavan.iparque.enforcer.datasources.PicturesDataSource;

import java.util.concurrent.ExecutionException;

/**
 * Uploads the pictures waiting to be sent (TO_UPLOAD, or ERROR_UPLOADING or UPLOADING left by an earlier run), one
 * by one, to the picture upload service. A picture the service accepted (HTTP 200) has its file
 * and row deleted; one it refused is marked ERROR_UPLOADING and waits for the next run. The server
 * tells the pictures apart by their file names, which start with the UUID of the occupation or
 * notice they belong to.
 *
 * Every state change is broadcast locally with ACTION, so an open pictures state screen reloads.
 */
public class PicturesUploaderWorker extends Worker {

    public static final String ACTION = "com.seldavan.iparque.enforcer.pictures.PicturesUploaderService";

    private static final int HTTP_OK = 200;

    public PicturesUploaderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        PicturesDataSource picturesDataSource = new PicturesDataSource(context);

        for (Picture picture : picturesDataSource.getAll()) {
            if (picture.getState() != PictureState.TO_UPLOAD && picture.getState() != PictureState.ERROR_UPLOADING
                    && picture.getState() != PictureState.UPLOADING) {
                continue;
            }

            picturesDataSource.updateStateById(picture.getId(), PictureState.UPLOADING);
            notifyStateChanged(context);

            UploadPictureTaskData data = new UploadPictureTaskData();
            data.setPicturePath(picture.getPath());

            int responseCode;
            try {
                // The task's own background thread does the upload; get() waits for its result.
                responseCode = new UploadPictureTask(context, data, null).execute().get();
            } catch (ExecutionException | InterruptedException e) {
                responseCode = 0;
            }

            if (responseCode == HTTP_OK) {
                PicturesManager.deletePicture(picture.getPath());
                picturesDataSource.delete(picture.getId());
            } else {
                picturesDataSource.updateStateById(picture.getId(), PictureState.ERROR_UPLOADING);
            }
            notifyStateChanged(context);
        }

        return Result.success();
    }

    private void notifyStateChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
    }
}
