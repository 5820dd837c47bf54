/*
 * Loads one page of column items for NewRingBNFragment and hands them to its ring list adapter.
 * When invoked with a key string, it launches a coroutine on the main dispatcher and calls
 * getColumnList with the fragment's subNewId and its from value. It then ends the
 * SmartRefreshLayout refresh or load-more, and turns load-more off when fewer than 10 items come
 * back. A from of 0 replaces the fragment's ringNewList, and any other value appends to it. It
 * then installs a play listener that keeps one row marked playing across the new, search and hot
 * lists.
 */
package com.gm.clear.shiratori.ui.ring

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.adapter.BNRingListAdapter
import com.gm.clear.shiratori.api.BNRetrofitClient
import com.gm.clear.shiratori.bean.ColumnListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

class GetDataListHandler(
    private val fragment: NewRingBNFragment
) : (String) -> Unit {

    override operator fun invoke(k: String) {
        // The Job is stored in fragment.launch5, overwriting any earlier one held there.
        fragment.launch5 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any>()
                map["a"] = k
                // subNewId must be set before invoking; if it is null, !! throws
                // NullPointerException, which the catch hands to toException.
                map["id"] = fragment.subNewId!!
                map["px"] = fragment.from
                map["ps"] = 10
                // Each request gets a fresh 32-character hex value: a UUID's 36 characters minus
                // its four dashes.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")

                val bean = BNRetrofitClient(4).service.getColumnList(map)

                if (fragment.from == 0) {
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                        ?.finishRefresh()
                } else {
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                        ?.finishLoadMore()
                }

                bean.data?.let { data ->
                    if (data.size < 10) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.setEnableLoadMore(false)
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.setEnableLoadMore(true)
                    }

                    if (fragment.from == 0) {
                        // The response list itself becomes ringNewList and the adapter's data, so
                        // later pages are appended to it in place; if the list is not a
                        // MutableList, the cast throws into the catch.
                        fragment.ringNewList = data as MutableList<ColumnListBean.Data>
                        fragment.ringListAdapter?.setNewInstance(fragment.ringNewList)
                    } else {
                        fragment.ringNewList.addAll(data as MutableList<ColumnListBean.Data>)
                        fragment.ringListAdapter?.setList(fragment.ringNewList)
                    }

                    // The listener is set again after every page, and it reads ringNewList at tap
                    // time, so appended rows are covered.
                    fragment.ringListAdapter?.playListener = object :
                        BNRingListAdapter.PlayListener {
                        override fun onPlay(position: Int, bn: ColumnListBean.Data) {
                            // Tapping the row already playing pauses and clears every flag, but
                            // mNewPosition stays, for example at 3, so a second tap on row 3 finds
                            // nothing playing and plays it again.
                            if (fragment.isPlaying() && fragment.mNewPosition == position) {
                                fragment.pause()
                                for (da in fragment.ringNewList) {
                                    da.isPlaying = false
                                }
                                fragment.ringListAdapter?.notifyDataSetChanged()
                            } else {
                                fragment.type = 0
                                fragment.play(
                                    fragment.ringNewList[position].audiourl
                                )

                                for (da in fragment.ringNewList) {
                                    // Matching by id marks every row that shares the tapped id,
                                    // and the search and hot lists are cleared below so only this
                                    // list shows a playing row.
                                    da.isPlaying = da.id == fragment.ringNewList[position].id
                                }
                                fragment.ringListAdapter?.notifyDataSetChanged()

                                for (da in fragment.searchList) {
                                    da.isPlaying = false
                                }
                                fragment.newSearchAdapter?.notifyDataSetChanged()

                                for (da in fragment.ringHotList) {
                                    da.isPlaying = false
                                }
                                fragment.hotRingAdapter?.notifyDataSetChanged()
                            }
                            fragment.mNewPosition = position
                        }

                        override fun onSet(bn: ColumnListBean.Data) {
                            fragment.toSettingCLorRing(bn)
                        }
                    }
                }
            } catch (e: Exception) {
                // A cancelled request shows nothing, as its view may be gone. The refresh or
                // load-more indicator is finished on failure too. If bean.data is null, the list
                // is left unchanged.
                if (e is CancellationException) throw e
                if (fragment.from == 0) {
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                        ?.finishRefresh()
                } else {
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                        ?.finishLoadMore()
                }
                fragment.toException(e)
            }
        }
    }
}
