package app.media

import android.content.Context
import android.net.Uri

/** The shared-storage lookup of a saved video, under the name the local storage player uses. */
object MediaStoreHelper {
    fun findVideo(context: Context, fileName: String): Uri? = MediaSaver.findVideoUri(context, fileName)
}
