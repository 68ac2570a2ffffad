/*
 * Maps an icon id string to a drawable resource for the situation card.
 */
package com.seldavan.iparque.enforcer.data;

import androidx.annotation.DrawableRes;

import com.seldavan.iparque.enforcer.R;

public final class VehicleSituationCardIconFactory {
    @DrawableRes
    public static int getIconDrawable(String iconId) {
        // "vehicle" and "abandoned_vehicle" share one drawable, and matching is exact and
        // case-sensitive.
        switch (iconId) {
            case "ticket":
                return R.drawable.ic_action_ticket;
            case "virtual_ticket":
                return R.drawable.ic_action_virtual_ticket;
            case "resident":
                return R.drawable.ic_action_resident;
            case "parking_meter_ticket":
                return R.drawable.ic_action_parking_meter_ticket;
            case "alert":
                return R.drawable.ic_action_alert;
            case "disabled":
                return R.drawable.ic_action_disabled;
            case "vehicle":
            case "abandoned_vehicle":
                return R.drawable.ic_action_vehicle;
        }
        // Any other id gets 0, a value Android never assigns to a resource.
        return 0;
    }
}
