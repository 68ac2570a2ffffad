/*
 * Measures distances between coordinates in meters and renders them as short labels.
 */
package com.seldavan.iparque.enforcer.helpers

import android.location.Location
import java.text.DecimalFormat
import kotlin.math.roundToInt

object LocationHelper {

    private const val ONE_KILOMETER: Float = 1000F

    // Labels
    private const val METER_UNIT_LABEL: String = "m"
    private const val KILOMETER_UNIT_LABEL: String = "km"

    // Limit to display values
    private const val MIN_DISPLAY_DISTANCE: Int = 5
    private const val MIN_DISPLAY_DISTANCE_LABEL: String = "<${MIN_DISPLAY_DISTANCE}"

    fun calculate(
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double
    ): Float {
        // Location.distanceBetween writes the distance in meters into the first slot of the array
        // it is given.
        val results = FloatArray(1)
        Location.distanceBetween(
            startLatitude,
            startLongitude,
            endLatitude,
            endLongitude,
            results
        )
        return results[0]
    }

    fun format(distance: Float): String {
        // Negative input gives an empty string. Up to 5 m shows as "<5 m", and below 1000 m the
        // value is rounded, so 742.6 becomes "743 m". From 1000 m it is in kilometers with at most
        // two decimals and a dot separator whatever the locale, so 1234 becomes "1.23 km" and 1500
        // becomes "1.5 km".
        return when {
            distance < 0 -> ""
            distance <= MIN_DISPLAY_DISTANCE -> "${MIN_DISPLAY_DISTANCE_LABEL} ${METER_UNIT_LABEL}"
            distance < ONE_KILOMETER -> "${distance.roundToInt()} ${METER_UNIT_LABEL}"
            else -> DecimalFormat("#.##").format((distance / ONE_KILOMETER)).replace(',', '.') + " ${KILOMETER_UNIT_LABEL}"
        }
    }

}
