/*
 * Uses the same dialog_common layout and 80% width as DeleteDialog, with the fixed text
 * permission_dialog_content.
 */
package core.app.ui.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.dialog.CommonDialogBN

/**
 * Tells why the app needs a permission before the system is asked; agreeing hands on to the
 * listener.
 */
class PermissionDialog(private val host: FragmentActivity) : CommonDialogBN() {

    interface OnAgreeListener {
        fun onClickAgree()
    }

    private var listener: OnAgreeListener? = null

    fun setOnAgreeListener(listener: OnAgreeListener) {
        this.listener = listener
    }

    /**
     * HomeFragmentTest finds the dialog by this tag.
     */
    fun show() = show(host.supportFragmentManager, "PermissionDialog")

    override fun getLayoutRes(): Int = R.layout.dialog_common

    override fun getWidthRatio(): Float = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_content).setText(R.string.permission_dialog_content)
        view.findViewById<View>(R.id.tv_agree).setOnClickListener {
            dismiss()
            // The dialog is dismissed before the listener starts the system request.
            listener?.onClickAgree()
        }
        // Cancel never calls the listener, so checkPermission's onGranted is not reached on this
        // path.
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
