/*
 * Concrete dialog with no title, no entry animation and full screen width; its layout id is 0, so
 * onCreateView throws unless a subclass overrides getLayoutRes.
 */
package com.gm.clear.shiratori.dialog

import android.os.Bundle
import android.view.View

open class CommonDialogBN : BNBaseDialogFragment() {
    /**
     * true makes the base request no-title.
     */
    override fun isNoTitle(): Boolean {
        return true
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun getAnimationRes(): Int {
        return 0
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {}
    override fun getLayoutRes(): Int {
        return 0
    }

    override fun getWidthRatio(): Float {
        // A ratio of 1.0 makes the window as wide as displayMetrics.widthPixels.
        return 1.0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
