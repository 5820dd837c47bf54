/*
 * Uses the dialog_common layout at 80% of the width and fills its text from delete_dialog_texts by
 * type. Agree dismisses and then calls the optional listener; cancel only dismisses.
 */
package core.app.ui.common.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.dialog.CommonDialogBN

/**
 * Asks before files are deleted; type picks the question. Agreeing hands on to the listener.
 */
class DeleteDialog(private val host: Activity, private val type: Int) : CommonDialogBN() {

    interface OnAgreeListener {
        fun onClickAgree()
    }

    private var listener: OnAgreeListener? = null

    fun setOnAgreeListener(listener: OnAgreeListener) {
        this.listener = listener
    }

    /**
     * host must be a FragmentActivity, or this cast throws ClassCastException.
     */
    fun show() = show((host as FragmentActivity).supportFragmentManager, "DeleteDialog")

    override fun getLayoutRes(): Int = R.layout.dialog_common

    override fun getWidthRatio(): Float = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // type is used directly as an index into the array, so it must be within its bounds or the
        // lookup throws.
        view.findViewById<TextView>(R.id.tv_content).text = resources.getStringArray(R.array.delete_dialog_texts)[type]
        view.findViewById<View>(R.id.tv_agree).setOnClickListener {
            dismiss()
            // With no listener set, agree only dismisses.
            listener?.onClickAgree()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
