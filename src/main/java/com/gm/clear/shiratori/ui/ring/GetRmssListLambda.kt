/*
 * Fetches suggested search words for a query and shows each as a tappable chip in the fragment's
 * flow layout; tapping a chip fills the search box, stores the word in history, refreshes the
 * history list, pauses playback and reruns the search. Because the work runs inside fragment.run,
 * it reads and writes the fragment's own fields, such as launch4, searchContent and status.
 */
package com.gm.clear.shiratori.ui.ring

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.api.BNRetrofitClient
import core.app.ui.common.ext.click
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetRmssListLambda(private val fragment:NewRingBNFragment):(String)->Unit{
    override fun invoke(it: String) {
        fragment.run {
            // The job is kept in launch4 so the fragment can reach it, and any exception from the
            // request or the view lookups goes to toException.
            launch4 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val map:MutableMap<String,Any> = HashMap()
                    map["a"] = it
                    // Each request gets a fresh 32-character token: a random UUID with its four
                    // dashes removed.
                    map["tc"] = UUID.randomUUID().toString().replace("-","")

                    val rmSearchBean = BNRetrofitClient(4).service.getRmSearchList(map)

                    // Old chips are cleared first so repeated queries don't pile up results.
                    requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()

                    // A null data list throws here and ends in toException; an empty list gives
                    // the range 0..-1, so no chips are added.
                    for (i in 0..rmSearchBean.data!!.size-1){
                        val childView: View = LayoutInflater.from(requireActivity()).inflate(R.layout.item_search_word, null, false)
                        val tvValue = childView.findViewById<TextView>(R.id.tv_value)
                        tvValue.text=rmSearchBean.data!![i]

                        requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(childView)
                        tvValue.click {
                            toHideSoft()
                            searchContent = rmSearchBean.data!![i]
                            requireView().findViewById<EditText>(R.id.ring_r).text = Editable.Factory.getInstance().newEditable(rmSearchBean.data!![i])
                            searchHiUtils!!.insertHistory(rmSearchBean.data!![i])
                            val historyList = searchHiUtils!!.historyList
                            // An empty history hides ll_no_search_history; otherwise the reversed
                            // list is put in the adapter and rebound to the list view.
                            if (historyList.size<=0){
                                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                            }else{
                                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                                historyList.reverse()
                                searchMPHistoryAdapter?.setNewInstance(historyList)
                                searchMPHistoryAdapter?.notifyDataSetChanged()
                                requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
                            }
                            // status is set before toRefreshSearchData runs, so that call sees
                            // "flow".
                            status = "flow"
                            if (isPlaying()){
                                pause()
                            }
                            toRefreshSearchData()
                        }
                    }
                }catch (e:Exception){
                    toException(e)
                }
            }
        }
    }
}
