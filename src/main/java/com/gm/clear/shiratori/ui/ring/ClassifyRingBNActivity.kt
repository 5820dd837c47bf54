/*
 * Shows a paged list of audio rings for one column and lets the user play them, open a web page
 * for one, or download one and set it as the default ringtone. When the title extra matches the
 * literal checked in initView, a horizontal row of sub-columns is loaded first, and the selected
 * sub-column's id drives the list. Otherwise the subid extra drives the list directly. Paging
 * state (from, subId, columnList) is shared by refresh, load-more and tab switches, all of which
 * go through getDataList. One MediaPlayer serves every row, with mPosition and the rows' isPlaying
 * flags kept in step by onPlay, onCompletion and onPause. Setting a ringtone runs in a fixed
 * order: dialog choice stores mAudioBean, then storage permission, download, system write-settings
 * grant, RingSetUtil, and a confirm dialog.
 */
package com.gm.clear.shiratori.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.common.base.dialog.ConfirmDialog
import com.app.common.base.dialog.SettingDialog
import com.app.common.base.download.DownloadHelper
import com.app.common.base.download.DownloadListener
import com.app.common.base.download.DownloadTask
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.adapter.BNColumnSubAdapter
import com.gm.clear.shiratori.adapter.BNRingListAdapter
import com.gm.clear.shiratori.api.BNRetrofitClient
import com.gm.clear.shiratori.bean.ColumnListBean
import com.gm.clear.shiratori.bean.ColumnSutBean
import com.gm.clear.shiratori.ui.base.BaseBNActivity
import com.gm.clear.shiratori.ui.wb.WebBNelper
import com.gm.clear.shiratori.util.MmkvUtil
import com.gm.clear.shiratori.util.RxUtils
import com.gm.clear.shiratori.util.StatusBarUtil
import com.gm.clear.shiratori.util.ThreadUtils
import com.gm.clear.shiratori.util.isInternetAvailable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import core.app.ui.common.dialog.PermissionDialog
import core.app.ui.common.ext.getAccountInfroCallshow
import core.app.ui.common.ext.loadGGVideo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.jessyan.autosize.utils.LogUtils

import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException

import javax.net.ssl.SSLHandshakeException

/**
 * Implements OnCompletionListener so play() can register the activity itself, letting a finished
 * track reset the row icons.
 */
class ClassifyRingBNActivity : BaseBNActivity(), MediaPlayer.OnCompletionListener {
    /**
     * Job for the sub-column request in getData; only cancelled in onDestroy.
     */
    private var launch1: Job? = null
    /**
     * Job for the current list page; getDataList cancels it before starting a new one, and
     * onDestroy cancels it too.
     */
    private var launch2: Job? = null
    /**
     * Rows shown by ringListAdapter: a first page replaces it, later pages are appended to it.
     * Adapter positions passed to onPlay index into this list.
     */
    private var columnList = mutableListOf<ColumnListBean.Data>()
    /**
     * Sub-columns after filtering, set only in category mode; its elements are the same objects
     * the sub-column adapter draws.
     */
    private var columnSub: List<ColumnSutBean.Data.Col>? = null
    /**
     * Page index sent as "px", starting at 0; onLoadMore increments it, while onRefresh and a
     * sub-column switch reset it to 0.
     */
    private var from: Int = 0
    /**
     * Column id sent as "id" for list pages; it starts from the intent extra and is overwritten
     * whenever a sub-column is selected.
     */
    private var subId: String? = null
    private var name: String? = ""
    private var mMediaPlayer: MediaPlayer? = null//媒体播放器
    /**
     * Index of the row last tapped, -1 before any tap; onPlay uses it to tell a second tap on the
     * same row, and onCompletion uses it to clear that row's flag.
     */
    private var mPosition: Int = -1
    /**
     * Starts at 0 to match getData, which selects the first sub-column.
     */
    private var mSubPosition: Int = 0
    /**
     * Matched in onActivityResult to know the write-settings screen has returned.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10001

    /**
     * Item picked in the settings dialog; downloadVideo, toSetRing and the success dialog all read
     * it, so toSettingCLorRing sets it before anything else runs.
     */
    private var mAudioBean: ColumnListBean.Data? = null

    /**
     * isShow stays false, so opening the screen offline shows the no-network view without a toast.
     */
    override fun initData() {
        toGetData()
    }

