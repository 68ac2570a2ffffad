/*
 * Turns a drawable resource into a tinted map marker icon: the drawable is rasterized onto an ARGB
 * bitmap of its own intrinsic size, tinted with a parsed color or blue, and wrapped as a
 * BitmapDescriptor. A resource that resolves to no drawable yields the default marker instead.
 */
package com.seldavan.iparque.enforcer.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object BitmapHelper {

    fun vectorToBitmap(
        context: Context,
        id: Int,
        colorString: String
    ): BitmapDescriptor {
        val vectorDrawable = ResourcesCompat.getDrawable(context.resources, id, null)
        if (vectorDrawable == null) {
            return BitmapDescriptorFactory.defaultMarker()
        } else {
            val bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            // A blank string falls back to blue; any other string goes to Color.parseColor, which
            // throws IllegalArgumentException if it cannot parse it.
            if(colorString.isNotBlank()) {
                DrawableCompat.setTint(vectorDrawable, Color.parseColor(colorString))
            } else {
                DrawableCompat.setTint(vectorDrawable, Color.BLUE)
            }
            vectorDrawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

}
