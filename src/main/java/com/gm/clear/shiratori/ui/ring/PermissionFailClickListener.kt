package com.gm.clear.shiratori.ui.ring

import lib.core.ui.common.dialog.PermissionFailDialog

class PermissionFailClickListener: PermissionFailDialog.OnItemClickListener{
    /**
     * Clicks in the permission failure dialog do nothing here.
     */
    override fun onClick() {

    }
}
