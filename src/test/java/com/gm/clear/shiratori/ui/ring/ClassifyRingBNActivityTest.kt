/*
 * Drives ClassifyRingBNActivity under Robolectric, started by an intent with a "name" extra and
 * sometimes a "subid", and checks its ring list, tabs, player, setting dialogs and no-network
 * view. Each test opens the screen through open or start, then polls with waitUntil until the
 * adapter data reaches the expected ids, since the pages arrive asynchronously. The shared helpers
 * rings, row and adapter read the BaseQuickAdapter behind each RecyclerView. setUp registers
 * Picasso's provider and a 1000 ms duration for every ring before each test. The test that swaps
 * the Main dispatcher restores it in finally.
 */
package com.gm.clear.shiratori.ui.ring

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.MediaStore.Audio
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.common.base.download.DownloadHelper
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.ColumnSutBean
import com.gm.clear.shiratori.util.MmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import core.app.ui.common.ext.storagePermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** Runs against the ring server (stubs/ring-server), which must be running. */
@RunWith(RobolectricTestRunner::class)
class ClassifyRingBNActivityTest {

    /**
     * The Robolectric application, used to build intents and to reach the shadows of system
     * services.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = setUpRingScreens()

    /**
     * Every extra is put as a String; setup() runs the activity up to resumed. The controller is
     * returned so a test can drive the rest of the lifecycle, as
     * leavingWhileARingPreparesPlaysNothing does.
     */
    private fun open(vararg extras: Pair<String, String>): ActivityController<ClassifyRingBNActivity> {
        val intent = Intent(app, ClassifyRingBNActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(ClassifyRingBNActivity::class.java, intent).setup()
    }

    private fun start(vararg extras: Pair<String, String>) = open(*extras).get()

    /**
     * Reads the adapter's data, not the laid-out rows, so it also holds rows that are off screen.
     */
    private fun ClassifyRingBNActivity.rings() = window.decorView.rings(R.id.rcv_video)

    private fun ClassifyRingBNActivity.ids() = rings().map { it.id }

    /**
     * row lays the list out at 1080x1920 first, so a position beyond the first screen needs
     * scrollToPosition before it.
     */
    private fun ClassifyRingBNActivity.row(position: Int, view: Int) = window.decorView.row(R.id.rcv_video, position, view)

    /**
     * The click goes to the parent of the tab's name view, not to the text view itself.
     */
    private fun ClassifyRingBNActivity.tapTab(position: Int) = (window.decorView.row(R.id.rcv_sub, position, R.id.tv_name).parent as View).performClick()

    @Test
    fun tabModeListsTheFirstSubColumnAndATappedTab() {
        // With only "name" the screen shows tabs: the first tab lists 1001..1020 and the second
        // 1026..1037.
        val activity = start("name" to "分类")
        waitUntil { activity.ids().isNotEmpty() }
        val tabs = activity.window.decorView.adapter<ColumnSutBean.Data.Col>(R.id.rcv_sub).data
        assertEquals(listOf("流行", "经典", "影视", "搞笑"), tabs.map { it.name })
        assertEquals(listOf(true, false, false, false), tabs.map { it.isSelected })
        assertEquals((1001..1020).map { "$it" }, activity.ids())
        activity.tapTab(1)
        waitUntil { activity.ids() == (1026..1037).map { "$it" } }
        assertTrue(tabs[1].isSelected && !tabs[0].isSelected)
        // Tapping the selected tab loads nothing.
        val shown = activity.rings()
        // assertSame compares the list instance, so even a reload with equal content would fail
        // the check.
        activity.tapTab(1)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, activity.rings())
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun aTabTappedWhileALoadMoreIsPendingListsOnlyThatTab() {
        // The requests' coroutines run only when the test runs them, so the load-more answer waits.
        val main = StandardTestDispatcher()
        // Must be undone in finally; otherwise later tests in the same JVM keep a dispatcher that
        // runs nothing unless asked.
        Dispatchers.setMain(main)
        try {
            val activity = start("name" to "分类")
            // Each poll runs the queued coroutines, so the first page can land.
            waitUntil { main.scheduler.runCurrent(); activity.ids() == (1001..1020).map { "$it" } }
            // autoLoadMore returns true when it starts a load; idling one second lets the layout's
            // delayed load-more callback fire.
            assertTrue(activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            main.scheduler.runCurrent()
            // Gives the load-more request time to be answered; its continuation still waits for
            // runCurrent.
            Thread.sleep(500)
            activity.tapTab(1)
            main.scheduler.runCurrent()
            // The pending load-more page 1021..1025 must not replace the newly chosen tab's rows.
            assertNotEquals((1021..1025).map { "$it" }, activity.ids())
            waitUntil { main.scheduler.runCurrent(); activity.ids() == (1026..1037).map { "$it" } }
            // The stale answer also must not surface as the no-network view.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_no_network).visibility)
        } finally {
            Dispatchers.resetMain()
        }
    }

    @Test
    fun aSubidListsThatColumnAndLoadMoreAppendsUntilAShortPage() {
        // Column 324823 serves 20 rows and then a load-more page of 5 (1021..1025); a page shorter
        // than 20 ends the paging, so autoLoadMore then returns false.
        val activity = start("subid" to "324823", "name" to "流行")
        waitUntil { activity.ids().size == 20 }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(refresh.autoLoadMore())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { activity.ids() == (1001..1025).map { "$it" } }
        assertFalse(refresh.autoLoadMore())
    }

    @Test
    fun playMarksOnlyThatRowAndASecondTapPauses() {
        val activity = start("subid" to "324824", "name" to "经典")
        waitUntil { activity.ids().isNotEmpty() }
        // Row 1's play area is tapped; only index 1 of the data is marked, and its tv_set text
        // switches to "暂停".
        activity.row(1, R.id.ll_play).performClick()
        waitUntil { activity.isPlaying() }
        assertEquals(listOf(false, true, false), activity.rings().take(3).map { it.isPlaying })
        assertEquals("暂停", (activity.row(1, R.id.tv_set) as TextView).text)
        // The second tap stops at once, with no waiting before the checks.
        activity.row(1, R.id.ll_play).performClick()
        assertFalse(activity.isPlaying())
        assertTrue(activity.rings().none { it.isPlaying })
    }

    @Test
    fun leavingWhileARingPreparesPlaysNothing() {
        val screen = open("subid" to "324824", "name" to "经典")
        val activity = screen.get()
        waitUntil { activity.ids().isNotEmpty() }
        // The lifecycle is torn down before the main looper is idled, so the player's preparation
        // completes only after destroy.
        activity.row(1, R.id.ll_play).performClick()
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isPlaying())
    }

    @Test
    fun aRingStillPlayingWhenARefreshShortensTheListEndsQuietly() {
        // Rings last 10000 ms here, so the ring at row 22 is still playing when the refresh cuts
        // the list back to 20 rows.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        val activity = start("subid" to "324823", "name" to "流行")
        waitUntil { activity.ids().size == 20 }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { activity.ids().size == 25 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Needed so row() finds a view holder for position 22.
        activity.findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(22)
        activity.row(22, R.id.ll_play).performClick()
        waitUntil { activity.isPlaying() }
        // A refresh reloads only the first page of 20.
        assertTrue(refresh.autoRefresh())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { activity.ids().size == 20 }
        // Idling past the 10000 ms duration delivers the completion for row 22, which no longer
        // exists; the test holds only if that leaves nothing playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(activity.isPlaying())
    }

    @Test
    fun setAsRingtoneAsksWriteSettingsThenSetsTheDownloadedRingAndStoresItOnConfirm() {
        // Storage is granted up front and WRITE_SETTINGS is refused, so the only request made is
        // the settings screen.
        shadowOf(app).grantPermissions(*storagePermissions)
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val activity = start("subid" to "324826", "name" to "搞笑")
        waitUntil { activity.ids().isNotEmpty() }
        // DownloadHelper.format(url) is the file the ring is read from below and the value stored
        // on confirm.
        val url = activity.rings()[0].audiourl
        val setRing = {
            activity.row(0, R.id.tv_set).performClick()
            activity.dialog("SettingDialog")!!.findViewById<View>(R.id.tv_set_ring).performClick()
        }
        setRing()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.action)
        // Cancelling while the mode is still refused leads to the failure dialog.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        val failure = activity.dialog("ConfirmDialog")!!
        assertEquals("未获得修改系统设置的权限，铃声设置失败", failure.findViewById<TextView>(R.id.tv_content).text)
        failure.findViewById<View>(R.id.tv_agree).performClick()

        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val written = ByteArrayOutputStream()
        // Captures the bytes the screen writes to this media URI, compared with the downloaded
        // file below.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${Audio.Media.EXTERNAL_CONTENT_URI}/1"), written)
        setRing()
        val success = activity.dialog("ConfirmDialog")!!
        // The default ringtone now points at the inserted media row, and that row's last insert
        // has IS_RINGTONE set.
        assertEquals("${Audio.Media.EXTERNAL_CONTENT_URI}/1", RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString())
        assertEquals(true, shadowOf(activity.contentResolver).insertStatements.last().contentValues.getAsBoolean(Audio.AudioColumns.IS_RINGTONE))
        assertTrue(File(DownloadHelper.format(url)).readBytes().contentEquals(written.toByteArray()))
        success.findViewById<View>(R.id.tv_agree).performClick()
        // Only the confirm tap stores the ring under "CallShowRing".
        assertEquals(DownloadHelper.format(url), MmkvUtil.getString("CallShowRing"))
    }

    @Test
    fun setAsCallShowOpensThePage() {
        val activity = start("subid" to "324826", "name" to "搞笑")
        waitUntil { activity.ids().isNotEmpty() }
        activity.row(0, R.id.tv_set).performClick()
        activity.dialog("SettingDialog")!!.findViewById<View>(R.id.tv_set_cl).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The started intent is a VIEW whose data string ends in "wno=1041".
        assertTrue(opened.dataString!!.endsWith("wno=1041"))
    }

    @Test
    fun withoutNetworkTheNoNetworkViewShowsAndRetryTellsTheUser() {
        // With no active network the screen shows ll_no_network and hides the refresh layout, and
        // the retry, still offline, only shows a toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = start("name" to "分类")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.refreshLayout).visibility)
        activity.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }
}
