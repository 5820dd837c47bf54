package com.gm.clear.shiratori.ui.ring

import com.gm.clear.shiratori.bean.ColumnListBean
import com.gm.clear.shiratori.ui.wb.WebBNelper
import lib.core.ui.common.dialog.SettingDialog
import lib.core.ui.common.permission.PermissionUtils

class SettingListener(val fragment: NewRingBNFragment, val bean: ColumnListBean.Data) : SettingDialog.SettingDialogListener {

    override fun onSetCl() {
        // Both actions run only inside the PermissionUtils.requestAndRun callback, and the bean id
        // is passed as wno.
        PermissionUtils.requestAndRun(fragment.requireActivity()) {
            WebBNelper.showWeb(fragment.requireContext(), "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${bean.id}", "szcl")
        }
    }

    override fun onSetRing() {
        PermissionUtils.requestAndRun(fragment.requireActivity()) {
            fragment.checkAndRequestPermission()
        }
    }

}
