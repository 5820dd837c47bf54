// Stand-in for RxPermissions, which is not served: the members that ClassifyRingBNActivity calls,
// handing on to the project's PermissionRequester.
package com.tbruyelle.rxpermissions2

import androidx.fragment.app.FragmentActivity
import core.permissions.request.PermissionRequester

class RxPermissions(private val activity: FragmentActivity) {

    /** The answer for the requested permissions together. */
    class Permission(val granted: Boolean)

    class Request(private val request: PermissionRequester.Request) {

        fun subscribe(onResult: (Permission) -> Unit) {
            request.subscribe { onResult(Permission(it.granted)) }
        }
    }

    fun requestEachCombined(vararg permissions: String): Request = Request(PermissionRequester(activity).request(*permissions))
}
