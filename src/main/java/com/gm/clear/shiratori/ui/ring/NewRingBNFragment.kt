/*
 * Drives the ring tab. initView wires the three ring lists, the history row, the search box and
 * two refresh layouts, and initData starts the first loads. The page counters from and searchFrom
 * are raised by load-more before a request and set back to 0 by refresh. One MediaPlayer serves
 * every list, and type picks the list whose isPlaying marks onCompletion clears. A ring picked in
 * toSettingCLorRing is kept in mAudioBean through checkAndRequestPermission, downloadVideo,
 * toRequestRing and toSetRing.
 */
package com.gm.clear.shiratori.ui.ring

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.common.base.dialog.ConfirmDialog
import com.app.common.base.dialog.SettingDialog
import com.app.common.base.download.DownloadHelper
import com.app.common.base.download.DownloadListener
import com.app.common.base.download.DownloadTask
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.adapter.BNHotRingAdapter
import com.gm.clear.shiratori.adapter.BNNewSearchAdapter
import com.gm.clear.shiratori.adapter.BNRingListAdapter
import com.gm.clear.shiratori.app.MyBNApplication
import com.gm.clear.shiratori.bean.ColumnListBean
import com.gm.clear.shiratori.ui.base.BaseBNFragment
import com.gm.clear.shiratori.util.MmkvUtil
import com.gm.clear.shiratori.util.ThreadUtils
import com.gm.clear.shiratori.util.isInternetAvailable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import core.app.ui.common.dialog.PermissionDialog
import core.app.ui.common.ext.click
import core.app.ui.common.ext.getAccountInfroCallshow
import core.app.ui.common.ext.storagePermissions
import core.permissions.request.PermissionRequester
import kotlinx.coroutines.Job
import me.jessyan.autosize.utils.LogUtils
import java.io.IOException

/**
 * The ring tab: hot-search words and the search history over the hot rings (one page of 3) and the
 * new rings (pages of 10); a search shows its matches (pages of 20) over both lists. The requests
 * run in DataListCallback, GetDataListHandler, GetRmssListLambda and SearchListCallback, each
 * handed the account key by getAccountInfroCallshow.
 */
class NewRingBNFragment : BaseBNFragment(), MediaPlayer.OnCompletionListener {
    /**
     * Request jobs; onDestroyView cancels any that are set and skips null ones.
     */
    var launch2: Job? = null
    var launch3: Job? = null
    var launch4: Job? = null
    var launch5: Job? = null

    /** The ring server's columns of the hot and the new list. */
    var subHotId: String? = "900001"
    /**
     * subNewId is also the column that the more button opens.
     */
    var subNewId: String? = "900002"

    /** The page index of the lists (load-more advances it, refresh resets it) and of the search. */
    var from: Int = 0
    var searchFrom: Int = 0
    /**
     * The word used by the search requests; search sets it before the first page is requested.
     */
    var searchContent: String? = null

    /** Where the search came from ("flow": a hot-search word). */
    var status: String? = null

    /** The list that plays: 0 new, 1 search, 2 hot. */
    var type: Int = 0

    /**
     * Backing lists for the three adapters; onCompletion clears the isPlaying marks on their
     * items.
     */
    var ringHotList = mutableListOf<ColumnListBean.Data>()
    var ringNewList = mutableListOf<ColumnListBean.Data>()
    var searchList = mutableListOf<ColumnListBean.Data>()
    var hotRingAdapter: BNHotRingAdapter? = null
    var ringListAdapter: BNRingListAdapter? = null
    var newSearchAdapter: BNNewSearchAdapter? = null
    var searchMPHistoryAdapter: SearchHistoryAdapter? = null
    var searchHiUtils: SearchHistoryUtils? = null

    /** The row last tapped in each list. */
    var mHotPosition: Int = -1
    var mNewPosition: Int = -1
    var mSearchPosition: Int = -1

    private var mMediaPlayer: MediaPlayer? = null
    /**
     * True from prepareAsync until the prepared callback, so pause leaves a player that has not
     * started alone.
     */
    private var isPreparing = false
    private var mAudioBean: ColumnListBean.Data? = null
    /**
     * Links the write-settings screen's result back to onActivityResult.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10001

    override fun setLayoutResId(): Int = R.layout.fragment_new_ring

    /**
     * requireView is valid here because BaseBNFragment calls initView from onViewCreated.
     */
    override fun initView() {
        val root = requireView()
        // One player for every list; it is released in onDestroyView.
        mMediaPlayer = MediaPlayer()
        hotRingAdapter = BNHotRingAdapter()
        root.findViewById<RecyclerView>(R.id.rv_hot_ring).layoutManager = GridLayoutManager(requireContext(), 3)
        root.findViewById<RecyclerView>(R.id.rv_hot_ring).adapter = hotRingAdapter
        ringListAdapter = BNRingListAdapter()
        root.findViewById<RecyclerView>(R.id.rv_new_ring).layoutManager = LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_new_ring).adapter = ringListAdapter
        newSearchAdapter = BNNewSearchAdapter()
        root.findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = newSearchAdapter

