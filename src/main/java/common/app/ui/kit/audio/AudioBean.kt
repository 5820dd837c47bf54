package common.app.ui.kit.audio

/**
 * One sound of a list: its name as stored (a path or file name) and whether it plays now.
 */
data class AudioBean(var soundName: String?, var isPlaying: Boolean = false)

/**
 * The name shown for a sound: its file name without folder or extension,
 * e.g. "/sdcard/Ringtones/Morning.mp3" shows "Morning".
 */
fun getDisplayName(name: String?): CharSequence {
    val fileName = name.orEmpty().substringAfterLast('/')
    return if (fileName.lastIndexOf('.') > 0) fileName.substringBeforeLast('.') else fileName
}
