/*
 * Bound service that receives fused location updates through a callback and logs the most recent
 * fix of each result. onCreate prepares the client, the callback and a handler thread. A client
 * binds, gets the instance through LocalBinder, then calls start with a request and stop when it
 * is done. onDestroy unregisters the callback and shuts the handler thread down, so updates also
 * end when the service is destroyed.
 */
package com.seldavan.iparque.enforcer.services.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class ForegroundLocationUpdatesService extends Service {

    private static final String TAG = ForegroundLocationUpdatesService.class.getSimpleName();

    private final IBinder mBinder = new LocalBinder();
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    private Handler mServiceHandler;

    @Override
    public void onCreate() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(
                getApplicationContext()
        );

        // Each result may hold several fixes; only the last one is passed on.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };

        // The thread is named after the class and keeps its own looper until onDestroy quits it.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        mServiceHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        mServiceHandler.removeCallbacksAndMessages(null);
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        mServiceHandler.getLooper().quit();
    }

    private void onNewLocation(Location location) {
        Log.i(TAG, "New location: " + location);
    }

    public void start(LocationRequest request) {
        try {
            // Callbacks are delivered on the looper of whichever thread calls start.
            mFusedLocationClient.requestLocationUpdates(request,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public void stop() {
        if (mLocationCallback == null) {
            return;
        }
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Lets in-process clients that bind get the service object itself and call start and stop
     * directly.
     */
    public class LocalBinder extends Binder {
        public ForegroundLocationUpdatesService getService() {
            return ForegroundLocationUpdatesService.this;
        }
    }
}