    override fun setLayoutId(): Int = R.layout.activity_classify_ring

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_classify_top))
        StatusBarUtil.darkMode(this, true)
        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = name
        // In category mode the list is not loaded until getData has chosen a sub-column; in any
        // other mode the sub-column adapter stays null.
        if (name == "分类") {
            findViewById<RecyclerView>(R.id.rcv_sub).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            columnMPSubAdapter = BNColumnSubAdapter()
            findViewById<RecyclerView>(R.id.rcv_sub).adapter = columnMPSubAdapter
        } else {
            findViewById<RecyclerView>(R.id.rcv_sub).visibility = View.GONE
        }
        // One player is reused for every row; play() resets it before each new track.
        mMediaPlayer = MediaPlayer()
        // 列表
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ringListAdapter = BNRingListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = ringListAdapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Retry passes isShow true, so retrying while offline also shows a toast.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // E.g. after the first page (from 0) this asks for px 1; getDataList then appends
                // that page rather than replacing the list.
                from++
                toRefreshGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With from back at 0, getDataList replaces the list and finishes the refresh
                // indicator.
                from = 0
                toRefreshGetData()
            }
        })
    }

    /**
     * requestEachCombined emits one result for both permissions, granted only if both are granted,
     * so the download starts only then.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val rxPermission = RxPermissions(this)
        rxPermission.requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe { permission ->
                if (permission.granted) {
                    downloadVideo()
                } else {
                    // 不同意则进行提示
                    PermissionDialog(this@ClassifyRingBNActivity).show()
                }
            }
    }

    /**
     * Downloads mAudioBean's audio. ll_download is the progress panel, shown on start and hidden
     * on cancel, completion, error and pause. Both an existing file and a finished download
     * continue to toRing.
     */
    private fun downloadVideo() {
        DownloadHelper.download(mAudioBean?.audiourl, object : DownloadListener {
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                // The file is already present, so the ringtone step runs at once and the panel is
                // never shown.
                toRing()
            }

            override fun onCancel(task: DownloadTask?) {
                LogUtils.d("download onCancel")
                ThreadUtils.runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.d("download onCompleted")
                ThreadUtils.runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    toRing()
                }
            }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.d("download onDownloading")
                ThreadUtils.runOnUiThread {
                    // Progress is truncated, not rounded: 42.7 shows as "42%".
                    findViewById<TextView>(R.id.tv_load_percent).text = task?.progress?.toInt().toString() + "%"
                }
            }

            override fun onError(task: DownloadTask?, code: Int) {
                LogUtils.d("download onError")
                ThreadUtils.runOnUiThread {
                    // The toast appears only when there is no connection; any other error just
                    // hides the panel.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@ClassifyRingBNActivity, "网络连接异常！", Toast.LENGTH_LONG)
                            .show()
                    }
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onPause(task: DownloadTask?) {
                LogUtils.d("download onPause")
                ThreadUtils.runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onPrepare(task: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onStart(task: DownloadTask?) {
                LogUtils.d("download onStart")
                ThreadUtils.runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                }
            }

        })
    }

    //数据视图
    private var ringListAdapter: BNRingListAdapter? = null
    private var columnMPSubAdapter: BNColumnSubAdapter? = null

    private fun getData() {
        // Waits for the account value passed in as it, which is sent as "a". The request asks for
        // the first 20 sub-columns of a fixed column id.
        getAccountInfroCallshow {
            launch1 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val hashMap = HashMap<String, Any>()
                    hashMap["a"] = it
                    hashMap["id"] = "324821"
                    hashMap["px"] = 0
                    hashMap["ps"] = 20
                    // A fresh token per request: a UUID with its four dashes removed, leaving 32
                    // hex characters.
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")

                    val columnSubBean = BNRetrofitClient(4).service.getColumnSub(hashMap)
                    if (columnSubBean.data?.cols != null) {
                        // Entries with that literal name are dropped, and the first remaining
                        // entry becomes the selected one whose id loads the first list page.
                        columnSub = columnSubBean.data?.cols?.filter { it.name != "轮播图" }
                        columnSub?.get(0)!!.isSelected = true
                        subId = columnSub?.get(0)!!.id
                        LogUtils.d("subid " + columnSub?.get(0)!!.id)
                        // toMutableList hands the adapter a new list, but it holds the same
                        // element objects, so isSelected changes made through columnSub show after
                        // notifyDataSetChanged.
                        columnMPSubAdapter?.setNewInstance(columnSub?.toMutableList())
                        getDataList()
                        // Tapping the selected tab does nothing. Any other tab pauses playback,
                        // moves the selection, and reloads from page 0 of the new column.
                        columnMPSubAdapter?.setOnItemClickListener { _, _, position ->
                            if (mSubPosition == position) return@setOnItemClickListener
                            if (isPlaying()) {
                                pause()
                            }
                            mSubPosition = position
                            subId = columnSub?.get(position)!!.id

                            // Exactly one entry ends up selected, chosen by comparing ids with the
                            // new subId.
                            columnSub!!.forEach { it.isSelected = it.id == subId }

                            from = 0
                            LogUtils.d("subid click $subId")
                            toRefreshGetData()
                            columnMPSubAdapter?.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    // Only socket timeout and SSL handshake failures switch to the no-network view;
                    // any other exception is dropped and the current view stays as it is.
                    if (e is SocketTimeoutException || e is SSLHandshakeException) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Loads page from of column subId, 20 rows per page, and finishes whichever indicator, refresh
     * or load-more, matches from.
     */
    fun getDataList() {
        getAccountInfroCallshow {
            // A request still pending (a load-more, another tab) is cancelled, so its response
            // can't land in the list with the page index of this one.
            launch2?.cancel()
            launch2 = CoroutineScope(Dispatchers.Main).launch {
                try {

                    val hashMap = HashMap<String, Any>()
                    hashMap["a"] = it
                    hashMap["id"] = subId!!
                    hashMap["px"] = from
                    hashMap["ps"] = 20
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")

                    val columnListBean = BNRetrofitClient(4).service.getColumnList(hashMap)
                    if (from == 0) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
                    if (columnListBean.data != null) {
                        // A short page marks the end: 13 rows disables load-more. A full page of
                        // 20 keeps it enabled even if the next page turns out empty.
                        if (columnListBean.data!!.size < 20) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(
                                false
                            )
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(
                                true
                            )
                        }


                        if (from == 0) {
                            // The adapter receives this list object itself, so later appends to
                            // columnList change the list it holds.
                            columnList = columnListBean.data!!.toMutableList()
                            ringListAdapter?.setNewInstance(columnList)
                        } else {
                            columnList.addAll(columnListBean.data!!.toMutableList())
                            ringListAdapter?.setList(columnList)
                        }
                        // Re-assigned after each successful page. The callback reads the
                        // columnList field at tap time, so it always sees the current rows.
                        ringListAdapter?.playListener =
                            object : BNRingListAdapter.PlayListener {
                                override fun onPlay(position: Int, bean: ColumnListBean.Data) {
                                    // A second tap on the playing row pauses it and clears every
                                    // flag. Any other tap starts that row and flags only rows with
                                    // its id. isPlaying() is false while a track is still
                                    // preparing, so a second tap then calls play again instead of
                                    // pausing.
                                    if (isPlaying() && mPosition == position) {
                                        pause()
                                        columnList.forEach {
                                            it.isPlaying = false
                                        }
                                        ringListAdapter?.notifyDataSetChanged()
                                    } else {
                                        play(columnList[position].audiourl)
                                        columnList.forEach {
                                            it.isPlaying = it.id == columnList[position].id
                                        }
                                        ringListAdapter?.notifyDataSetChanged()
                                    }
                                    // Recorded in both branches, so the next tap compares against
                                    // this row.
                                    mPosition = position
                                }

                                override fun onSet(bean: ColumnListBean.Data) {
                                    toSettingCLorRing(bean)
                                }
                            }
                    }
                } catch (e: Exception) {
                    // A cancelled request shows nothing. On any failure the pending refresh or
                    // load-more is still finished, so the indicator does not hang, before the
                    // no-network view is shown.
                    if (e is CancellationException) throw e
                    if (from == 0) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }
        }
    }

    /**
     * A player released in onDestroy counts as not playing.
     */
    fun isPlaying(): Boolean {
        if (mMediaPlayer != null) {
            return mMediaPlayer!!.isPlaying
        }
        return false
    }

    /**
     * True from play()'s prepareAsync until mPreparedListener runs.
     */
    private fun isPreparing(): Boolean {
        return mMediaPlayer != null && isPreparing
    }

    //暂停方法
    fun pause() {
        // Returns early while preparing or stopped, so MediaPlayer.pause is only called when a
        // track is actually playing.
        if (isPreparing()) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.pause()
    }

    //播放音乐
    fun play(s: String?) {
        try {
            // reset puts the player back to idle, so setDataSource is allowed whatever state the
            // last track left it in. prepareAsync returns at once, and mPreparedListener starts
            // playback later. Only IOException is caught here.
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(s)
            mMediaPlayer?.prepareAsync()
            isPreparing = true
            mMediaPlayer?.setOnPreparedListener(mPreparedListener)
            mMediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Set by play() and cleared by mPreparedListener; pause() reads it through isPreparing().
     */
    private var isPreparing = false

    //播放准备监听
    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        // The flag is cleared before start, so isPreparing() reports false once playback begins.
        isPreparing = false
        mMediaPlayer?.start()
    }

    /**
     * Chooses the first request by mode: category mode loads sub-columns, any other mode loads the
     * list. Offline, only the no-network view is shown, with a toast when isShow is true.
     */
    private fun toGetData(isShow: Boolean? = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (name == "分类") {
                getData()
            } else {
                toRefreshGetData()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (isShow!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shared by refresh, load-more, tab switches and non-category startup. It uses whatever from
     * and subId hold at the moment of the call.
     */
    fun toRefreshGetData() {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            getDataList()

        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    private fun toRequestRing() {
        // From Android M on, changing the system ringtone needs the write-settings grant. Without
        // it, the user is sent to that settings screen and the flow resumes in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * Entry point for the download callbacks once the audio file is available.
     */
    fun toRing() {
        toRequestRing()
    }

    private fun toSetRing() {
        // Hands RingSetUtil the chosen item's url, title and singer; only success is handled here,
        // by showing the confirm dialog.
        RingSetUtil.setDefaultRing(
            this,
            mAudioBean?.audiourl,
            mAudioBean?.title,
            mAudioBean?.singer,
            object : RingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    private fun toSetSuccessDialog() {
        val dialog = ConfirmDialog(this)
        dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onClick() {
                // Only confirming the dialog stores the formatted url under "CallShowRing";
                // dismissing it stores nothing.
                MmkvUtil.set("CallShowRing", DownloadHelper.format(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    /**
     * Stores the item first, so the later download and ringtone steps act on it. Both dialog
     * options run loadGGVideo first and continue only in its callback.
     */
    fun toSettingCLorRing(bean: ColumnListBean.Data) {
        mAudioBean = bean
        val dialog = SettingDialog(this, bean)
        dialog.setListener(object : SettingDialog.Listener {
            override fun onSetCl() {
                loadGGVideo {
                    // The page address carries the item id as its wno parameter.
                    WebBNelper.showWeb( this@ClassifyRingBNActivity,"https://iring.diyring.cc/friend/APP_ID_PLACEHOLDER?wno=${bean.id}","szcl")
                }

            }

            override fun onSetRing() {
                loadGGVideo {
                    checkAndRequestPermission()
                }

            }

        })
        dialog.show()
    }

    private fun toShowPermissionFail() {
        // Variant 1 of ConfirmDialog; its confirm callback takes no action here.
        val dialog = ConfirmDialog(this, 1)
        dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onClick() {
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            // The grant is checked again rather than read from resultCode, and the flow continues
            // to toSetRing only if it is now present.
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }
    /**
     * Called by the player when a track ends and also directly by onPause.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        // Clears the playing flag of the row last tapped, so its icon resets when the track ends;
        // a refresh may have shortened the list since that row was tapped.
        columnList.getOrNull(mPosition)?.isPlaying = false

        ringListAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        if (isPlaying()) {
            pause()
        }
        // Released whether it plays or not, which also ends a prepare still pending.
        mMediaPlayer?.release()
        mMediaPlayer = null
        // Cancelling both jobs stops pending responses from touching views after the activity is
        // gone.
        launch1?.cancel()
        launch2?.cancel()

        // Runs last, after the player and both jobs have been dealt with.
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        // Playback stops when the screen leaves the foreground. Calling onCompletion resets the
        // row icon as if the track had ended, and nothing resumes playback on return.
        if (isPlaying()) {
            pause()
            onCompletion(mMediaPlayer)
        }
    }

}
