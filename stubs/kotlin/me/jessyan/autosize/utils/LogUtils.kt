// Stand-in for AndroidAutoSize's LogUtils, which is not served: writes to android.util.Log.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {

    private const val TAG = "AndroidAutoSize"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
