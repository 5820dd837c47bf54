package com.gm.clear.shiratori.ui.ring

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.clear.shiratori.R

/**
 * The search-history words, shown as the hot-search words are.
 */
class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_word) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_value, item)
    }
}
