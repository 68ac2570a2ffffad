package com.seldavan.iparque.enforcer.services.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.location.LocationRequest;

/**
 * Process-wide singleton that owns one LocationRequest and starts or stops either the bound
 * foreground path or the PendingIntent background path.
 */
public class LocationServiceManager {
    private static LocationServiceManager sInstance;

    // The desired interval for location updates. Inexact. Updates may be more or less frequent.
    private static final long UPDATE_INTERVAL = 5000L;

    // The fastest rate for active location updates. Updates will never be more frequent
    // than this value.
    private static final long FASTEST_UPDATE_INTERVAL = UPDATE_INTERVAL;

    // The max time before batched results are delivered by location services. Results may be
    // delivered sooner than this interval.
    private static final long MAX_WAIT_TIME = UPDATE_INTERVAL * 60;

    // The smallest displacement from an existing location, in meters, after which there will be
    // an update
    private static final float SMALLEST_DISPLACEMENT = 0.5F;

    private ForegroundLocationUpdatesService foregroundLocationService;
    private BackgroundLocationUpdatesService backgroundLocationService;

    private LocationRequest locationRequest;

    private Context mContext;

    public static LocationServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocationServiceManager();
        }
        return sInstance;
    }

    private LocationServiceManager() {
        createLocationRequest();
    }

    public void startForegroundService(Context context) {
        // The field is set only once onServiceConnected runs, so a second call made before the
        // connection arrives binds again.
        if (foregroundLocationService != null) {
            return;
        }

        // Binds through the application context, so the binding is tied to the process rather than
        // to the caller's lifecycle.
        Context applicationContext = context.getApplicationContext();
        mContext = applicationContext;
        applicationContext.bindService(
                new Intent(applicationContext, ForegroundLocationUpdatesService.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE
        );
    }

    /**
     * Stops the updates and releases the binding.
     */
    public void stopForegroundService() {
        if (foregroundLocationService != null) {
            foregroundLocationService.stop();
            foregroundLocationService = null;
            mContext.unbindService(mServiceConnection);
        }
    }

    /**
     * Each call makes a new instance, but the PendingIntent it builds is the same one, so requests
     * replace each other rather than stacking.
     */
    public void startBackgroundService(Context context) {
        backgroundLocationService =
                new BackgroundLocationUpdatesService(context.getApplicationContext());
        backgroundLocationService.start(locationRequest);
    }

    public void stopBackgroundService() {
        if (backgroundLocationService != null) {
            backgroundLocationService.stop();
            backgroundLocationService = null;
        }
    }


    /**
     * Starts updates as soon as the binder arrives. onServiceConnected runs on the main thread, so
     * the callback uses the main looper.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ForegroundLocationUpdatesService.LocalBinder binder =
                    (ForegroundLocationUpdatesService.LocalBinder) service;

            foregroundLocationService = binder.getService();
            foregroundLocationService.start(locationRequest);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the guard in startForegroundService no longer returns early.
            foregroundLocationService = null;
        }
    };

    /**
     * Interval and fastest are both 5000 ms. Max wait is 5000 * 60 = 300000 ms (5 minutes), so up
     * to about 60 fixes can arrive in one batch, each after a move of at least 0.5 m.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setMaxWaitTime(MAX_WAIT_TIME)
                .setSmallestDisplacement(SMALLEST_DISPLACEMENT);
    }

    /**
     * Returns the shared request itself, so any change to it applies to both paths on their next
     * start.
     */
    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

}
