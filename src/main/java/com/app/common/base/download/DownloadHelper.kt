package com.app.common.base.download

import android.net.Uri
import android.os.Environment
import com.gm.clear.shiratori.app.MyBNApplication
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads files into the app's storage, one file per URL.
 */
object DownloadHelper {

    /** The local path of url's file: the app's ringtone folder and the URL's last path segment. */
    fun format(url: String?): String {
        val context = MyBNApplication.CONTEXT
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES) ?: context.filesDir
        return File(folder, Uri.parse(url.orEmpty()).lastPathSegment.orEmpty()).path
    }

    /**
     * Downloads url on a new thread into format(url); a file that is already there is not fetched
     * again. The bytes go to a ".part" file first, so that an unfinished download never counts as
     * there.
     */
    fun download(url: String?, listener: DownloadListener) {
        val file = File(format(url))
        if (file.exists()) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask()
        Thread {
            listener.onPrepare(task)
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    listener.onError(task, connection.responseCode)
                    return@Thread
                }
                listener.onStart(task)
                val total = connection.contentLengthLong
                val part = File(file.path + ".part")
                file.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var count = input.read(buffer)
                        while (count >= 0) {
                            output.write(buffer, 0, count)
                            done += count
                            if (total > 0) {
                                task.progress = done * 100f / total
                                listener.onDownloading(task)
                            }
                            count = input.read(buffer)
                        }
                    }
                }
                part.renameTo(file)
                listener.onCompleted(task)
            } catch (e: IOException) {
                listener.onError(task, -1)
            }
        }.start()
    }
}
