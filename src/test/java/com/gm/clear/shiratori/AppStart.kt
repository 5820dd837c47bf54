package com.gm.clear.shiratori

import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.clear.shiratori.ui.main.MainBNActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric, the host here (README: `bash tools/start.sh`): opens the
 * launcher, prints the texts that each tab shows and saves a picture of it under target/. Its name
 * keeps it out of the tests that `mvn verify` runs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // The device is this machine: its memory as /proc/meminfo tells it, in bytes.
        val meminfo = File("/proc/meminfo").readLines().associate { it.substringBefore(':') to it.filter(Char::isDigit).toLong() * 1024 }
        val memory = ActivityManager.MemoryInfo()
        memory.totalMem = meminfo.getValue("MemTotal")
        memory.availMem = meminfo.getValue("MemAvailable")
        val manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(manager).setMemoryInfo(memory)
        // A device starts the manifest's providers with the app; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(MainBNActivity::class.java).setup().get()
        show(activity.window.decorView, "home")
        activity.findViewById<View>(R.id.tv_tab_ring)?.let {
            it.performClick()
            show(activity.window.decorView, "ring")
        }
    }

    private fun show(root: View, tab: String) {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("== $tab ==")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$tab.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
