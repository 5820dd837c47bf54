/*
 * Binds two AudioBean rows through AudioAdapter in a RecyclerView on a Robolectric activity, then
 * checks each row's name text and whether its icon is selected.
 */
package com.gm.clear.shiratori.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.clear.shiratori.R
import common.app.ui.kit.audio.AudioBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioAdapterTest {

    @Test
    fun rowsShowDisplayNamesAndOnlyThePlayingIconIsSelected() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = AudioAdapter(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // The first name has both a folder and an extension, and the second has only an extension,
        // so both parts of getDisplayName's stripping are tested.
        adapter.setNewInstance(
            mutableListOf(AudioBean("/sdcard/Ringtones/Morning.mp3"), AudioBean("Rain.ogg", isPlaying = true))
        )
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows, so
        // getChildAt(0) and getChildAt(1) exist for the asserts.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        val first = list.getChildAt(0)
        val second = list.getChildAt(1)
        assertEquals("Morning", first.findViewById<TextView>(R.id.tv_sound_name).text.toString())
        assertEquals("Rain", second.findViewById<TextView>(R.id.tv_sound_name).text.toString())
        assertFalse(first.findViewById<ImageView>(R.id.iv_icon).isSelected)
        assertTrue(second.findViewById<ImageView>(R.id.iv_icon).isSelected)
    }
}
