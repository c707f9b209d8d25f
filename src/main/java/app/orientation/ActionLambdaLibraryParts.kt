package app.orientation
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.background3.SdCardVideoClipFragment
import app.calendar.LocalStoragePlaybackFragment

/**
 * ActionLambda's kinds 1 and 5: another version's download-finished callbacks of the SD-card clip
 * and local playback screens (their view models' download flags). Nothing in the app creates an ActionLambda of these kinds,
 * and the screens here lack the members they use, so they stay out of the build.
 */
fun ActionLambda.invokeLibraryParts(kind: Int, owner: Any, enabled: Boolean) {
        when (kind) {
        1 -> {
            owner as SdCardVideoClipFragment

            owner.context?.let { context ->
                if (!enabled) {
                    owner.clipViewModel.hasDownloadError = true
                    owner.clipViewModel.isDownloaded = false
                } else {
                    val path = owner.videoPath
                    Toast.makeText(context, path, Toast.LENGTH_LONG).show()
                    context.sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    .setData(Uri.parse("file://$path")))
                }
            }
            owner.clipViewModel.isDownloading.postValue(false)
        }
        5 -> {
            owner as LocalStoragePlaybackFragment
            owner.context?.let { context ->
                if (!enabled) {
                    owner.localStorageClipViewModel.hasDownloadError = true
                    owner.localStorageClipViewModel.isDownloaded = false
                } else {
                    val path = owner.recordingPath
                    Toast.makeText(context, path, Toast.LENGTH_LONG).show()
                    context.sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    .setData(Uri.parse("file://$path")))
                }
            }
            owner.localStorageClipViewModel.isDownloading.postValue(false)

        }
        }
}
