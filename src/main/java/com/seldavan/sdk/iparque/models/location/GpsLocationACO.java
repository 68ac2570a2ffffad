/*
 * Immutable GPS point: the constructor fixes an order, latitude, longitude and an isOriginal flag,
 * and only getters follow. The constructor takes order first, then latitude, longitude and the
 * flag, an order that differs from the field declarations.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class GpsLocationACO implements IACO {

    private boolean isOriginal;

    private double latitude;

    private double longitude;

    private int order;

    public GpsLocationACO(int order, double latitude, double longitude, boolean isOriginal) {
        this.order = order;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isOriginal = isOriginal;
    }

    public boolean getIsOriginal() {
        return isOriginal;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOrder() {
        return order;
    }

}
