/*
 * Formats the time between two dates as a localized "ago" phrase, and parses year-month-day
 * strings into a Calendar. getTimeDifference converts the millisecond gap into whole seconds,
 * minutes, hours, days, months and years all at once. It then picks the first unit whose range
 * fits and feeds that count to a plural resource, so the wording comes from the app's strings
 * while the thresholds live here.
 */
package com.seldavan.iparque.enforcer.helpers

import android.content.Context
import com.seldavan.iparque.enforcer.R
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DateTimeHelper {

    fun getTimeDifference(
        context: Context,
        from: Date,
        current: Date
    ): String {
        val start = from.time.toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds
        val end = current.time.toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds
        // Positive when current is later than from; both Dates are compared as epoch milliseconds,
        // so time zones play no part.
        val diff = end - start
        // Each unit truncates toward zero, so 119 seconds gives s = 119, m = 1 and h = 0.
        val s = TimeUnit.MILLISECONDS.toSeconds(diff)
        val m = TimeUnit.MILLISECONDS.toMinutes(diff)
        val h = TimeUnit.MILLISECONDS.toHours(diff)
        val d = TimeUnit.MILLISECONDS.toDays(diff)
        // Months are approximated as 30 days and years as 365, so 45 days gives mo = 1, and 400
        // days gives mo = 13 and y = 1.
        val mo = TimeUnit.MILLISECONDS.toDays(diff) / 30
        val y = TimeUnit.MILLISECONDS.toDays(diff) / 365
        var result = ""
        // Only the language name of the default locale matters here. English puts the count before
        // the ago string; every other language puts the ago string first.
        val language = Locale.getDefault().displayLanguage
        if (language.contains("English", true)) {
            // A from date later than current gives a negative gap and an empty string.
            if (s < 0) return result
            // The bounds are inclusive, so exactly 60 seconds still reads as seconds; 61 seconds
            // falls through to minutes with m = 1.
            if (s in 0..60)
                // The count is passed twice, once to choose the plural form and once to fill the
                // number placeholder.
                result =
                    "${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_sec,
                                s.toInt(),
                                s.toInt()
                            )
                        )
                    } ${context.resources.getString(R.string.ago)}"
            else if (m < 61)
                // m < 61 keeps 60 minutes in minutes; 61 minutes moves on to hours with h = 1.
                result =
                    "${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_min,
                                m.toInt(),
                                m.toInt()
                            )
                        )
                    } ${context.resources.getString(R.string.ago)}"
            else if (h < 25)
                // Up to 24 hours stays in hours; from 25 hours on, d is at least 1, so the day
                // branch takes over.
                result =
                    "${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_hour,
                                h.toInt(),
                                h.toInt()
                            )
                        )
                    } ${context.resources.getString(R.string.ago)}"
            else if (d < 30)
                // From 30 days on, the count switches to the 30-day months computed above.
                result =
                    "${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_day,
                                d.toInt(),
                                d.toInt()
                            )
                        )
                    } ${context.resources.getString(R.string.ago)}"
            else if (mo < 12)
                result =
                    "${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_month,
                                mo.toInt(),
                                mo.toInt()
                            )
                        )
                    } ${context.resources.getString(R.string.ago)}"
            else result =
                "${
                    String.format(
                        context.resources.getQuantityString(
                            R.plurals.time_year,
                            y.toInt(),
                            y.toInt()
                        )
                    )
                } ${context.resources.getString(R.string.ago)}"
        } else {
            // Same thresholds and resources as the English branch; only the order of the two parts
            // differs.
            if (s < 0) return result
            if (s in 0..60)
                result =
                    "${context.resources.getString(R.string.ago)} ${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_sec,
                                s.toInt(),
                                s.toInt()
                            )
                        )
                    }"
            else if (m < 61)
                result =
                    "${context.resources.getString(R.string.ago)} ${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_min,
                                m.toInt(),
                                m.toInt()
                            )
                        )
                    }"
            else if (h < 25)
                result =
                    "${context.resources.getString(R.string.ago)} ${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_hour,
                                h.toInt(),
                                h.toInt()
                            )
                        )
                    }"
            else if (d < 30)
                result =
                    "${context.resources.getString(R.string.ago)} ${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_day,
                                d.toInt(),
                                d.toInt()
                            )
                        )
                    }"
            else if (mo < 12)
                result =
                    "${context.resources.getString(R.string.ago)} ${
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.time_month,
                                mo.toInt(),
                                mo.toInt()
                            )
                        )
                    }"
            else result =
                "${context.resources.getString(R.string.ago)} ${
                    String.format(
                        context.resources.getQuantityString(
                            R.plurals.time_year,
                            y.toInt(),
                            y.toInt()
                        )
                    )
                }"
        }
        // Empty only when the gap was negative.
        return result
    }

    /**
     * Returns null unless the string has exactly three dash-separated integers, read as
     * year-month-day; a leading minus sign adds a part and so also yields null.
     */
    fun getCalendarFromDateString(date: String): Calendar? {
        if (date.isNotEmpty() && date.contains("-")) {
            // The current hour, minute and second are kept, since set replaces only year, month
            // and day.
            val calendar = Calendar.getInstance()
            val parts = date.split("-")
            if (parts.size == 3 && parts[0].toIntOrNull() != null && parts[1].toIntOrNull() != null && parts[2].toIntOrNull() != null) {
                // Calendar months are zero-based, so month 3 in the string becomes index 2.
                // Calendar.getInstance is lenient by default, so out-of-range values such as month
                // 13 roll over into the next year.
                calendar.set(
                    parts[0].toInt(),
                    parts[1].toInt() - 1,
                    parts[2].toInt()
                )
                return calendar
            }
        }
        return null
    }

}
