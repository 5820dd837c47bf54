/*
 * Shows a CommonDialogBN subclass whose width ratio is 0.5, once with a title and once without.
 * Each time it checks that the window width is half the display width.
 */
package com.gm.clear.shiratori.dialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonDialogBNTest {

    class HalfWidthDialog(private val noTitle: Boolean) : CommonDialogBN() {
        override fun isNoTitle(): Boolean = noTitle

        override fun getLayoutRes(): Int = R.layout.dialog_common

        override fun getWidthRatio(): Float = 0.5f
    }

    @Test
    fun aDialogWithOrWithoutATitleTakesItsShareOfTheScreenWidth() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (noTitle in listOf(true, false)) {
            val dialog = HalfWidthDialog(noTitle)
            dialog.show(activity.supportFragmentManager, "HalfWidthDialog$noTitle")
            // The show transaction is committed later, so the main looper is idled before the
            // window is read.
            shadowOf(Looper.getMainLooper()).idle()
            // The expected width uses integer division, so a display 321 pixels wide would expect
            // 160.
            assertEquals(activity.resources.displayMetrics.widthPixels / 2, dialog.dialog!!.window!!.attributes.width)
        }
    }
}
