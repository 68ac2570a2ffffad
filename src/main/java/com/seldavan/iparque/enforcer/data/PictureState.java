/*
 * Integer codes for a picture's lifecycle: captured, queued to upload, uploading, upload error and
 * discarded.
 */
package com.seldavan.iparque.enforcer.data;

public final class PictureState {
    public static final int CAPTURED = 1;
    public static final int TO_UPLOAD = 2;
    public static final int UPLOADING = 3;
    public static final int ERROR_UPLOADING = 4;
    public static final int DISCARDED = 5;
}
