/*
 * Keeps one process-wide time source that asks NTP servers for the time, then moves that answer
 * forward with the device's elapsed-realtime clock. forceRefresh tries the servers in list order.
 * On the first reply it stores the server time, the matching elapsed-realtime reference and half
 * the round trip as certainty. Every reader takes the instance lock. currentTimeMillis throws
 * until a refresh has succeeded, so callers check hasCache first.
 */
package com.seldavan.sdk.iparque.providers;

import android.os.SystemClock;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.seldavan.sdk.iparque.utils.SntpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton class that queries the a list of ntp servers to obtain an estimate of the current time and a
 * method to check if time has been cached. This class instance can be shared among many consumers.
 */
public class NtpTrustedTime implements TrustedTime {
    private final List<String> mServers;
    private final long mTimeout;
    /**
     * Set only after a successful refresh; until then the age and certainty getters return
     * Long.MAX_VALUE.
     */
    private boolean mHasCache;
    private long mCachedNtpTime;
    private long mCachedNtpElapsedRealtime;
    private long mCachedNtpCertainty;

    private static NtpTrustedTime mInstance;

    private static final ApiCat LOG = SDKConfig.getLogger("NtpTrustedTime");

    private NtpTrustedTime(List<String> mServers, long mTimeout) {
        this.mServers = mServers;
        this.mTimeout = mTimeout;
    }

    /**
     * Returns singleton instance of NtpTrustedTime.
     */
    public static synchronized NtpTrustedTime getInstance(String server, long timeout) {
        // Later calls return the existing instance and ignore both arguments, so the first caller
        // fixes the servers and timeout.
        if (NtpTrustedTime.mInstance == null) {
            List<String> serverList = new ArrayList<>();
            serverList.add(server);
            NtpTrustedTime.mInstance = new NtpTrustedTime(serverList, timeout);
        }

        return NtpTrustedTime.mInstance;
    }

    /**
     * Returns singleton instance of NtpTrustedTime.
     */
    public static synchronized NtpTrustedTime getInstance(List<String> servers, long timeout) {
        if (NtpTrustedTime.mInstance == null) {
            // The caller's list is kept by reference, not copied, so later changes to it alter
            // which servers forceRefresh tries.
            NtpTrustedTime.mInstance = new NtpTrustedTime(servers, timeout);
        }

        return NtpTrustedTime.mInstance;
    }

    @Override
    public boolean forceRefresh() {
        if (mServers == null || mServers.isEmpty()) {
            return false;
        }

        // The network query runs outside the lock and only the four cache writes are synchronized,
        // so the synchronized readers never see a half-updated cache.
        SntpClient client = new SntpClient();
        for (String server : mServers) {
            LOG.d("Trying to get time in %s ntp server.", server);
            if (client.requestTime(server, (int) mTimeout)) {
                synchronized (this) {
                    mCachedNtpTime = client.getNtpTime();
                    mCachedNtpElapsedRealtime = client.getNtpTimeReference();
                    // Integer division halves the round trip; a round trip of 121 gives a
                    // certainty of 60.
                    mCachedNtpCertainty = client.getRoundTripTime() / 2;
                    mHasCache = true;
                }

                LOG.d("Current time was updated using %s ntp server.", server);
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized long getCacheAge() {
        if (mHasCache) {
            // Assumes the NTP reference is on the same clock as SystemClock.elapsedRealtime, which
            // keeps counting through deep sleep.
            return SystemClock.elapsedRealtime() - mCachedNtpElapsedRealtime;
        } else {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public synchronized long currentTimeMillis() {
        if (!mHasCache) {
            throw new IllegalStateException("Missing authoritative time source");
        }
        // Example: cached time 1,000,000 taken at elapsed 5,000, now elapsed 8,000, age 3,000,
        // result 1,003,000.
        return mCachedNtpTime + getCacheAge();
    }

    @Override
    public synchronized long getCacheCertainty() {
        if (mHasCache) {
            return mCachedNtpCertainty;
        } else {
            return Long.MAX_VALUE;
        }
    }

    @SuppressWarnings("unused")
    public synchronized long getCachedNtpTime() {
        return mCachedNtpTime;
    }

    @SuppressWarnings("unused")
    public synchronized long getCachedNtpTimeReference() {
        return mCachedNtpElapsedRealtime;
    }

    @Override
    public synchronized boolean hasCache() {
        return mHasCache;
    }
}
