/*
 * Every subclass is built in a fixed order. The layout is set before initView, so views can be
 * looked up there, and initData runs last, once the views exist.
 */
package com.gm.clear.shiratori.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Lays out the screen from setLayoutId(), then initView, then initData.
 */
abstract class BaseBNActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
