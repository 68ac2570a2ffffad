package com.seldavan.sdk.iparque.logger;

/**
 * Hands out the SDK's tagged loggers. Every logger gets the same flag, because each new
 * {@link ApiCat} sets the switch shared by all of them.
 */
public final class SDKConfig {

    private static boolean sLoggingEnabled = true;

    private SDKConfig() {
    }

    public static ApiCat getLogger(String tag) {
        return new ApiCat(tag, sLoggingEnabled);
    }
}
