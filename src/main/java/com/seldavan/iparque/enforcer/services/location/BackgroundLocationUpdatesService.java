/*
 * Starts and stops fused location updates that are delivered as broadcasts instead of to a
 * callback object. start builds a PendingIntent aimed at LocationUpdatesBroadcastReceiver with its
 * processing action and registers it with the given request. stop removes updates for the stored
 * PendingIntent, so it only has an effect after a successful start.
 */
package com.seldavan.iparque.enforcer.services.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class BackgroundLocationUpdatesService {

    private static final String TAG = BackgroundLocationUpdatesService.class.getSimpleName();

    private Context mContext;

    private FusedLocationProviderClient mFusedLocationClient;

    private PendingIntent mPendingIntent;

    public BackgroundLocationUpdatesService(Context context) {
        mContext = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    public void start(LocationRequest request) {
        Intent intent = new Intent(mContext, LocationUpdatesBroadcastReceiver.class);
        intent.setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a mutability flag is required; mutable, so the provider adds the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
        // PendingIntent instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, flags);
        if (pendingIntent == null) {
            return;
        }

        mPendingIntent = pendingIntent;

        mFusedLocationClient.requestLocationUpdates(request, mPendingIntent);
    }

    public void stop() {
        mFusedLocationClient.removeLocationUpdates(mPendingIntent);
    }

}
