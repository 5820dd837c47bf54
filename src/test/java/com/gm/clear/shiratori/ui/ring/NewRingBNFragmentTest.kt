/*
 * Reaches NewRingBNFragment through MainBNActivity's ring tab and checks its hot and new lists,
 * hot-word tags, search with history, playing marks, ringtone setting and the entries to the
 * category screen. setUp waits until the new list, the hot list and the tags all have content, so
 * every test starts from a loaded screen. root is the fragment's view, and every lookup goes
 * through it with the shared helpers. A search types into ring_r and taps tv_search; results are
 * read from re_ring_sslb and the history from re_ring_ssls.
 */
package com.gm.clear.shiratori.ui.ring

import android.app.ActivityManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.common.base.download.DownloadHelper
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.main.MainBNActivity
import com.gm.clear.shiratori.util.MmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import core.app.ui.common.ext.storagePermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * Runs against the ring server (stubs/ring-server), which must be running; the ring tab is opened
 * from the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class NewRingBNFragmentTest {

    private lateinit var fragment: NewRingBNFragment
    private lateinit var activity: FragmentActivity
    private lateinit var root: View

    @Before
    fun setUp() {
        setUpRingScreens()
        // The home tab shows the memory in use, which Robolectric leaves at none of none.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().also { it.totalMem = 2; it.availMem = 1 })
        activity = Robolectric.buildActivity(MainBNActivity::class.java).setup().get()
        // Tapping the ring tab shows the fragment; single() fails if there is none or more than
        // one.
        activity.findViewById<View>(R.id.tv_tab_ring).performClick()
        fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewRingBNFragment>().single()
        root = fragment.requireView()
        waitUntil { root.rings(R.id.rv_new_ring).isNotEmpty() && root.rings(R.id.rv_hot_ring).isNotEmpty() && tags().isNotEmpty() }
    }

    /**
     * One text view per child of the tag layout, in child order.
     */
    private fun tags() = root.findViewById<FlowLayout>(R.id.fl_jishenyiqu).run { (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_value) } }

    private fun search(word: String) {
        root.findViewById<EditText>(R.id.ring_r).setText(word)
        root.findViewById<View>(R.id.tv_search).performClick()
    }

    private fun found() = root.rings(R.id.re_ring_sslb).map { it.id }

    @Test
    fun theHotListShowsThreeTheNewListTenAndLoadMoreAppendsTen() {
        // The hot list keeps the order served, 1003 before 1001, not sorted by id.
        assertEquals(listOf("1003", "1001", "1002"), root.rings(R.id.rv_hot_ring).map { it.id })
        assertEquals(10, root.rings(R.id.rv_new_ring).size)
        root.findViewById<SmartRefreshLayout>(R.id.yc1).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Pages of 10 go newest first: 1045..1036, then the load-more page 1035..1026.
        waitUntil { root.rings(R.id.rv_new_ring).map { it.id } == (1045 downTo 1026).map { "$it" } }
    }

    @Test
    fun hotWordsAreTagsAndSearchesByWordTagOrHistoryGoNewestFirstIntoTheHistory() {
        assertEquals(listOf("夏天", "晴天", "告白", "钢琴", "闹钟", "来电", "雨", "老歌"), tags().map { it.text.toString() })
        // The tags wrap into rows within the width.
        root.findViewById<FlowLayout>(R.id.fl_jishenyiqu).apply { measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 100, measuredHeight) }
        // Every tag stays within the 100 px width, and the last one sits below the first row.
        assertTrue(tags().all { (it.parent as View).right <= 100 } && (tags().last().parent as View).top > 0)
        search("梁祝")
        waitUntil { found() == listOf("1027") }
        // Tag 4 is "闹钟"; history lists newest first, so it goes ahead of "梁祝".
        tags()[4].performClick()
        waitUntil { found() == listOf("1008", "1014", "1043") }
        assertEquals(listOf("闹钟", "梁祝"), root.adapter<String>(R.id.re_ring_ssls).data)
        (root.row(R.id.re_ring_ssls, 1, R.id.tv_value).parent as View).performClick()
        waitUntil { found() == listOf("1027") }
        assertEquals(listOf("梁祝", "闹钟"), root.adapter<String>(R.id.re_ring_ssls).data)
    }

    @Test
    fun aWordWithNoMatchIsReported() {
        search("无此")
        waitUntil { root.findViewById<View>(R.id.wss).visibility == View.VISIBLE }
        assertEquals("未搜索到无此铃声", root.findViewById<TextView>(R.id.wss).text)
    }

    @Test
    fun playingARowClearsThePlayingMarkInTheOtherLists() {
        // The hot row is played through iv_play, a new row through ll_play.
        root.row(R.id.rv_hot_ring, 0, R.id.iv_play).performClick()
        waitUntil { fragment.isPlaying() }
        assertTrue(root.rings(R.id.rv_hot_ring)[0].isPlaying)
        root.row(R.id.rv_new_ring, 2, R.id.ll_play).performClick()
        // Playing the new row clears the hot row's mark at once, with no idle in between.
        assertFalse(root.rings(R.id.rv_hot_ring)[0].isPlaying)
        assertEquals(listOf(false, false, true), root.rings(R.id.rv_new_ring).take(3).map { it.isPlaying })
    }

    @Test
    fun setAsRingtoneSetsTheDownloadedRingAndStoresItOnConfirm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storagePermissions)
        // The bytes written are discarded; only the ringtone URI and the stored value are checked.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("$EXTERNAL_CONTENT_URI/1"), ByteArrayOutputStream())
        root.row(R.id.rv_new_ring, 0, R.id.tv_set).performClick()
        activity.dialog("SettingDialog")!!.findViewById<View>(R.id.tv_set_ring).performClick()
        waitUntil { activity.dialog("ConfirmDialog") != null }
        assertEquals("$EXTERNAL_CONTENT_URI/1", RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString())
        activity.dialog("ConfirmDialog")!!.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals(DownloadHelper.format(root.rings(R.id.rv_new_ring)[0].audiourl), MmkvUtil.getString("CallShowRing"))
    }

    @Test
    fun theClassifyAndMoreEntriesOpenTheCategoryScreen() {
        // "分类" passes no subid, and "更多" passes the new-rings column; each pass takes the next
        // started activity.
        for ((entry, extras) in listOf(R.id.tv_classify to listOf("分类", null), R.id.tv_more to listOf("最新铃声", "900002"))) {
            root.findViewById<View>(entry).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(ClassifyRingBNActivity::class.java.name, started.component!!.className)
            assertEquals(extras, listOf(started.getStringExtra("name"), started.getStringExtra("subid")))
        }
    }
}
