package com.seldavan.iparque.enforcer.helpers

import android.content.Context

object ViewHelper {
    /**
     * Converts a value in dp to pixels using the display density.
     *
     * @param context The context whose display metrics are used
     * @param dp      The value in dp
     */
    fun convertDpToPx(context: Context, dp: Float) = dp * context
        .resources.displayMetrics.density
}
