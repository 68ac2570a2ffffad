/*
 * Tagged logger whose i, d, w and e overloads build a message, using String.format when parameters
 * are given, and all end in log. log drops everything while logging is disabled; otherwise it
 * forwards to the registered custom ApiLogger, or, if none is registered, prints through
 * android.util.Log with the throwable's stack trace appended. The enable flag and the custom
 * logger are static, so every instance shares them.
 */
package com.seldavan.sdk.iparque.logger;

import android.util.Log;

public class ApiCat implements ApiLogger {

    protected final String mTag;
    private static ApiLogger customApiLogger;
    /**
     * Shared by all instances: the constructor and enableLogger both overwrite it, so whichever
     * runs last decides for every ApiCat.
     */
    private static boolean enableLogging = true;

    public ApiCat(String tag, boolean enable) {
        mTag = tag;
        // Creating new ApiCat("X", false) silences every ApiCat, not just this one.
        enableLogging = enable;
    }

    public void i(String message) {
        log(Log.INFO, mTag, message, null);
    }

    public void i(String format, Object... params) {
        log(Log.INFO, mTag, String.format(format, params), null);
    }

    public void d(String message) {
        log(Log.DEBUG, mTag, message, null);
    }

    public void d(String format, Object... params) {
        log(Log.DEBUG, mTag, String.format(format, params), null);
    }

    public void d(Throwable t, String message, Object... params) {
        log(Log.DEBUG, mTag, String.format(message, params), t);
    }

    public void w(String message) {
        log(Log.WARN, mTag, message, null);
    }

    public void w(String format, Object... params) {
        log(Log.WARN, mTag, String.format(format, params), null);
    }

    public void w(Throwable t, String message, Object... params) {
        log(Log.WARN, mTag, String.format(message, params), t);
    }

    public void e(Throwable t) {
        String message = t.getMessage();
        // A throwable with a null message is still logged, with "empty message" as its text.
        log(Log.ERROR, mTag, message == null ? "empty message" : message, t);
    }

    public void e(String message) {
        log(Log.ERROR, mTag, message, null);
    }

    public void e(String format, Object... params) {
        log(Log.ERROR, mTag, String.format(format, params), null);
    }

    public void e(Throwable t, String message, Object... params) {
        log(Log.ERROR, mTag, String.format(message, params), t);
    }

    @Override
    public void log(int level, String tag, String m, Throwable t) {
        if (!enableLogging) {
            return;
        }

        // Read once, so the null check and the call use the same reference.
        ApiLogger logger = customApiLogger;
        if (logger == null) {
            android.util.Log.println(level, tag, m + (t == null ? "" : "\n" + android.util.Log.getStackTraceString(t)));
        } else {
            logger.log(level, tag, m, t);
        }
    }

    public static void addCustomLogger(ApiLogger customLogger) {
        // Passing null restores output through Android Log.
        customApiLogger = customLogger;
    }

    public static void enableLogger(boolean enable) {
        enableLogging = enable;
    }
}
