package com.seldavan.iparque.enforcer.helpers

import android.view.View
import android.view.View.MeasureSpec

import androidx.viewpager2.widget.ViewPager2

object PageTransformerHelper {
    /**
     * Updates a ViewPager2's height dynamically according to  the height of a
     * given child view.
     *
     * @param view the child view from with the height will be based
     * @param pager the ViewPager2 to be resized
     */
    fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        // Posting defers the measure until after layout, when view.width has its real value.
        // Measured sooner, the width could still be 0.
        view.post {
            // Fixes the width exactly but leaves the height unspecified, so measuredHeight is the
            // child's full content height.
            view.measure(
                MeasureSpec.makeMeasureSpec(
                    view.width,
                    MeasureSpec.EXACTLY
                ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val params = pager.layoutParams
            params.height = view.measuredHeight
            // The params are assigned back because changing the height field alone does not
            // request a new layout.
            pager.layoutParams = params
            pager.invalidate()
        }
    }
}
