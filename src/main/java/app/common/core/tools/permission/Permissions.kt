package app.common.core.tools.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import core.app.ui.common.ext.checkPermisssion
import core.app.ui.common.ext.storagePermissions
import core.app.ui.common.ext.storagePermissionsBackup

/**
 * Runs block once every one of permissions is granted, asking for them first when they are not.
 */
fun FragmentActivity.runWithPermissions(vararg permissions: String, block: () -> Unit) {
    checkPermisssion(arrayOf(*permissions), block)
}

/** The storage permissions. */
fun permissionsStorage(): Array<String> = storagePermissions

/** The phone state permission. */
fun permissionsPhone(): Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)

/** Runs block once the app's base permissions are granted. */
fun FragmentActivity.runWithBNPermissions(block: () -> Unit) {
    checkPermisssion(storagePermissions, block)
}

/** Runs block once the optional permissions are granted. */
fun FragmentActivity.runOptionalPermissions(block: () -> Unit) {
    checkPermisssion(storagePermissionsBackup, block)
}
