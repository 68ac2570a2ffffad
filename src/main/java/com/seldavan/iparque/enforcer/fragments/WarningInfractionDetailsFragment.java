/*
 * Builds the infraction section of a warning view from the fragment's argument bundle, showing
 * each value with its label or hiding both with GONE when the value is missing. Type and amount
 * appear only when the vehicle statistics setting is on, and the amount is formatted for the
 * default locale with a euro sign appended.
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

import java.text.NumberFormat;
import java.util.Locale;

/**
 * This class is used to show the infraction warning details.<br/>
 * <ul>
 * <li>Type of infraction</li>
 * <li>Infraction name</li>
 * <li>Infraction description</li>
 * <li>Infraction code</li>
 * <li>Violated rule</li>
 * <li>Infraction amount</li>
 * </ul>
 *
 */
public class WarningInfractionDetailsFragment extends Fragment {

    /**
     * The empty public constructor lets the framework recreate the fragment; all data arrives
     * through getArguments().
     */
    public WarningInfractionDetailsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_warning_infraction_details, container, false);

        // Settings from the container's context gates the type and amount rows.
        Settings settings = new Settings(container.getContext());

        // Infraction details
        String infractionType = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_TYPE");
        // This reads the same WARNING_INFRACTION key that the general details fragment reads for
        // its infraction row.
        String infractionName = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_INFRACTION");
        String infractionDescription = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_DESCRIPTION");
        String infractionCode = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_CODE");
        String violatedRule = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_VIOLATED_NORM");
        // getDouble returns 0 when the key is absent, so a missing amount and an amount of zero
        // both hide the amount row below.
        Double infractionAmount = getArguments().getDouble("com.seldavan.iparque.enforcer.WARNING_AMOUNT", 0);

        // The type row needs both a non-empty value and vehicle statistics on; with statistics off
        // it is hidden even when a type was passed.
        if (infractionType != null && !infractionType.isEmpty() && settings.getVehicleStatistics()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction_type)).setText(infractionType);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_infraction_type_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction_type)).setVisibility(View.GONE);
        }

        if (infractionName != null && !infractionName.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction_name)).setText(infractionName);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_infraction_name_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction_name)).setVisibility(View.GONE);
        }

        if (infractionDescription != null && !infractionDescription.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction_description)).setText(infractionDescription);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_infraction_description_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction_description)).setVisibility(View.GONE);
        }

        if (infractionCode != null && !infractionCode.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction_code)).setText(infractionCode);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_infraction_code_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction_code)).setVisibility(View.GONE);
        }

        if (violatedRule != null && !violatedRule.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction_violated_norm)).setText(violatedRule);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_infraction_violated_norm_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction_violated_norm)).setVisibility(View.GONE);
        }

        // An amount of 1234.5 formats as 1,234.5 in an English default locale and 1.234,5 in a
        // German one, followed by a space and the euro sign; the number instance keeps at most
        // three fraction digits, so 2.3456 shows as 2.346.
        if (infractionAmount != null && infractionAmount != 0 && settings.getVehicleStatistics()) {
            ((TextView) rootView.findViewById(R.id.warning_infraction_amount)).setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(infractionAmount) + " \u20ac");
        } else {
            ((TextView) rootView.findViewById(R.id.warning_infraction_amount_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_infraction_amount)).setVisibility(View.GONE);
        }

        // The returned view has each row either filled or collapsed; nothing updates it
        // afterwards.
        return rootView;
    }
}
