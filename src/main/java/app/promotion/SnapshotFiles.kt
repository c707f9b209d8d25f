package app.promotion

import android.graphics.Bitmap
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import java.io.File
import java.io.FileOutputStream

/**
 * Stores a snapshot the device sent as the JPEG file [fileName] in the folder [dir], which is
 * created when missing, and returns the file's path. Called off the main thread by
 * SubscriptionActionHandler's save kind.
 */
fun SharedDeviceViewModel.saveBitmap(fileName: String, bitmap: Bitmap, dir: String): String {
    val folder = File(dir)
    folder.mkdirs()
    val file = File(folder, fileName)
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    return file.path
}
