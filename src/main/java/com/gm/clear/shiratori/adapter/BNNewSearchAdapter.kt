/*
 * Binds search results to item_new_search rows: title, singer, a rounded Picasso cover, and a play
 * control whose icon and tv_set label both follow isPlaying. Presses on the ll_play area go to
 * playListener.onPlay with the row's current position, and presses on tv_set go to onSet. Nothing
 * here changes isPlaying, so the listener must update the item and re-bind the row for the control
 * to switch.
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
import kotlinx.android.synthetic.main.item_new_search.view.*

class BNNewSearchAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.item_new_search) {

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        val title = item.title
        // A null or empty value is written as an empty string, so a recycled row never shows the
        // previous item's title or singer.
        if (!TextUtils.isEmpty(title)) {
            holder.setText(R.id.tv_title, title)
        } else {
            holder.setText(R.id.tv_title, "")
        }
        val singer = item.singer
        if (!TextUtils.isEmpty(singer)) {
            holder.setText(R.id.tv_singer, singer)
        } else {
            holder.setText(R.id.tv_singer, "")
        }
        val iv = holder.getView<ImageView>(R.id.iv_ring)
        val imgurl = item.imgurl
        // Without a URL, any pending Picasso load for iv is cancelled and the image is cleared, so
        // a late response cannot fill a row now bound to another item.
        if (!TextUtils.isEmpty(imgurl)) {
            val pic = Picasso.get().load(item.imgurl)
            pic.transform(RoundTransformation(12))
            pic.into(iv)
        } else {
            Picasso.get().cancelRequest(iv)
            iv.setImageDrawable(null)
        }
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_play_orange_stop)

            holder.setText(R.id.tv_set, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_play_normal_orange)
            holder.setText(R.id.tv_set, "播放")
        }
        holder.itemView.ll_play.click {
            if (playListener != null) {
                playListener?.onPlay(holder.adapterPosition, item)
            }
        }
        holder.itemView.tv_set.click {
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

    // Null by default; both click handlers do nothing until it is set.
    var playListener: PlayListener? = null


}
