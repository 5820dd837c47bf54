/*
 * Checks the checkPermission and deleteFileDialog extensions on a bare FragmentActivity: a prior
 * grant, agreeing and then granting, agreeing and then refusing, and confirming a delete. runs
 * counts how often the action passed in has run, and dialogs are found by fragment tag after
 * idling the main looper.
 */
package core.app.ui.common.ext

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdExtensionsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity and its own runs
     * count.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var runs = 0

    private fun dialog(tag: String): DialogFragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    }

    private fun agree(tag: String) {
        dialog(tag)!!.requireView().findViewById<TextView>(R.id.tv_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the system's permission request that checkPermission made. */
    private fun answer(granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // The grant is also recorded on the application, so a later permission check sees it.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun grantedPermissionsRunTheActionAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storagePermissions)
        // With the permissions already held, the action runs during the call and no dialog
        // appears.
        activity.checkPermission(storagePermissions) { runs++ }
        assertEquals(1, runs)
        assertNull(dialog("PermissionDialog"))
    }

    @Test
    fun agreeingAsksTheSystemAndAGrantRunsTheAction() {
        activity.checkPermission(storagePermissions) { runs++ }
        agree("PermissionDialog")
        // Agreeing sends the system request, whose first permission is WRITE_EXTERNAL_STORAGE; the
        // action waits for the answer.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals(0, runs)
        answer(granted = true)
        assertEquals(1, runs)
        assertNull(dialog("TipDialog"))
    }

    @Test
    fun aRefusalShowsTheTipWithoutRunningTheAction() {
        activity.checkPermission(storagePermissions) { runs++ }
        agree("PermissionDialog")
        answer(granted = false)
        assertEquals(0, runs)
        // A refusal shows TipDialog instead of running the action.
        assertNotNull(dialog("TipDialog"))
    }

    @Test
    fun deleteFileDialogRunsTheCallbackOnlyAfterAgreeing() {
        activity.deleteFileDialog(0) { runs++ }
        assertEquals(0, runs)
        agree("DeleteDialog")
        // The callback runs only after agreeing.
        assertEquals(1, runs)
    }
}
