/*
 * A click listener that forwards a click to the lambda only if at least defaultInterval
 * milliseconds have passed since the last accepted one.
 */
package com.seldavan.iparque.enforcer.listeners

import android.os.SystemClock
import android.view.View

class SafeClickListener(private var defaultInterval: Int = 1000, private val onSafeCLick: (View) -> Unit) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // Example: with clicks at 5000 ms and 5600 ms, the second is dropped because 600 < 1000; a
        // click at 6100 ms passes.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }

        // Only accepted clicks reset the timer, so rapid taps cannot keep extending the blocked
        // window.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }

}
