package app.common.core.tools.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import core.app.ui.common.ext.checkPermission
import core.app.ui.common.ext.storagePermissions
import core.app.ui.common.ext.storagePermissionsBackup

/**
 * Runs block once every one of permissions is granted, asking for them first when they are not.
 */
fun FragmentActivity.runWithPermissions(vararg permissions: String, block: () -> Unit) {
    checkPermission(arrayOf(*permissions), block)
}

/** The storage permissions. */
fun permissionsStorage(): Array<String> = storagePermissions

/** The phone state permission. */
fun permissionsPhone(): Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)

/** Runs block once the app's base permissions are granted. */
fun FragmentActivity.runWithBNPermissions(block: () -> Unit) {
    checkPermission(storagePermissions, block)
}

/** Runs block once the optional permissions are granted. */
fun FragmentActivity.runOptionalPermissions(block: () -> Unit) {
    checkPermission(storagePermissionsBackup, block)
}
