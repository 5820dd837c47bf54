/*
 * Builds a two-choice dialog from dialog_setting, titled with the ring's title. Each button
 * dismisses the dialog and then calls its own Listener method. The listener is read at tap time,
 * so it only has to be set before the user taps; with none set, a tap just closes the dialog.
 */
package com.app.common.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.ColumnListBean
import com.gm.clear.shiratori.dialog.CommonDialogBN

/**
 * Offers the two ways to use a ring: as the call-show ring or as the ringtone.
 */
class SettingDialog(private val host: FragmentActivity, private val bean: ColumnListBean.Data) : CommonDialogBN() {

    interface Listener {
        fun onSetCl()
        fun onSetRing()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Adds the dialog to host's fragment manager under a fixed tag.
     */
    fun show() = show(host.supportFragmentManager, "SettingDialog")

    override fun getLayoutRes(): Int = R.layout.dialog_setting

    override fun getWidthRatio(): Float = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // A null title leaves the text view empty.
        view.findViewById<TextView>(R.id.tv_content).text = bean.title
        view.findViewById<View>(R.id.tv_set_cl).setOnClickListener {
            dismiss()
            listener?.onSetCl()
        }
        view.findViewById<View>(R.id.tv_set_ring).setOnClickListener {
            dismiss()
            listener?.onSetRing()
        }
    }
}
