/*
 * Exposes an Enforcement as occupation-task input by reading from the stored reference on every
 * call, so later changes to that Enforcement show through here. Spot numbers are reported only
 * when the infraction increments spots, otherwise zero. A missing vehicle or geolocation becomes
 * an empty string, and a present geolocation is serialized to JSON with Gson.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

import com.seldavan.iparque.enforcer.activity.Enforcement;
import com.seldavan.iparque.enforcer.data.GeoLocation;
import com.google.gson.Gson;

/**
 * Implementation of IRegisterOccupationTaskData using an Enforcement object as data source.
 */
public class RegisterOccupationTaskDataAdapter implements IRegisterOccupationTaskData {
    private Enforcement enforcement;

    public RegisterOccupationTaskDataAdapter(Enforcement occupation) {
        this.enforcement = occupation;
    }

    @Override
    public int getBeginSpot() {
        // The spot range applies only to infractions that increment spots; every other infraction
        // reports 0 for both begin and end spot.
        if (enforcement.getInfraction().incrementsSpot()) {
            return enforcement.getCurrentSpot();
        } else {
            return 0;
        }
    }

    @Override
    public int getEndSpot() {
        if (enforcement.getInfraction().incrementsSpot()) {
            return enforcement.getEndSpot();
        } else {
            return 0;
        }
    }

    @Override
    public String getObservations() {
        return enforcement.getObservations();
    }

    @Override
    public String getLicensePlate() {
        // A missing vehicle yields an empty plate instead of a null, so callers need no null
        // check.
        if (enforcement.getVehicle() != null) {
            return enforcement.getVehicle().getLicensePlate();
        }
        return "";
    }

    @Override
    public String getCity() {
        return enforcement.getCity().getId();
    }

    @Override
    public String getInfraction() {
        return enforcement.getInfraction().getId();
    }

    @Override
    public int getStartStreet() {
        return enforcement.getStartStreetId();
    }

    @Override
    public String getUUID() {
        return enforcement.getUUID();
    }

    @Override
    public String getLocationJson() {
        GeoLocation geoLocation = this.enforcement.getGeoLocation();
        // A fresh Gson is built per call; with no location, callers get an empty string instead of
        // any JSON text.
        if (geoLocation != null) {
            Gson gson = new Gson();
            return gson.toJson(geoLocation);
        }

        return "";
    }
}
