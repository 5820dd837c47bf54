/*
 * Loads one page of search results into the fragment each time it is invoked with a string, which
 * is sent as "a" alongside the fragment's searchContent and searchFrom. The request runs in a
 * main-thread coroutine kept in fragment.launch3. When it finishes, the code stops the pull
 * indicator, then either shows a no-result message or replaces or extends fragment.searchList and
 * hands it to newSearchAdapter. Load-more stays enabled only after a full page. It also attaches a
 * play listener that shares playing flags and mSearchPosition with the hot and new lists, so only
 * one row across them appears playing.
 */
package com.gm.clear.shiratori.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.adapter.BNNewSearchAdapter
import com.gm.clear.shiratori.api.BNRetrofitClient
import com.gm.clear.shiratori.bean.ColumnListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.LogUtils
import java.util.HashMap
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

class SearchListCallback(val fragment: NewRingBNFragment): (String) -> Unit {

    /**
     * searchFrom decides the mode: 0 is a fresh search (refresh), any other value appends a later
     * page. searchContent must be set before the call, because a null there fails at the !! below
     * and is reported through toException.
     */
    override fun invoke(it: String) {
        // A search still pending (a load-more, another word) is cancelled, so its page can't land
        // in the list with the page index of this one.
        fragment.launch3?.cancel()
        fragment.launch3 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val searchList: RecyclerView = fragment.requireView().findViewById(R.id.re_ring_sslb)
                searchList.layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false)
                val map = HashMap<String, Any>()
                map.put("a", it)
                map.put("w", fragment.searchContent!!)
                map.put("px", fragment.searchFrom)
                // Page size is 20; the last-page check below relies on this value.
                map.put("ps", 20)
                // tc is a new 32-character hex token on each request: a 36-character UUID with its
                // 4 hyphens removed.
                map.put("tc", UUID.randomUUID().toString().replace("-", ""))
                val bean: ColumnListBean = BNRetrofitClient(4).service.getSearchLbList(map)
                // The indicator is stopped before the result is checked, so both the empty path
                // and the success path end it.
                if (fragment.searchFrom == 0) {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishLoadMore()
                }
                // Only a null data list on the first page shows the message. An empty but non-null
                // list goes on below, clearing the list and turning load-more off.
                if (fragment.searchFrom == 0 && bean.data == null) {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                    fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                    fragment.requireView().findViewById<TextView>(R.id.wss).text = "未搜索到${fragment.searchContent}铃声"
                    return@launch
                }
                LogUtils.e("get search list ${bean.data?.size}")
                val newSearch = bean.data!!
                // For example, 20 rows keep load-more on, while 13 rows turn it off as the last
                // page.
                if (newSearch.size < 20) {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.setEnableLoadMore(false)
                } else {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.setEnableLoadMore(true)
                }
                if (fragment.searchFrom == 0) {
                    // The first page replaces searchList with the returned list object, and later
                    // pages are appended to that same object.
                    fragment.searchList = bean.data as MutableList<ColumnListBean.Data>
                    fragment.newSearchAdapter?.setNewInstance(fragment.searchList)
                } else {
                    fragment.searchList.addAll(bean.data as MutableList<ColumnListBean.Data>)
                    fragment.newSearchAdapter?.setList(fragment.searchList)
                }
                // The listener is reattached on every page. It reads fragment.searchList when a
                // row is clicked, so appended rows are covered.
                fragment.newSearchAdapter?.playListener = object : BNNewSearchAdapter.PlayListener {
                    override fun onPlay(p: Int, bean: ColumnListBean.Data) {
                        // A tap on the row that is currently playing pauses and clears every flag.
                        // Any other tap plays that row and marks only rows with the same id.
                        if (fragment.isPlaying() && fragment.mSearchPosition == p) {
                            fragment.pause()
                            fragment.searchList.forEach { it ->
                                it.isPlaying = false
                            }
                            fragment.newSearchAdapter?.notifyDataSetChanged()
                        } else {
                            fragment.type = 1
                            fragment.play(fragment.searchList[p].audiourl)
                            fragment.searchList.forEach { it ->
                                it.isPlaying = it.id == fragment.searchList[p].id
                            }
                            fragment.newSearchAdapter?.notifyDataSetChanged()
                            fragment.ringHotList.forEach { it ->
                                it.isPlaying = false
                            }
                            fragment.hotRingAdapter?.notifyDataSetChanged()

                            fragment.ringNewList.forEach { it ->
                                it.isPlaying = false
                            }
                            fragment.ringListAdapter?.notifyDataSetChanged()
                        }
                        // This is updated in both branches, so tapping a paused row again takes
                        // the play branch.
                        fragment.mSearchPosition = p
                    }

                    override fun onSet(bean: ColumnListBean.Data) {
                        fragment.toSettingCLorRing(bean)
                    }
                }

            } catch (e: Exception) {
                // A cancelled search shows nothing (its view may be gone). The indicator is also
                // stopped on failure, so it does not keep spinning.
                if (e is CancellationException) throw e
                if (fragment.searchFrom == 0) {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishLoadMore()
                }
                // The indicator has already been stopped above before the error is passed on.
                fragment.toException(e)
            }
        }
    }
}
