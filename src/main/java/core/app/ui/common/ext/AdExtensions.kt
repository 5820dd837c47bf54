/*
 * Extension helpers for Android screens: typed click listeners, colour lookup, permission checks,
 * mainland phone-number validation, theme attribute resolution, a delete confirmation and fetching
 * a call-display key. The permission path runs checkPermission, then hasPermissions, then
 * isPermissionGranted per entry. If anything is missing, agreeing in PermissionDialog starts
 * PermissionRequester, and a denial shows TipDialog. The helpers named loadGG run their block at
 * once, so callbacks passed through them fire straight away. The call-display key is cached in
 * MMKV under "callshow_ak" and is shared between its two read paths.
 */
package core.app.ui.common.ext

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.gm.clear.shiratori.app.MyBNApplication
import com.gm.clear.shiratori.util.MmkvUtil

import java.util.regex.Pattern

import core.app.ui.common.dialog.TipDialog
import core.app.ui.common.dialog.DeleteDialog
import core.app.ui.common.dialog.PermissionDialog
import core.permissions.request.PermissionRequester
import core.callshow.sdk.CallShowSdk
import core.callshow.sdk.InfoCallback

val storagePermissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
 val storagePermissionsBackup = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener(object :View.OnClickListener{
        override fun onClick(v: View?) {
            // The cast holds because the listener is only attached to this receiver, so v is that
            // same view.
            block(v as T)
        }

    })
}

fun View.color(colorRes: Int): Int {
    return context.color(colorRes)
}

fun Context.color(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * 检测权限
 * @param permissions 权限列表
 * @param onGranted 同意回调
 */
fun FragmentActivity.checkPermission(
    permissions: Array<String>,
    onGranted: (() -> Unit)?
) {
    // hasPermissions returns true for an empty array, so onGranted then runs with no dialog.
    if (hasPermissions(*permissions)) {
        onGranted?.invoke()
    } else {
        var permissionDialog = PermissionDialog(this)
        permissionDialog.setOnAgreeListener(object : PermissionDialog.OnAgreeListener {
            override fun onClickAgree() {
                // The request starts only after the user agrees in the explanation dialog.
                // onGranted runs on the main path or here, never both.
                PermissionRequester(this@checkPermission)
                    .request(*permissions)
                    .subscribe { perm ->
                        if (perm.granted) {
                            // 权限被授权，可以执行相应操作
                            onGranted?.let { it() }
                        } else {
                            // 权限被拒绝，弹出提示
                            val tipDialog = TipDialog(this@checkPermission, 0)
                            tipDialog.show()
                        }

                    }


            }
        })
        permissionDialog.show()
    }
}


/**
 * 检测权限列表
 */
fun hasPermissions(vararg permissions: String) = permissions.all {
    isPermissionGranted(it)
}

/**
 * 检测权限
 */
fun isPermissionGranted(permission: String) : Boolean {
    // Below API 23 permissions are granted at install, so the check returns true without asking.
    // It uses the application context, so it needs no activity.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(MyBNApplication.CONTEXT, permission) == PackageManager.PERMISSION_GRANTED
}

fun isValidPhoneNumber(mobiles: String?): Boolean {
    return try {
        // Matches 11 digits starting with 1 and a second digit of 3 to 9: "13812345678" passes,
        // "12345678901" fails. A null input makes matcher throw, and the catch turns that into
        // false.
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher = p.matcher(mobiles)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}


fun TypedValue.resourceId(attr: Int, theme: Resources.Theme): Int {
    // The resolved value is written into this TypedValue, and resourceId is read back from it.
    theme.resolveAttribute(attr, this, true)
    return resourceId
}

fun Activity.loadGGInter(block: (() -> Unit)?) {
    block?.invoke()
}

fun Activity.loadGGVideo(block: (() -> Unit)?) {
    block?.invoke()
}

fun Activity.deleteFileDialog(type: Int, callback: (() -> Unit)?) {
    var deleteDialog = DeleteDialog(this, type)
    deleteDialog.setOnAgreeListener(object : DeleteDialog.OnAgreeListener {
        override fun onClickAgree() {
            // loadGGVideo invokes its block at once, so callback runs right after the user agrees.
            loadGGVideo {
                callback?.invoke()
            }
        }
    })
    deleteDialog.show()
}

fun Activity.loadGGDialog(block: (() -> Unit)?) {
    block?.invoke()
}




/**
获取来电显示的账号信息
 */
 fun <T>   T.getAccountInfroCallshow(callback:((ak:String )->Unit)?){

    // 将callshowSdk的ak存储在MMKV中
    if(MmkvUtil.getString("callshow_ak").isNullOrEmpty()){
        // The SDK is initialised only while no key is cached. A null or empty key skips both the
        // cache write and the callback.
        CallShowSdk.init("YOUR_APP_ID", false, "YOUR_CHANNEL_ID",object: InfoCallback{
            override fun callshowInfro(ak: String?) {
                ak?.let {
                    if( it.isNotEmpty()){
                        MmkvUtil.set("callshow_ak", it)
                        callback?.invoke(it)
                    }

                }
            }
        })
    }else{
        // The !! relies on the check above having found a non-empty cached key.
        callback?.invoke(MmkvUtil.getString("callshow_ak")!!)

    }
}
