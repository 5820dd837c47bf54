/*
 * A confirm-dialog listener whose click handler takes no action.
 */
package com.gm.clear.shiratori.ui.ring

import com.app.common.base.dialog.ConfirmDialog

class PermissionFailClickListener: ConfirmDialog.OnConfirmListener{
    override fun onClick() {

    }
}
