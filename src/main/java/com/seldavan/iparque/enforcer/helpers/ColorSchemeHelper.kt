/*
 * Color utilities: applies the app's three theme colors to a pull-to-refresh spinner, and
 * classifies or validates color strings through Color.parseColor.
 */
package com.seldavan.iparque.enforcer.helpers

import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R

object ColorSchemeHelper {

    fun setSwipeRefreshColorScheme(context: Context, view: SwipeRefreshLayout) {
        // Both branches load the same three resources in the same order; Context.getColor exists
        // only from API 23, so older devices go through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            view.setColorSchemeColors(
                context.getColor(R.color.colorPrimaryDark),
                context.getColor(R.color.colorPrimary),
                context.getColor(R.color.colorAccent)
            )
        else
            view.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.colorPrimaryDark),
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorAccent)
            )
    }

    fun isDarkColor(colorString: String): Boolean {
        val color = Color.parseColor(colorString)
        // Weighted RGB luma on a 0–255 scale, with alpha ignored; pure red gives 0.2126 × 255 ≈ 54
        // and counts as dark, while pure green gives ≈ 182 and does not.
        val lightLevel =
            0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color)
        return (lightLevel < 100)
    }

    fun isValidHexColor(colorString: String): Boolean {
        return try {
            Color.parseColor(colorString)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

}
