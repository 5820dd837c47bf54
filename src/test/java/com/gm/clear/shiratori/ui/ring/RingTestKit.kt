/*
 * Shared setup, polling and view lookups for the ring screen tests, all run on Robolectric's main
 * looper.
 */
package com.gm.clear.shiratori.ui.ring

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gm.clear.shiratori.bean.ColumnListBean
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Robolectric starts no provider of the manifest (Picasso needs its own), and plays no URL it isn't told of. */
fun setUpRingScreens() {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    // Every URL reports a 1000 ms duration and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
}

/**
 * Polls for up to 5 s, idling the main looper and sleeping 20 ms so background work can post back.
 * The condition runs once per pass and once more at the end, which tests use to run a dispatcher's
 * tasks on each pass; a final false fails the test.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(condition())
}

/**
 * T is unchecked; a list whose adapter is not a BaseQuickAdapter fails with ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
fun <T> View.adapter(id: Int) = findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<T, *>

fun View.rings(id: Int) = adapter<ColumnListBean.Data>(id).data

/** The view [view] of row [position] of list [id], laid out. */
fun View.row(id: Int, position: Int, view: Int): View {
    // measure(0, 0) is unspecified in both directions; the layout then binds the holders that fit
    // 1080x1920, and !! fails for a position outside them.
    val list = findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
    return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(view)
}

fun FragmentActivity.dialog(tag: String): View? {
    // Idling first commits any pending fragment transaction that shows the dialog; null means no
    // fragment has that tag.
    shadowOf(Looper.getMainLooper()).idle()
    return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view
}
