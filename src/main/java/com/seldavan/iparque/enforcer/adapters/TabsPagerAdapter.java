/*
 * Supplies the five pages of a warning's detail view. For each tab position it builds a fragment
 * and a Bundle of arguments taken from the single Warning passed in. Tab 0 holds the general
 * summary, tab 1 the infraction, tab 2 the location, tab 3 the vehicle, and tab 4 the photos,
 * which receive only the warning id. The keys are plain strings that each fragment has to read
 * back with the same name and type, and some keys, such as the street and the license plate, are
 * written for more than one tab. FragmentPagerAdapter calls getItem only when a page's fragment
 * does not exist yet, so a page's arguments reflect the warning as it was when that page was first
 * created.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.data.Warning;
import com.seldavan.iparque.enforcer.fragments.NoticePhotosDetailsFragment;
import com.seldavan.iparque.enforcer.fragments.WarningGeneralDetailsFragment;
import com.seldavan.iparque.enforcer.fragments.WarningInfractionDetailsFragment;
import com.seldavan.iparque.enforcer.fragments.WarningLocalDetailsFragment;
import com.seldavan.iparque.enforcer.fragments.WarningVehicleDetailsFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed page count; getItem has a case for each of the positions 0 to 4.
     */
    private static final int tabCount = 5;
    /**
     * Read on every getItem call; its vehicle, infraction and local parts are used without null
     * checks, so they have to be present.
     */
    private final Warning warning;

    public TabsPagerAdapter(FragmentManager fm, Warning warning) {
        super(fm);

        this.warning = warning;
    }

    @Override
    public Fragment getItem(int position) {

        //data for every fragment
        Bundle data = new Bundle();
        // Every branch of the switch assigns this variable, so setArguments below always has a
        // fragment to work on.
        Fragment fragment;

        switch (position){
            case 0:
                fragment = new WarningGeneralDetailsFragment();
                // Tab 0 gathers a summary drawn from the vehicle, infraction and local parts,
                // which tabs 1 to 3 show in full.
                data.putString("com.seldavan.iparque.enforcer.WARNING_NUMBER", warning.getNumber());
                data.putString("com.seldavan.iparque.enforcer.WARNING_STATE", warning.getState());
                data.putString("com.seldavan.iparque.enforcer.WARNING_LICENSE_PLATE", warning.getVehicle().getLicensePlate());
                data.putString("com.seldavan.iparque.enforcer.WARNING_INFRACTION", warning.getInfraction().getName());
                data.putString("com.seldavan.iparque.enforcer.WARNING_STREET", warning.getLocal().getStreet());
                data.putString("com.seldavan.iparque.enforcer.WARNING_SUPERVISOR_ID", warning.getSupervisorId());
                data.putString("com.seldavan.iparque.enforcer.WARNING_SUPERVISOR", warning.getSupervisor());

                // The date key is written only when the warning has a date, so the fragment has to
                // handle the key being absent.
                if (warning.getDate() != null)
                    data.putString("com.seldavan.iparque.enforcer.WARNING_DATE", DateFormatter.FORMAT_USER_FRIENDLY.
                            format(warning.getDate()));

                // The two ratification keys are written together or not at all, depending on
                // whether the warning has a ratification.
                if (warning.getRatification() != null){
                    data.putString("com.seldavan.iparque.enforcer.WARNING_RATIFICATION_SUPERVISOR",
                            warning.getRatification().getSupervisor());
                    data.putString("com.seldavan.iparque.enforcer.WARNING_RATIFICATION_DATE",
                            DateFormatter.FORMAT_USER_FRIENDLY.format(
                                    warning.getRatification().getDate()));
                }
                break;
            case 1:
                fragment = new WarningInfractionDetailsFragment();
                data.putString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_TYPE", warning.getInfraction().getType());
                data.putString("com.seldavan.iparque.enforcer.WARNING_INFRACTION", warning.getInfraction().getName());
                data.putString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_DESCRIPTION", warning.getInfraction().getDescription());
                data.putString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_CODE", warning.getInfraction().getCode());
                data.putString("com.seldavan.iparque.enforcer.WARNING_INFRACTION_VIOLATED_NORM", warning.getInfraction().getViolatedNorm());
                // The amount is stored as a double and has to be read back with getDouble; the
                // other infraction fields are stored as strings.
                data.putDouble("com.seldavan.iparque.enforcer.WARNING_AMOUNT", warning.getInfraction().getAmount());
                break;
            case 2:
                fragment = new WarningLocalDetailsFragment();
                data.putString("com.seldavan.iparque.enforcer.WARNING_CITY", warning.getLocal().getCity());
                data.putString("com.seldavan.iparque.enforcer.WARNING_ZONE", warning.getLocal().getZone());
                data.putString("com.seldavan.iparque.enforcer.WARNING_SECTOR", warning.getLocal().getSector());
                data.putString("com.seldavan.iparque.enforcer.WARNING_STREET", warning.getLocal().getStreet());
                // The spot is stored as an int, unlike the other location fields, which are
                // strings.
                data.putInt("com.seldavan.iparque.enforcer.WARNING_SPOT", warning.getLocal().getSpot());
                data.putString("com.seldavan.iparque.enforcer.WARNING_PORT_NUMBER", warning.getLocal().getPortNumber());
                break;
            case 3:
                fragment = new WarningVehicleDetailsFragment();
                data.putString("com.seldavan.iparque.enforcer.WARNING_LICENSE_PLATE", warning.getVehicle().getLicensePlate());
                data.putString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_COUNTRY", warning.getVehicle().getCountry());
                data.putString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_BRAND", warning.getVehicle().getBrand());
                data.putString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_MODEL", warning.getVehicle().getModel());
                data.putString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_COLOR", warning.getVehicle().getColor());
                data.putString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_CATEGORY", warning.getVehicle().getCategory());
                data.putString("com.seldavan.iparque.enforcer.WARNING_VEHICLE_TYPE", warning.getVehicle().getType());
                break;
            case 4:
                fragment = new NoticePhotosDetailsFragment();
                // The photos tab gets only the warning id, stored under a NOTICE key rather than
                // the WARNING keys used by the other tabs.
                data.putInt("com.seldavan.iparque.enforcer.NOTICE_ID", warning.getId());
                break;
            default:
                // Not reached while getCount returns 5; returning a plain Fragment with an empty
                // Bundle keeps getItem from ever returning null.
                fragment = new Fragment();
                break;
        }
        // The arguments are attached before the fragment is handed to the pager, so they are
        // already set when the pager adds the fragment.
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
