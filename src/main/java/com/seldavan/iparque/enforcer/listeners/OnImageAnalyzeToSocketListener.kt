/*
 * Callback interface through which an implementer receives a Bitmap.
 */
package com.seldavan.iparque.enforcer.listeners

import android.graphics.Bitmap

interface OnImageAnalyzeToSocketListener {

    fun setImage(image: Bitmap)

}
