/*
 * Static helpers that build a NotificationChannel from an id, name and importance, fetch a system
 * service of a given class from an IssueInfractionActivity, and offer an empty m().
 */
package com.seldavan.iparque.enforcer.adapters

import android.app.NotificationChannel

import com.seldavan.iparque.enforcer.activity.IssueInfractionActivity

// Synthetic class
object `MessagesAdapter$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(id: String?, name: CharSequence?, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun <T> m(issueInfractionActivity: IssueInfractionActivity, clazz: Class<T>): T {
        return issueInfractionActivity.getSystemService(clazz)
    }

    @JvmStatic
    fun m() {}
}
