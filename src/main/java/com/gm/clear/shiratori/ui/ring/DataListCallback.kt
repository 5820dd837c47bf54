/*
 * Fetches one page of hot ring items for the given string, shows them in the fragment's hot-ring
 * adapter, and routes the adapter's play and set callbacks back to the fragment. Each invocation
 * starts a main-thread coroutine that calls the column-list service and replaces ringHotList. A
 * play tap either pauses the current row or starts playback and updates the playing flags across
 * the hot, search and new lists. Any exception is passed to toException.
 */
package com.gm.clear.shiratori.ui.ring

import com.gm.clear.shiratori.adapter.BNHotRingAdapter
import com.gm.clear.shiratori.api.BNRetrofitClient
import com.gm.clear.shiratori.bean.ColumnListBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

internal class DataListCallback internal constructor(
    private val fragment: NewRingBNFragment
) : (String) -> Unit {
    override fun invoke(s: String) {
        // The Job is stored in launch2, giving the fragment a handle on this request.
        fragment.launch2 = CoroutineScope(Dispatchers.Main).launch {
            try {
                //列表相关
                val columnListBean = BNRetrofitClient(4)
                    .service
                    .getColumnList(
                        hashMapOf<String, Any>(
                            "a" to s,
                            "id" to fragment.subHotId!!,
                            "px" to fragment.from,
                            "ps" to 3
                        ).apply {
                            // Each request gets a fresh UUID with its dashes removed, leaving 32
                            // hex characters.
                            put(
                                "tc",
                                UUID.randomUUID().toString().replace("-", "")
                            )
                        }
                    )
                // Null data leaves the previous list and listener unchanged.
                if (columnListBean.data == null) return@launch

                //列表相关
                fragment.ringHotList = columnListBean.data as MutableList<ColumnListBean.Data>
                fragment.hotRingAdapter?.setNewInstance(fragment.ringHotList)
                fragment.hotRingAdapter!!.playListener = object : BNHotRingAdapter.PlayListener {
                    override fun onPlay(i: Int, bean: ColumnListBean.Data) {
                        // A tap on the row that is already playing pauses it and clears every hot
                        // flag.
                        if (fragment.isPlaying() && fragment.mHotPosition == i) {
                            fragment.pause()
                            for (datax in fragment.ringHotList) {
                                datax.isPlaying = false
                            }
                            fragment.hotRingAdapter?.notifyDataSetChanged()
                        } else {
                            fragment.type = 2
                            fragment.play(fragment.ringHotList[i].audiourl)

                            for (datax in fragment.ringHotList) {
                                // Rows are matched by id, so any duplicates of the chosen item
                                // also show as playing.
                                datax.isPlaying = (datax.id == fragment.ringHotList[i].id)
                            }
                            fragment.hotRingAdapter?.notifyDataSetChanged()

                            for (datax in fragment.searchList) {
                                datax.isPlaying = false
                            }
                            fragment.newSearchAdapter?.notifyDataSetChanged()

                            for (datax in fragment.ringNewList) {
                                datax.isPlaying = false
                            }
                            fragment.ringListAdapter?.notifyDataSetChanged()
                        }
                        // The position is updated in both branches, so tapping the same row again
                        // after a pause fails the isPlaying check and plays it again.
                        fragment.mHotPosition = i
                    }

                    override fun onSet(bean: ColumnListBean.Data) {
                        fragment.toSettingCLorRing(bean)
                    }

                }
            } catch (e: Exception) {
                fragment.toException(e)
            }
        }
    }
}
