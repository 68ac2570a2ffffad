package com.seldavan.sdk.iparque.providers;

/**
 * A source of the current time that can be trusted more than the device clock.
 */
public interface TrustedTime {

    /**
     * Asks the source for the time again; true when the cache was updated.
     */
    boolean forceRefresh();

    boolean hasCache();

    /**
     * Milliseconds since the cached time was taken.
     */
    long getCacheAge();

    /**
     * Uncertainty of the cached time, in milliseconds.
     */
    long getCacheCertainty();

    long currentTimeMillis();
}
