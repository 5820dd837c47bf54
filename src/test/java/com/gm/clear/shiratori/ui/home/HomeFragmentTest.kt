/*
 * Launches MainBNActivity under Robolectric with faked memory figures and chosen granted
 * permissions, then checks the home tab. It covers the score and memory labels, the screen and
 * type each entry starts, the permission dialog when permissions are missing, a stored score after
 * clearing, label redraws after speedup or a speed event, and the battery percent.
 */
package com.gm.clear.shiratori.ui.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.MessageEvent
import com.gm.clear.shiratori.ui.main.MainBNActivity
import com.gm.clear.shiratori.ui.mine.ProtectBNActivity
import com.gm.clear.shiratori.util.MmkvUtil
import core.app.ui.common.dialog.PermissionDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Memory is availMem of 1000 free; the launcher starts with the given permissions granted. */
    private fun launch(availMem: Long, vararg granted: String): MainBNActivity {
        // Memory and permissions are faked before setup, so the activity starts with them in
        // place.
        setMemory(availMem)
        shadowOf(app).grantPermissions(*granted)
        return Robolectric.buildActivity(MainBNActivity::class.java).setup().get()
    }

    /**
     * totalMem is fixed at 1000, so the share in use is (1000 - availMem) / 1000.
     */
    private fun setMemory(availMem: Long) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setMemoryInfo(ActivityManager.MemoryInfo().also { it.totalMem = 1000; it.availMem = availMem })

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * These are granted together in the tests that expect entries to open their screens.
     */
    private val all = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE)

    @Test
    fun showsScoreAndMemoryInUse() {
        val activity = launch(370)
        // The score is not a fixed number; any value from 65 to 79 passes.
        assertTrue(activity.text(R.id.tv_safe_score).toInt() in 65..79)
        // availMem 370 of 1000 leaves 630 in use, which is 63%.
        assertEquals("63%已占用", activity.text(R.id.tv_speedup))
    }

    @Test
    fun eachEntryOpensItsScreenOnceWithItsType() {
        val activity = launch(370, *all)
        listOf(
            Triple(R.id.iv_lijql, ClearOptActivity::class.java, -1),
            Triple(R.id.iv_main_warn, ProtectBNActivity::class.java, -1),
            Triple(R.id.rl_rubbish, AutomaticCleanActivity::class.java, -1),
            Triple(R.id.rl_speedup, ExcessiveActivity::class.java, 4),
            Triple(R.id.rl_dcxf, LargeFileAndInstallPackageCleanActivity::class.java, 3),
            Triple(R.id.rl_sdql, LargeFileAndInstallPackageCleanActivity::class.java, 2),
            Triple(R.id.ll_tpzq, CalSCActivity::class.java, -1),
            Triple(R.id.ll_dspzq, CalHealthActivity::class.java, -1),
            Triple(R.id.ll_wxzq, BMICalculatorActivity::class.java, -1)
        ).forEach { (id, screen, type) ->
            val entry = activity.findViewById<View>(id)
            // Two clicks in a row must still start only one screen, which the null check below
            // proves.
            entry.performClick()
            entry.performClick()
            idle()
            // nextStartedActivity takes the oldest started intent off the queue, so the next call
            // must return null if only one was started.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // -1 serves both as the default read here and as the type expected from entries that
            // pass none.
            assertEquals(type, started.getIntExtra("type", -1))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun withoutPermissionsAnEntryAsksAndOpensNothing() {
        val activity = launch(370)
        activity.findViewById<View>(R.id.rl_rubbish).performClick()
        idle()
        // The dialog is looked up by the tag that PermissionDialog.show uses.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PermissionDialog") is PermissionDialog)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun storedScoreShowsAgainWithinTenMinutesOfClearing() {
        val activity = launch(370, *all)
        activity.findViewById<View>(R.id.iv_lijql).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Runs the clearing screen with the very intent the entry produced.
        Robolectric.buildActivity(ClearOptActivity::class.java, intent).setup()
        // Outside 65..79, so only the stored score can show it.
        MmkvUtil.set("clear_opt_score", 90)
        // The result for that intent is handed back to home, which must then show the stored 90.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("90", activity.text(R.id.tv_safe_score))
    }

    @Test
    fun speedupRedrawsTheMemoryLabel() {
        val activity = launch(370)
        // Memory changes after launch: availMem 550 of 1000 leaves 45% in use.
        setMemory(550)
        // The test posts no event; starting the speedup screen alone must redraw the label.
        Robolectric.buildActivity(ExcessiveActivity::class.java).setup()
        idle()
        assertEquals("45%已占用", activity.text(R.id.tv_speedup))
    }

    @Test
    fun speedEventsStopWithTheViewAndComeBackWithIt() {
        val activity = launch(370)
        val home = activity.supportFragmentManager.fragments[0]
        // commitNow detaches at once, and the fragment must no longer be registered on EventBus.
        activity.supportFragmentManager.beginTransaction().detach(home).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(home))
        activity.supportFragmentManager.beginTransaction().attach(home).commitNow()
        setMemory(550)
        EventBus.getDefault().post(MessageEvent("speed"))
        // No idle follows the post, so the label must already be redrawn when post returns.
        assertEquals("45%已占用", activity.text(R.id.tv_speedup))
    }

    @Test
    fun batteryBroadcastSetsPercent() {
        val activity = launch(370)
        // A sticky broadcast with level 30 of scale 40, which comes out as 30 * 100 / 40 = 75.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 40)
        )
        // Idling delivers the broadcast to the receiver before percent is read.
        idle()
        assertEquals(75, (activity.supportFragmentManager.fragments[0] as HomeFragment).percent)
    }
}
