package app.common.core.tools.status

import android.app.ActivityManager
import android.content.Context
import com.gm.clear.shiratori.app.MyBNApplication

/**
 * The phone's state as the home screen shows it.
 */
class ACBN private constructor() {

    /** The phone's temperature as shown. */
    var temperature = 0.0

    /** How much a speedup frees, in percent. */
    var speedupPercent = 0

    /** The device's memory in use, in whole percent, read when asked. */
    val usedPercent: Int
        get() {
            val manager = MyBNApplication.CONTEXT.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            return ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt()
        }

    companion object {
        private val instance = ACBN()

        fun getInstance(): ACBN = instance
    }
}
