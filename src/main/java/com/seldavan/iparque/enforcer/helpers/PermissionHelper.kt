/*
 * Reports whether the camera permission is already granted by comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED; it never requests the permission.
 */
package com.seldavan.iparque.enforcer.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

object PermissionHelper {

    fun hasCameraPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.CAMERA)
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return (ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED)
    }

}
