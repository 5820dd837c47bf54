package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity
import com.gm.clear.shiratori.util.MmkvUtil

/**
 * The clean-now screen. It stores when it cleaned, so the home screen shows its stored score for
 * ten minutes after.
 */
class ClearOptActivity : TitleBNActivity(R.string.title_clear_opt) {

    override fun initData() {
        MmkvUtil.set("clear_opt_time", System.currentTimeMillis())
    }
}
