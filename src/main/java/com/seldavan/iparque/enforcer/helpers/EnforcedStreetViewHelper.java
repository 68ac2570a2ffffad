/*
 * Formats an enforced street's start time, end time and its duration against the target for
 * display. Each method returns an empty string for a null street so callers can bind the result
 * straight to a text view.
 */
package com.seldavan.iparque.enforcer.helpers;

import android.content.Context;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;

public class EnforcedStreetViewHelper
{
    public static String getStartingTime(EnforcedStreet enforcedStreet)
    {
        if (enforcedStreet == null)
            return "";

        return DateFormatter.FORMAT_TIME.format(enforcedStreet.getStartingDateTime());
    }

    public static String getEndingTime(EnforcedStreet enforcedStreet)
    {
        if (enforcedStreet == null)
            return "";

        String time;
        // States 1 and 2 have no ending time yet, so the state name is shown instead
        if (enforcedStreet.getStreetSectionEnforcementState().getId() == 1 ||
                enforcedStreet.getStreetSectionEnforcementState().getId() == 2) {
            time = enforcedStreet.getStreetSectionEnforcementState().getName();
        } else
        {
            // Any other state id takes this branch and formats the ending date-time with the same
            // formatter used for the starting time.
            time = DateFormatter.FORMAT_TIME.format(enforcedStreet.getEndingDateTime());
        }

        return time;
    }

    public static String getEnforcementDurationTarget(Context context, EnforcedStreet enforcedStreet)
    {
        if (enforcedStreet == null)
            return "";

        // A zero or negative value on either side is treated as unknown and yields no text.
        if (enforcedStreet.getExpectedEnforcementDuration() <= 0 ||
            enforcedStreet.getEnforcementDuration() <= 0)
            return "";

        int enforcementDuration = enforcedStreet.getEnforcementDuration();
        int expectedEnforcementDuration = enforcedStreet.getExpectedEnforcementDuration();

        // For example, 50 done against 45 expected gives diff 5 and the text "+5", and 40 against
        // 45 gives "-5". The plus sign is added by hand because String.valueOf only prints a minus
        // sign, and zero prints as "0".
        int diff = enforcementDuration - expectedEnforcementDuration;
        String signedDiff = diff > 0 ? "+" + diff : String.valueOf(diff);

        // The plural form is picked from the numeric diff, and the signed text fills the format
        // argument.
        String msg = context.getResources().getQuantityString(R.plurals.enforcement_duration_target, diff, signedDiff);
        msg = String.format(msg);

        return msg;
    }
}
