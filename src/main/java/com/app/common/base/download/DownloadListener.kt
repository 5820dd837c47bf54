package com.app.common.base.download

/**
 * A download's progress. onAlreadyDownload comes at once on the caller's thread; the others come
 * from the download thread.
 */
interface DownloadListener {
    fun onAlreadyDownload()
    fun onCancel(task: DownloadTask?)
    fun onCompleted(task: DownloadTask?)
    fun onDownloading(task: DownloadTask?)

    /** code is the HTTP status, or -1 when the connection or the file failed. */
    fun onError(task: DownloadTask?, code: Int)
    fun onPause(task: DownloadTask?)
    fun onPrepare(task: DownloadTask?)
    fun onStart(task: DownloadTask?)
}
