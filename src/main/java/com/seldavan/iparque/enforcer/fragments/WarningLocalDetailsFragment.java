/*
 * Builds the location section of a warning view from the fragment's argument bundle: city, zone,
 * sector, street, spot and port number. Each row is filled when its value is present, and
 * otherwise its label and value are hidden with GONE. The city row also requires the vehicle
 * statistics setting, and the spot is an int where 0 counts as missing.
 */
package com.seldavan.iparque.enforcer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Settings;

/**
 * This class is used to show the local warning details.<br/>
 * <ul>
 * <li>City</li>
 * <li>Zone</li>
 * <li>Sector</li>
 * <li>Street</li>
 * <li>Spot</li>
 * <li>Port number</li>
 * </ul>
 *
 */
public class WarningLocalDetailsFragment extends Fragment {

    /**
     * The framework recreates fragments through this empty public constructor, so everything shown
     * comes from the argument bundle.
     */
    public  WarningLocalDetailsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_warning_local_details, container, false);

        // Settings is read only for the city row.
        Settings settings = new Settings(container.getContext());

        // Local infraction details
        String city = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_CITY");
        String zone = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_ZONE");
        String sector = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_SECTOR");
        // Street uses the same WARNING_STREET key that the general details fragment reads.
        String street = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_STREET");
        // getInt falls back to 0 for an absent key, so an unset spot and spot 0 cannot be told
        // apart and both hide the spot row.
        int spot = getArguments().getInt("com.seldavan.iparque.enforcer.WARNING_SPOT", 0);
        String portNumber = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_PORT_NUMBER");

        // With statistics off the city row is hidden even when a city name was passed.
        if (city != null && !city.isEmpty() && settings.getVehicleStatistics()) {
            ((TextView) rootView.findViewById(R.id.warning_local_city)).setText(city);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_local_city_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_local_city)).setVisibility(View.GONE);
        }

        if (zone != null && !zone.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_local_zone)).setText(zone);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_local_zone_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_local_zone)).setVisibility(View.GONE);
        }

        if (sector != null && !sector.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_local_sector)).setText(sector);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_local_sector_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_local_sector)).setVisibility(View.GONE);
        }

        if (street != null && !street.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_local_street)).setText(street);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_local_street_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_local_street)).setVisibility(View.GONE);
        }

        // A spot of 12 is shown as the text 12; String.valueOf is needed because setText with a
        // bare int would be taken as a string resource id.
        if (spot != 0) {
            ((TextView) rootView.findViewById(R.id.warning_local_spot)).setText(String.valueOf(spot));
        } else {
            ((TextView) rootView.findViewById(R.id.warning_local_spot_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_local_spot)).setVisibility(View.GONE);
        }

        if (portNumber != null && !portNumber.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_local_port_number)).setText(portNumber);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_local_port_number_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_local_port_number)).setVisibility(View.GONE);
        }

        return rootView;
    }
}
