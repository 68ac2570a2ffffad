/*
 * Builds the general details view of a warning from the fragment's argument bundle. Each value is
 * read by a string key, and its row (label plus value) is filled when the value is non-null and
 * non-empty, or else both views are set to GONE so the layout collapses. The two supervisor rows
 * also depend on Settings: both require the show-supervisor setting, and the vehicle statistics
 * setting decides whether the issued supervisor's name or identifier is displayed.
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
 * This class is used to show the general warning details.<br/>
 * <ul>
 * <li>Number</li>
 * <li>State</li>
 * <li>License plate</li>
 * <li>Infraction</li>
 * <li>Street</li>
 * <li>Supervisor identifier</li>
 * <li>Supervisor name</li>
 * <li>Supervisor name in the ratification</li>
 * <li>Issued date</li>
 * <li>Ratification date</li>
 * </ul>
 *
 */
public class WarningGeneralDetailsFragment extends Fragment {

    /**
     * An empty public constructor is kept because the Android framework recreates fragments
     * through it, for example after a configuration change, so state comes only from the argument
     * bundle.
     */
    public WarningGeneralDetailsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself; every lookup below searches this root view.
        View rootView = inflater.inflate(R.layout.fragment_warning_general_details, container, false);

        // Settings is built from the container's context and is consulted only by the two
        // supervisor rows below.
        Settings settings = new Settings(container.getContext());

        // General warning details
        String number = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_NUMBER");
        // Each getString returns null for a key not in the bundle, and the checks below treat null
        // the same as an empty string.
        String state = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_STATE");
        String licensePlate = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_LICENSE_PLATE");
        String infraction = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_INFRACTION");
        String street = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_STREET");
        String supervisorIdentifier = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_SUPERVISOR_ID");
        String supervisorName = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_SUPERVISOR");
        String date = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_DATE");

        // Ratification details
        String supervisorNameRatification = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_RATIFICATION_SUPERVISOR");
        String dateRatification = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_RATIFICATION_DATE");

        // Every field follows the same pattern: a non-empty value is written into its value view,
        // otherwise both the label and the value view are set to GONE so no blank row takes space.
        if (number != null && !number.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_number)).setText(number);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_number)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_number)).setVisibility(View.GONE);
        }

        if (state != null && !state.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_state)).setText(state);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_state)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_state)).setVisibility(View.GONE);
        }

        if (licensePlate != null && !licensePlate.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_license_plate)).setText(licensePlate);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_license_plate)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_license_plate)).setVisibility(View.GONE);
        }

        if (infraction != null && !infraction.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction)).setText(infraction);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_infraction)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction)).setVisibility(View.GONE);
        }

        if (street != null && !street.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_street)).setText(street);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_street)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_street)).setVisibility(View.GONE);
        }

        // The supervisor row appears only when the setting allows it and a supervisor name is
        // present. With vehicle statistics off, the identifier is shown instead, so it must be
        // present as well.
        if (settings.showSupervisorIssuedInfractionOnIssuedRecords() && supervisorName != null && !supervisorName.isEmpty()
                && (settings.getVehicleStatistics() || (supervisorIdentifier != null && !supervisorIdentifier.isEmpty()))) {
            // Reaching here means the name is present, but the identifier is only guaranteed
            // present when statistics are off. With the setting on and a name set, statistics on
            // shows the name, statistics off shows the identifier, and statistics off with no
            // identifier has already fallen to the hidden branch.
            if (settings.getVehicleStatistics()) {
                ((TextView) rootView.findViewById(R.id.warning_supervisor)).setText(supervisorName);
            } else {
                ((TextView) rootView.findViewById(R.id.warning_supervisor)).setText(supervisorIdentifier);
            }
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_supervisor)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_supervisor)).setVisibility(View.GONE);
        }

        if (date != null && !date.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_date)).setText(date);
        } else {
            ((TextView) rootView.findViewById(R.id.textView_warning_date)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_date)).setVisibility(View.GONE);
        }

        // The ratification supervisor obeys the same show-supervisor setting but, unlike the
        // issued supervisor, shows the name and ignores the vehicle statistics setting.
        if (settings.showSupervisorIssuedInfractionOnIssuedRecords() && supervisorNameRatification != null && !supervisorNameRatification.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_ratification_supervisor)).setText(supervisorNameRatification);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_ratification_supervisor_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_ratification_supervisor)).setVisibility(View.GONE);
        }

        // The ratification date row depends only on its own value; no setting gates it.
        if (dateRatification != null && !dateRatification.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_ratification_date)).setText(dateRatification);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_ratification_date_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_ratification_date)).setVisibility(View.GONE);
        }

        // The view is returned with hidden rows already collapsed; nothing here refreshes it if
        // the arguments change later.
        return rootView;
    }
}
