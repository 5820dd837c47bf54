package com.gm.clear.shiratori.ui.ring

import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.provider.MediaStore
import com.app.common.base.download.DownloadHelper
import java.io.File

object RingSetUtil {

    interface Listener {
        fun onSuccess()
    }

    /**
     * Makes url's downloaded file the default ringtone: the file is added to the media store as a
     * ringtone (from Android 10 on by copying its bytes in, before that by its path), and that
     * entry becomes the default. Needs the write-settings permission.
     */
    fun setDefaultRing(context: Context, url: String?, title: String?, singer: String?, listener: Listener) {
        val file = File(DownloadHelper.format(url))
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.Audio.AudioColumns.ARTIST, singer)
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, file.path)
        }
        val uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.openOutputStream(uri)?.use { output ->
                file.inputStream().use { it.copyTo(output) }
            }
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
        listener.onSuccess()
    }
}
