package core.permissions.request

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks the system for runtime permissions through the activity. What is already granted is
 * answered at once, without asking.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    /** The answer for the requested permissions together: granted when every one of them is. */
    class Permission(val granted: Boolean)

    class Request(private val activity: FragmentActivity, private val permissions: Array<out String>) {

        fun subscribe(onResult: (Permission) -> Unit) {
            val key = "permission_request_" + nextKey.incrementAndGet()
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(
                key, ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                onResult(Permission(permissions.all { result[it] == true }))
            }
            launcher.launch(arrayOf(*permissions))
        }
    }

    fun request(vararg permissions: String): Request = Request(activity, permissions)

    private companion object {
        val nextKey = AtomicInteger()
    }
}
