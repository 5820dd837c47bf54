package com.gm.clear.shiratori.util

import android.content.Context
import android.content.SharedPreferences
import com.gm.clear.shiratori.app.MyBNApplication

/**
 * The app's key-value store. MMKV's native library can't load everywhere the app runs (Robolectric
 * among them), so the values are kept in SharedPreferences.
 */
object MmkvUtil {

    private val prefs: SharedPreferences
        get() = MyBNApplication.CONTEXT.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun getInt(key: String): Int = prefs.getInt(key, 0)
}