        searchHiUtils = SearchHistoryUtils()
        searchMPHistoryAdapter = SearchHistoryAdapter()
        root.findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        root.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
        // Tapping a history word runs the search for it again.
        searchMPHistoryAdapter?.setOnItemClickListener { _, _, position ->
            search(searchMPHistoryAdapter!!.data[position])
        }
        // Fills the history row at once, before any search has run.
        showHistory()

        val editText = root.findViewById<EditText>(R.id.ring_r)
        // The word is trimmed, so a box holding only spaces starts no search, because search
        // returns on an empty word.
        root.findViewById<TextView>(R.id.tv_search).click { search(editText.text.toString().trim()) }
        // Clearing the word leaves the search and shows the lists again.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an emptied box acts here; typing alone never starts a search.
                if (s.isNullOrEmpty()) {
                    root.findViewById<View>(R.id.refreshLayout2).visibility = View.GONE
                    root.findViewById<View>(R.id.wss).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        root.findViewById<TextView>(R.id.tv_classify).click {
            startActivity(Intent(requireContext(), ClassifyRingBNActivity::class.java).putExtra("name", "分类"))
        }
        // Opens the same screen scoped to the new list's column.
        root.findViewById<TextView>(R.id.tv_more).click {
            startActivity(
                Intent(requireContext(), ClassifyRingBNActivity::class.java)
                    .putExtra("subid", subNewId)
                    .putExtra("name", getString(R.string.ring_new))
            )
        }

        // yc1 pages the new list. Refresh reloads both lists from page 0 through getData, and
        // load-more raises from before its request, so the request that follows asks for the next
        // page.
        root.findViewById<SmartRefreshLayout>(R.id.yc1).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from++
                getAccountInfroCallshow(GetDataListHandler(this@NewRingBNFragment))
            }
        })
        // refreshLayout2 pages the search results the same way, using searchFrom.
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                toRefreshSearchData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom++
                getAccountInfroCallshow(SearchListCallback(this@NewRingBNFragment))
            }
        })
    }

    /**
     * The hot-search words are requested only here, so a pull-to-refresh does not reload them.
     */
    override fun initData() {
        getData()
        getAccountInfroCallshow(GetRmssListLambda(this))
    }

    /** Loads the hot list and the first page of the new list. */
    private fun getData() {
        // Goes back to the first page before both requests go out.
        from = 0
        getAccountInfroCallshow(DataListCallback(this))
        getAccountInfroCallshow(GetDataListHandler(this))
    }

    /** Searches word from the edit box or the history: it becomes the newest history word. */
    private fun search(word: String) {
        // An empty word is ignored, so the history never gets an empty entry.
        if (word.isEmpty()) return
        toHideSoft()
        searchContent = word
        requireView().findViewById<EditText>(R.id.ring_r).setText(word)
        searchHiUtils!!.insertHistory(word)
        showHistory()
        // Stops a ring that is playing before the results are shown over the lists.
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /** The history, newest first; hidden while empty. */
    private fun showHistory() {
        val historyList = searchHiUtils!!.historyList
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
            if (historyList.isEmpty()) View.GONE else View.VISIBLE
        historyList.reverse()
        searchMPHistoryAdapter?.setNewInstance(historyList)
    }

    /** Shows the search over the lists and loads the first page of searchContent's matches. */
    fun toRefreshSearchData() {
        // Both a new search and a refresh start again from the first page.
        searchFrom = 0
        requireView().findViewById<View>(R.id.refreshLayout2).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.re_ring_sslb).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.wss).visibility = View.GONE
        getAccountInfroCallshow(SearchListCallback(this))
    }

    fun toHideSoft() {
        val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding by the root view's window token works whichever child has focus.
        manager.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /** A failed request: logged, and the user told when the network is gone. */
    fun toException(e: Exception) {
        LogUtils.e("ring request failed: $e")
        // The toast shows only when isInternetAvailable reports no network; other failures are
        // only logged.
        if (!isInternetAvailable()) {
            Toast.makeText(MyBNApplication.CONTEXT, "网络连接异常！", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null player, as after onDestroyView, counts as not playing.
     */
    fun isPlaying(): Boolean = mMediaPlayer?.isPlaying == true

    /** Pauses playback; skipped while the player is still preparing. */
    fun pause() {
        if (isPreparing || !isPlaying()) {
            return
        }
        mMediaPlayer?.pause()
    }

    /** Plays s from the start; playback begins once the player is prepared. */
    fun play(s: String?) {
        try {
            // reset returns the player to idle, so a new source can be set whatever it was doing.
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(s)
            // prepareAsync returns at once, and the prepared listener below starts playback.
            mMediaPlayer?.prepareAsync()
            isPreparing = true
            mMediaPlayer?.setOnPreparedListener {
                isPreparing = false
                mMediaPlayer?.start()
            }
            mMediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /** Clears the playing marks of the list that played. */
    override fun onCompletion(mp: MediaPlayer?) {
        // Example: type 2 clears ringHotList, and so does any value other than 0 and 1.
        val list = when (type) {
            0 -> ringNewList
            1 -> searchList
            else -> ringHotList
        }
        list.forEach { it.isPlaying = false }
        // All three adapters redraw, not only the one whose list changed.
        ringListAdapter?.notifyDataSetChanged()
        newSearchAdapter?.notifyDataSetChanged()
        hotRingAdapter?.notifyDataSetChanged()
    }

    /**
     * Opens the choice dialog for bean, and its listener gets both this fragment and the ring.
     */
    fun toSettingCLorRing(bean: ColumnListBean.Data) {
        // Kept for the download, the ringtone setting and the success dialog.
        mAudioBean = bean
        val dialog = SettingDialog(requireActivity(), bean)
        dialog.setListener(SettingListener(this, bean))
        dialog.show()
    }

    /** Asks for storage, then downloads the ring; a refusal explains why it is needed. */
    fun checkAndRequestPermission() {
        PermissionRequester(requireActivity()).request(*storagePermissions).subscribe {
            // The download starts only after the grant.
            if (it.granted) {
                downloadVideo()
            } else {
                PermissionDialog(requireActivity()).show()
            }
        }
    }

    /**
     * Every callback except onAlreadyDownload comes from the download thread, so view work is
     * posted with ThreadUtils.runOnUiThread. onAlreadyDownload comes on the caller's thread and
     * calls toRequestRing directly.
     */
    private fun downloadVideo() {
        val panel = requireView().findViewById<LinearLayout>(R.id.ll_download)
        DownloadHelper.download(mAudioBean?.audiourl, object : DownloadListener {
            override fun onAlreadyDownload() {
                toRequestRing()
            }

            override fun onCancel(task: DownloadTask?) {
                ThreadUtils.runOnUiThread { panel.visibility = View.GONE }
            }

            override fun onCompleted(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    panel.visibility = View.GONE
                    // The panel is hidden before the ringtone is set from the finished file.
                    toRequestRing()
                }
            }

            override fun onDownloading(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    // progress is a float percent and toInt truncates it, so 42.9 shows as 42%.
                    requireView().findViewById<TextView>(R.id.tv_load_percent).text = task?.progress?.toInt().toString() + "%"
                }
            }

            override fun onError(task: DownloadTask?, code: Int) {
                ThreadUtils.runOnUiThread {
                    if (!isInternetAvailable()) {
                        Toast.makeText(MyBNApplication.CONTEXT, "网络连接异常！", Toast.LENGTH_LONG).show()
                    }
                    panel.visibility = View.GONE
                }
            }

            override fun onPause(task: DownloadTask?) {
                ThreadUtils.runOnUiThread { panel.visibility = View.GONE }
            }

            override fun onPrepare(task: DownloadTask?) {}

            override fun onStart(task: DownloadTask?) {
                // The panel appears only after the server answers HTTP OK.
                ThreadUtils.runOnUiThread { panel.visibility = View.VISIBLE }
            }
        })
    }

    /** Writing the ringtone setting needs the user's grant on the system's settings screen. */
    private fun toRequestRing() {
        // On versions before M this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(requireContext())) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // The package URI opens the write-settings page for this app alone.
                intent.data = Uri.parse("package:" + requireContext().packageName)
                // The answer comes back through onActivityResult with
                // REQUEST_CODE_GENERAL_SET_RING.
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * On success a type 0 ConfirmDialog shows.
     */
    private fun toSetRing() {
        RingSetUtil.setDefaultRing(requireContext(), mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer,
            object : RingSetUtil.Listener {
                override fun onSuccess() {
                    val url = mAudioBean?.audiourl
                    val dialog = ConfirmDialog(requireActivity())
                    dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                        override fun onClick() {
                            // Only on confirm, stores under CallShowRing the local path that
                            // DownloadHelper derives from the same URL.
                            MmkvUtil.set("CallShowRing", DownloadHelper.format(url))
                        }
                    })
                    dialog.show()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            // resultCode is not used; canWrite is asked again directly.
            if (Settings.System.canWrite(requireContext())) {
                toSetRing()
            } else {
                // Type 1 shows the text for a refused permission.
                val dialog = ConfirmDialog(requireActivity(), 1)
                dialog.setOnConfirmListener(PermissionFailClickListener())
                dialog.show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isPlaying()) {
            pause()
            // Pausing never fires the completion listener, so the playing marks are cleared here
            // as if the ring had ended.
            onCompletion(mMediaPlayer)
        }
    }

    override fun onDestroyView() {
        // The requests run in scopes of their own, so they are cancelled before the views go.
        launch2?.cancel()
        launch3?.cancel()
        launch4?.cancel()
        launch5?.cancel()
        // Once the player is released and nulled, isPlaying returns false and pause does nothing.
        mMediaPlayer?.release()
        mMediaPlayer = null
        super.onDestroyView()
    }
}
