package com.gm.clear.shiratori.util

import android.app.Activity
import android.view.View

object StatusBarUtil {

    /**
     * Moves view's content below the status bar: its top padding grows by the bar's height, and a
     * fixed height grows with it.
     */
    fun setPaddingSmart(activity: Activity, view: View?) {
        if (view == null) return
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val barHeight = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += barHeight
        }
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status bar icons when dark is true, light ones otherwise.
     */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
