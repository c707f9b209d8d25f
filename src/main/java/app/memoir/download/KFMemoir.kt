package app.memoir.download

import android.os.Environment
import app.media.MediaSaver
import java.io.File

/**
 * Where a downloaded clip is kept before Android 10: Movies/solsalix on external storage, named
 * by MediaSaver's timestamp name (from Android 10 on, MediaSaver puts it in the shared Movies
 * collection under the same folder).
 */
object KFMemoir {
    fun mediaFile(timestamp: Long, solsalixId: String): File = mediaFile(MediaSaver.buildTimestampName(timestamp, solsalixId))

    fun mediaFile(fileName: String): File = File(
        "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_MOVIES}/solsalix", "$fileName.mp4"
    )

    fun mp4File(solsalixId: String, timestamp: Long): File = mediaFile(timestamp, solsalixId)
}
