package com.seldavan.iparque.enforcer.pictures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Creates, compresses and deletes the picture files the camera writes.
 */
public class PicturesManager {

    /**
     * Creates an empty JPEG file for the camera to write, named after the prefix (the enforcement
     * UUID, a vehicle or a removal id) and the current time.
     *
     * @param storageDir the pictures directory; null uses the system temporary directory.
     */
    public static File setUpPictureFile(File storageDir, String prefix) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile(prefix + "_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Rewrites the picture as a JPEG of the given quality that fits within maxWidth x maxHeight,
     * keeping its proportions and its EXIF orientation. A smaller picture is only re-encoded. A
     * missing or unreadable file is left as it is.
     */
    public static void compressPicture(String path, float maxWidth, float maxHeight, int quality) {
        if (path == null || !new File(path).exists()) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }

        float scale = Math.min(1f, Math.min(maxWidth / options.outWidth, maxHeight / options.outHeight));
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));

        // Decode at the largest power-of-two reduction that is still at least the target size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }

        try {
            String orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);

            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                return;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);

            try (FileOutputStream out = new FileOutputStream(path)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();

            if (orientation != null) {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the picture file, if there is one.
     */
    public static void deletePicture(String path) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
