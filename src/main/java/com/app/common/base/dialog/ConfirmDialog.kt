/*
 * Shows a one-button message dialog in the shared dialog_common layout, with its cancel button
 * hidden. The owner calls setOnConfirmListener before show, because the confirm handler reads the
 * listener only when the button is tapped.
 */
package com.app.common.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.dialog.CommonDialogBN

/**
 * A message with one confirm button; type picks the message (0: the ringtone is set, 1: the
 * write-settings permission was refused). Confirming hands on to the listener.
 */
class ConfirmDialog(private val host: FragmentActivity, private val type: Int = 0) : CommonDialogBN() {

    interface OnConfirmListener {
        fun onClick()
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun show() = show(host.supportFragmentManager, "ConfirmDialog")

    override fun getLayoutRes(): Int = R.layout.dialog_common

    override fun getWidthRatio(): Float = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // type indexes the confirm_dialog_texts string array, so it must be a valid index into
        // that array or this line throws.
        view.findViewById<TextView>(R.id.tv_content).text = resources.getStringArray(R.array.confirm_dialog_texts)[type]
        view.findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_agree).setText(R.string.confirm)
        view.findViewById<View>(R.id.tv_agree).setOnClickListener {
            // The dialog is dismissed before the listener runs, so whatever the listener opens is
            // not covered by this dialog; with no listener set, confirm only closes it.
            dismiss()
            listener?.onClick()
        }
    }
}
