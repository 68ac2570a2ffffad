package com.seldavan.iparque.enforcer.data;

import android.location.Location;

/**
 * Position where an occupation or a notice was registered. It is sent to the server as the Gson
 * JSON of these fields (infoGPS), so it keeps plain values copied from the Location: degrees,
 * metres and the fix time in milliseconds since the epoch.
 */
public class GeoLocation {
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private long time;

    public GeoLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        this.accuracy = location.getAccuracy();
        this.time = location.getTime();
    }
}
