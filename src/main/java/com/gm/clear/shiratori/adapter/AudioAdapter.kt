/*
 * Binds each AudioBean to an item_audio row. The row shows the display name derived from
 * soundName, and its icon is marked selected while the item is playing.
 */
package com.gm.clear.shiratori.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.clear.shiratori.R
import common.app.ui.kit.audio.AudioBean
import common.app.ui.kit.audio.getDisplayName

class AudioAdapter(context: Context) : BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.item_audio) {
    override fun convert(holder: BaseViewHolder, item: AudioBean) {
        val iv = holder.getView<ImageView>(R.id.iv_icon)
        holder.setText(R.id.tv_sound_name, getDisplayName(item.soundName).toString())
        // Set on every bind, so a recycled row never keeps the previous item's selected icon.
        iv.isSelected = item.isPlaying
    }
}
