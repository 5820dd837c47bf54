/*
 * Binds column entries to item_column_sub rows and highlights the selected one. A selected row
 * copies its name into tv_name_check and tints tv_name with colorPrimary. Any other row empties
 * tv_name_check and uses colorBlackDefault.
 */
package com.gm.clear.shiratori.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.ColumnSutBean

class BNColumnSubAdapter : BaseQuickAdapter<ColumnSutBean.Data.Col, BaseViewHolder>(R.layout.item_column_sub) {

    override fun convert(holder: BaseViewHolder, item: ColumnSutBean.Data.Col) {
        val name = item.name
        // Rows with a null or empty name show no name, so a recycled row drops the previous one.
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_name, name)
            // Each branch writes both the check text and the colour, because a recycled holder
            // keeps whatever the last bound item set.
            if (item.isSelected) {
                holder.setText(R.id.tv_name_check, item.name)
                holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.colorPrimary))
            } else {
                holder.setText(R.id.tv_name_check, "")
                holder.setTextColor(R.id.tv_name, context.resources.getColor(R.color.colorBlackDefault))
            }
        } else {
            holder.setText(R.id.tv_name, "")
            holder.setText(R.id.tv_name_check, "")
        }
    }
}
