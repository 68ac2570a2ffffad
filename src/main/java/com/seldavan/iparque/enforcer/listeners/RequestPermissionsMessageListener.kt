package com.seldavan.iparque.enforcer.listeners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

/**
 * Opens the app's page in the system settings, where refused permissions can be granted.
 */
class RequestPermissionsMessageListener : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", v.context.packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        v.context.startActivity(intent)
    }

}
