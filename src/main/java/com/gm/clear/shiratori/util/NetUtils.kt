/*
 * Reads the state from the ConnectivityManager of the application context.
 */
package com.gm.clear.shiratori.util

import android.content.Context
import android.net.ConnectivityManager
import com.gm.clear.shiratori.app.MyBNApplication

/**
 * Whether the device has a connected network.
 */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = MyBNApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the left side is null, and null == true is false.
    return manager.activeNetworkInfo?.isConnected == true
}
