/*
 * Starts street enforcement in one of two ways. If the parking meter state screen is required, it
 * returns an Intent for that screen; otherwise it runs StartStreetTask at once with the current
 * battery level.
 */
package com.seldavan.iparque.enforcer.helpers

import android.app.Activity
import android.content.Intent

import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.Utils
import com.seldavan.iparque.enforcer.activity.Enforcement
import com.seldavan.iparque.enforcer.activity.ParkingMeterStateActivity
import com.seldavan.iparque.enforcer.asynctasks.StartStreetTask
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.data.StartStreetTaskDataAdapter

object StartStreetEnforcementHelper {
    fun startStreetEnforcement(
        settings: Settings,
        enforcement: Enforcement,
        callback: IAsyncTaskCallback,
        currentActivity: Activity
    ): Intent? {
        // The caller must start the returned Intent itself. A null return means the task has
        // already been launched and its result arrives through the callback.
        if (settings.isParkingMeterStateRequired) {
            return Intent(currentActivity, ParkingMeterStateActivity::class.java)
        } else {
            startStreetEnforcement(enforcement, callback, currentActivity)
        }
        return null
    }

    private fun startStreetEnforcement(
        enforcement: Enforcement,
        startAsyncTaskCallback: IAsyncTaskCallback,
        currentActivity: Activity
    ) {
        val startStreetTaskData = StartStreetTaskDataAdapter(enforcement)
        // The battery level is read from the activity just before the task runs and is set on the
        // adapter before execute is called.
        startStreetTaskData.batteryPercentage = Utils.getCurrentBatteryLevel(currentActivity)
        val headless = StartStreetTask(
            currentActivity,
            startStreetTaskData,
            startAsyncTaskCallback
        )
        headless.execute()
    }
}
