/*
 * Wraps a ProgressDialog drawn as a horizontal bar that the user cannot cancel, starting at 0 with
 * the maximum given to the constructor. Callers show it, push progress values and then dismiss it,
 * and every call is passed to the single dialog built at construction.
 */
package com.seldavan.iparque.enforcer;

import android.app.ProgressDialog;
import android.content.Context;

public class HorizontalProgressDialog {

    private ProgressDialog progressDialog;

    public HorizontalProgressDialog(Context context, String title, String message, int max) {
        progressDialog = build(context, title, message, max);
    }

    private ProgressDialog build(Context context, String title, String message, int max) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Back presses and outside taps do not close the dialog, so it stays up until the owner
        // calls dismiss.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(max);

        return progressDialog;
    }

    public void show() {
        progressDialog.show();
    }

    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    /**
     * The value is relative to the max given at construction: 5 with a max of 20 fills a quarter
     * of the bar.
     */
    public void setProgress(int progress) {
        progressDialog.setProgress(progress);
    }

    public void dismiss() {
        progressDialog.dismiss();
    }
}
