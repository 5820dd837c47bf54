package com.gm.clear.shiratori.ui.base

import android.os.Bundle
import android.widget.TextView
import com.gm.clear.shiratori.R

/**
 * A screen that shows only its title, for the screens whose own layouts are not in the app yet.
 */
abstract class TitleBNActivity(private val titleResId: Int) : BaseBNActivity() {

    override fun setLayoutId(): Int = R.layout.activity_title

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).setText(titleResId)
    }

    override fun initData() {}
}
