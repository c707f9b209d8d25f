// Stand-in for EasyImage (pl.aprilapps:easyphotopicker), which the registry does not serve. It reads
// the result of its own image pick: the picked image is copied into the cache folder and handed to
// the callback, a cancelled pick is reported as such, and other results are not its own.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import java.io.IOException

class MediaFile(val uri: Uri, val file: File)

abstract class DefaultCallback {
    open fun onMediaFilesPicked(imageFiles: Array<MediaFile>) {}
    open fun onImagePickerError(error: Throwable) {}
    open fun onCanceled() {}
}

class EasyImage(private val context: Context) {

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callbacks: DefaultCallback) {
        if (requestCode != REQUEST_PICK_IMAGE) return
        if (resultCode != Activity.RESULT_OK) return callbacks.onCanceled()
        val uri = data?.data ?: return callbacks.onImagePickerError(IOException("No image was picked"))
        try {
            val file = File(activity.cacheDir, "EasyImage_${System.currentTimeMillis()}")
            val input = activity.contentResolver.openInputStream(uri) ?: throw IOException("Cannot read $uri")
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            callbacks.onMediaFilesPicked(arrayOf(MediaFile(uri, file)))
        } catch (e: IOException) {
            callbacks.onImagePickerError(e)
        }
    }

    companion object {
        const val REQUEST_PICK_IMAGE = 34961
    }
}
