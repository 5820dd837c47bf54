package com.gm.clear.shiratori.ui.ring

import com.gm.clear.shiratori.bean.ColumnListBean
import com.gm.clear.shiratori.ui.wb.WebBNelper
import com.app.common.base.dialog.SettingDialog
import core.app.ui.common.ext.loadGGVideo

class SettingListener(val fragment: NewRingBNFragment, val bean: ColumnListBean.Data) : SettingDialog.Listener {

    override fun onSetCl() {
        // Both actions run only inside the loadGGVideo callback, and the bean id
        // is passed as wno.
        fragment.requireActivity().loadGGVideo {
            WebBNelper.showWeb(fragment.requireContext(), "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${bean.id}", "szcl")
        }
    }

    override fun onSetRing() {
        fragment.requireActivity().loadGGVideo {
            fragment.checkAndRequestPermission()
        }
    }

}
