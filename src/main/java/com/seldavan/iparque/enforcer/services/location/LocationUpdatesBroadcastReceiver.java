/*
 * Receives the broadcasts that carry batched location results and forwards them for logging. Only
 * intents with ACTION_PROCESS_UPDATES are handled. Each Location in the result is wrapped in a
 * GeoLocation, and the list is serialized to JSON with Gson. The string is then given to
 * LogLocationsTask along with the SOAPService instance for the context.
 */
package com.seldavan.iparque.enforcer.services.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.LogLocationsTask;
import com.seldavan.iparque.enforcer.data.GeoLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    /**
     * Must match the action set on the PendingIntent in BackgroundLocationUpdatesService, or
     * incoming broadcasts are ignored.
     */
    static final String ACTION_PROCESS_UPDATES =
            "com.seldavan.iparque.enforcer.locationupdatespendingintent.action.PROCESS_UPDATES";
    private final String TAG = LocationUpdatesBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (ACTION_PROCESS_UPDATES.equals(action)) {
            // Returns null when the intent carries no location result, which skips the rest.
            LocationResult result = LocationResult.extractResult(intent);
            if (result != null && context != null) {
                List<Location> locations = result.getLocations();
                // The batch goes to the supervisor location log in one call.
                List<GeoLocation> geoLocations = new ArrayList<>();
                for (Location location : locations) {
                    geoLocations.add(new GeoLocation(location));
                }
                new LogLocationsTask(SOAPService.getInstance(context), new Gson().toJson(geoLocations)).execute();
            }
        }
    }
}
