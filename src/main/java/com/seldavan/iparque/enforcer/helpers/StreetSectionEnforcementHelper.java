/*
 * Decides which actions a street section enforcement allows, based on its state id, and applies an
 * action to the enforcement session kept in shared preferences. The stored session is loaded fresh
 * on each call and saved back after a change. Starting on a street while no session is pending
 * fills the session from the street, zone and city tables and then opens InfractionActivity.
 */
package com.seldavan.iparque.enforcer.helpers;

import android.content.Context;
import android.content.Intent;

import com.seldavan.iparque.enforcer.activity.Enforcement;
import com.seldavan.iparque.enforcer.activity.EnforcementSharedPreferencesStorage;
import com.seldavan.iparque.enforcer.activity.InfractionActivity;
import com.seldavan.iparque.enforcer.data.City;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.Zone;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.datasources.ZonesDataSource;

public class StreetSectionEnforcementHelper {

    /**
     * Pausing is allowed only in state 1, resuming only in state 2, and cancelling in either. Each
     * check dereferences the state, so it must not be null.
     */
    public static boolean canPause(EnforcedStreet enforcedStreet)
    {
        return (enforcedStreet.getStreetSectionEnforcementState().getId() == 1);
    }

    /**
     * Resuming also requires that no enforcement is pending in storage, which is read again on
     * every call.
     */
    public static boolean canResume(Context context, EnforcedStreet enforcedStreet)
    {
        EnforcementSharedPreferencesStorage enforcementStorage = new EnforcementSharedPreferencesStorage(context);
        Enforcement enforcement = enforcementStorage.load();

        return !enforcement.hasPendingEnforcement() && (enforcedStreet.getStreetSectionEnforcementState().getId() == 2);
    }

    public static boolean canCancel(EnforcedStreet enforcedStreet)
    {
        return ((enforcedStreet.getStreetSectionEnforcementState().getId() == 1) ||
                (enforcedStreet.getStreetSectionEnforcementState().getId() == 2));
    }

    /**
     * Applies an action to the stored session. If the pending session started on this street,
     * actions 2 and 4 clear its street and any action saves it. With no pending session, only
     * action 1 starts one. Every other combination changes nothing.
     */
    public static void update(Context context, EnforcedStreet enforcedStreet, int action)
    {
        EnforcementSharedPreferencesStorage enforcementStorage = new EnforcementSharedPreferencesStorage(context);
        Enforcement enforcement = enforcementStorage.load();

        if (enforcement.hasPendingEnforcement() && enforcement.getStartStreetId() == enforcedStreet.getId())
        {
            if (action == 2 || action == 4)
            {
                enforcement.resetStreet();
            }

            enforcementStorage.save(enforcement);
        }
        else if (!enforcement.hasPendingEnforcement() && action == 1)
        {
            StreetsDataSource streetsDataSource = new StreetsDataSource(context);
            streetsDataSource.open();
            // Each lookup feeds the next: the street gives the zone id and the zone gives the city
            // id. Each data source is closed right after its single read.
            Street street = streetsDataSource.getById(enforcedStreet.getStreetSection().getId());
            streetsDataSource.close();

            ZonesDataSource zonesDataSource = new ZonesDataSource(context);
            zonesDataSource.open();
            Zone zone = zonesDataSource.getById(street.getZone());
            zonesDataSource.close();

            CitiesDataSource citiesDataSource = new CitiesDataSource(context);
            citiesDataSource.open();
            City city = citiesDataSource.getById(zone.getCity());
            citiesDataSource.close();

            // Witness and route are copied only when present; otherwise the values already stored
            // in the session are kept.
            if (enforcedStreet.getWitness() != null)
                enforcement.setWitness(enforcedStreet.getWitness());

            if (enforcedStreet.getRoute() != null) {
                enforcement.setRoute(enforcedStreet.getRoute());
            }

            enforcement.setCity(city);
            enforcement.setStreet(street);
            enforcement.setZone(zone);

            // Recording the start street id is what lets a later call match this session to the
            // same enforced street.
            enforcement.setStartStreetId(enforcedStreet.getId());

            // Numbering type 2 counts spots down from the end of the street, otherwise up from the beginning
            if (enforcedStreet.getStreetSectionEnforcementNumberingType() != null && enforcedStreet.getStreetSectionEnforcementNumberingType().getId() == 2) {
                enforcement.setStreetNumbering(2);
                // For example, end spot 120 with 15 spots already enforced resumes at 105. Under
                // numbering 1, begin spot 1 with 15 enforced resumes at 16.
                enforcement.setCurrentSpot(street.getEndSpot() - enforcedStreet.getNumberSpotsEnforced());
            } else {
                enforcement.setStreetNumbering(1);
                enforcement.setCurrentSpot(street.getBeginSpot() + enforcedStreet.getNumberSpotsEnforced());
            }


            // The session is saved before the activity starts, so it is already in storage when
            // InfractionActivity opens.
            enforcementStorage.save(enforcement);

            Intent intent = new Intent(context, InfractionActivity.class);
            context.startActivity(intent);
        }
    }
}
