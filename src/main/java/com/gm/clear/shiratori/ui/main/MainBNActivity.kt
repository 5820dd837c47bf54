/*
 * Hosts two tab fragments in fl_container and switches between them with hide and show. Each tab
 * therefore keeps its views and state instead of being rebuilt. A fragment is added only the first
 * time its tab is shown.
 */
package com.gm.clear.shiratori.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.BaseBNActivity
import com.gm.clear.shiratori.ui.home.HomeFragment
import com.gm.clear.shiratori.ui.ring.NewRingBNFragment

/**
 * The launcher: the home tab first, then the ring tab.
 */
class MainBNActivity : BaseBNActivity() {

    private val tabs = mutableListOf<Fragment>()

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // The order of this list sets the tab indexes that the click handlers use: 0 home, 1 ring.
        tabs.add(HomeFragment())
        tabs.add(NewRingBNFragment())
        findViewById<TextView>(R.id.tv_tab_home).setOnClickListener { showTab(0) }
        findViewById<TextView>(R.id.tv_tab_ring).setOnClickListener { showTab(1) }
        showTab(0)
    }

    override fun initData() {}

    /**
     * Shows the tab at index and hides every other added tab in one transaction.
     */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, tab ->
            if (i == index) {
                if (!tab.isAdded) transaction.add(R.id.fl_container, tab)
                transaction.show(tab)
            } else if (tab.isAdded) {
                transaction.hide(tab)
            }
        }
        // commitNow applies the transaction at once, so isAdded is already current when the next
        // tap calls this again.
        transaction.commitNow()
    }
}
