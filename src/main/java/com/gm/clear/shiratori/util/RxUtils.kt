package com.gm.clear.shiratori.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    /** Clicks within this many milliseconds of the last accepted one are ignored. */
    private const val INTERVAL = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Sets a click on view that ignores a repeat following the last accepted click at once.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
