/*
 * Binds ring entries to item_hot_ring rows: a rounded cover loaded with Picasso, a play or pause
 * icon chosen by isPlaying, and two buttons. Presses on iv_play go to playListener.onPlay and
 * presses on iv_set go to onSet; the owner assigns the listener. Nothing here changes isPlaying,
 * so the listener must update the item and re-bind the row for the icon to switch.
 */
package com.gm.clear.shiratori.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.ColumnListBean
import com.squareup.picasso.Picasso
import core.app.ui.common.ext.click
import common.app.ui.kit.transform.RoundTransformation
import kotlinx.android.synthetic.main.item_hot_ring.view.*

class BNHotRingAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.item_hot_ring) {

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        val iv = holder.getView<ImageView>(R.id.iv_bg)
        val imgurl = item.imgurl
        // With no image URL no Picasso request is made, and a recycled row drops its old picture.
        if (!TextUtils.isEmpty(imgurl)) {
            val pic = Picasso.get().load(item.imgurl)
            pic.transform(RoundTransformation(12))
            pic.into(iv)
        } else {
            Picasso.get().cancelRequest(iv)
            iv.setImageDrawable(null)
        }

        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_hot_ring_pause)
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_hot_ring_play)
        }

        // holder.adapterPosition is read when the button is pressed, not at bind time, so it
        // reflects later inserts or removals. It is RecyclerView.NO_POSITION (-1) while the row is
        // being removed.
        holder.itemView.iv_play.click {
            if (playListener != null) {
                playListener?.onPlay(holder.adapterPosition, item)
            }
        }
        holder.itemView.iv_set.click {
            if (playListener != null) {
                playListener?.onSet(item)
            }
        }
    }

    // Callbacks for the item's play and set buttons
    interface PlayListener {
        fun onPlay(position: Int, item: ColumnListBean.Data)
        fun onSet(item: ColumnListBean.Data)

    }

    // Null until the owner assigns it; while null, both buttons ignore presses.
    var playListener: PlayListener? = null


}
