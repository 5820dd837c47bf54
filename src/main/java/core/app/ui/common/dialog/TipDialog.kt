/*
 * Reuses dialog_common at 80% of the width with the cancel button hidden, so agree is the only
 * button and it just dismisses.
 */
package core.app.ui.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.dialog.CommonDialogBN

/**
 * A message with one button; type picks the message (0: a permission was refused).
 */
class TipDialog(private val host: FragmentActivity, private val type: Int) : CommonDialogBN() {

    fun show() = show(host.supportFragmentManager, "TipDialog")

    override fun getLayoutRes(): Int = R.layout.dialog_common

    override fun getWidthRatio(): Float = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // type indexes tip_dialog_texts directly and must be in range; checkPermission passes 0.
        view.findViewById<TextView>(R.id.tv_content).text = resources.getStringArray(R.array.tip_dialog_texts)[type]
        view.findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        view.findViewById<View>(R.id.tv_agree).setOnClickListener { dismiss() }
    }
}
