package com.app.common.base.download

/**
 * One download: where from, where to, and how far it has come, in percent.
 */
class DownloadTask(val url: String?, val path: String) {
    var progress: Float = 0f
}
