package com.app.common.base.download

/**
 * One download: how far it has come, in percent.
 */
class DownloadTask {
    var progress: Float = 0f
}
