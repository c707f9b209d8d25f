package app.files

import app.media.MediaSaver

/**
 * The file name a saved clip gets, from its device id and time: MediaSaver's timestamp name (for
 * example "abc_1970-01-01_00-00-00"), under the names the clip screens build it by.
 */
fun getFileName(solsalixId: String, timestamp: Long): String = MediaSaver.buildTimestampName(timestamp, solsalixId)

object FileNameUtils {
    fun getFileName(timestamp: Long, solsalixId: String): String = MediaSaver.buildTimestampName(timestamp, solsalixId)
}
