/*
 * Shows the vehicle details of a warning. The fragment reads seven strings from its arguments
 * bundle. For each one it either writes the value into its view or hides both the label and the
 * value view when the value is missing or empty. All data comes from the arguments, so the host
 * must supply the bundle before the view is built, and nothing is kept between calls.
 */
package com.seldavan.iparque.enforcer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.enforcer.R;

public class WarningVehicleDetailsFragment extends Fragment {

    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself. Each key read below must match, character for character, the
     * key the caller put into the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_warning_vehicle_details, container, false);

        // getArguments() is dereferenced directly, so the fragment depends on having been given a
        // bundle. A key that was never put reads as null, and the checks below treat it like an
        // empty value.
        String warningLicensePlate = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_LICENSE_PLATE");
        String warningVehicleCountry = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_COUNTRY");
        String warningVehicleBrand = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_BRAND");
        String warningVehicleModel = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_MODEL");
        String warningVehicleColor = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_COLOR");
        String warningVehicleCategory = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_CATEGORY");
        String warningVehicleType = getArguments().getString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_TYPE");


        // Each of the seven blocks follows the same rule. A non-empty value is shown, while null
        // or an empty string hides the label and the value together so no label is left without
        // its value. Whitespace-only text counts as present and is shown as it is.
        if (warningLicensePlate != null && !warningLicensePlate.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_license_plate)).setText(warningLicensePlate);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_license_plate_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_license_plate)).setVisibility(View.GONE);
        }
        if (warningVehicleCountry != null && !warningVehicleCountry.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_country)).setText(warningVehicleCountry);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_country_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_country)).setVisibility(View.GONE);
        }
        // Brand, model, color, category and type repeat the plate and country pattern, each with
        // its own label id and value id. A new field needs a matching pair of ids in the layout.
        if (warningVehicleBrand != null && !warningVehicleBrand.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_brand)).setText(warningVehicleBrand);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_brand_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_brand)).setVisibility(View.GONE);
        }
        if (warningVehicleModel != null && !warningVehicleModel.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_model)).setText(warningVehicleModel);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_model_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_model)).setVisibility(View.GONE);
        }
        if (warningVehicleColor != null && !warningVehicleColor.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_color)).setText(warningVehicleColor);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_color_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_color)).setVisibility(View.GONE);
        }
        if (warningVehicleCategory != null && !warningVehicleCategory.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_category)).setText(warningVehicleCategory);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_category_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_category)).setVisibility(View.GONE);
        }
        if (warningVehicleType != null && !warningVehicleType.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_type)).setText(warningVehicleType);
        } else {
            ((TextView) rootView.findViewById(R.id.warning_vehicle_type_label)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.warning_vehicle_type)).setVisibility(View.GONE);
        }



        // The views are filled only once, here, so new argument values take effect only when the
        // view is created again.
        return rootView;
    }
}
