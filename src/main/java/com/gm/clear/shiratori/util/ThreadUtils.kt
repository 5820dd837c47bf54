package com.gm.clear.shiratori.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs block on the main thread: at once when called there, else posted to it.
     */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
