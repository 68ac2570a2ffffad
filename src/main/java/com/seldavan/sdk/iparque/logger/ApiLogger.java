package com.seldavan.sdk.iparque.logger;

/**
 * Receives the SDK's log lines; {@link ApiCat#addCustomLogger} routes them to one.
 */
public interface ApiLogger {

    void log(int level, String tag, String message, Throwable t);
}
