/*
 * Writes recorded videos and snapshots into shared storage, finds them again, shares them and
 * announces saves. On the MediaStore path a row is inserted with IS_PENDING set to 1, the bytes
 * are streamed to its URI, and the row is then updated with IS_PENDING 0 to publish it, or deleted
 * when the write fails. Below Android Q, saveImage writes a JPEG straight into the public
 * Pictures/solsalix directory that getPicturePath builds. Sharing goes through chooser intents
 * that carry either a MediaStore URI or a FileProvider URI, with read permission granted.
 */
package app.media

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.drarano.unify.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

object MediaSaver {

    /**
     * Scans every external video newest first by date_added and returns the URI of the first whose
     * title contains fileName as a substring, so a short name can match a longer title. It returns
     * null when nothing matches or the query yields no cursor.
     */
    fun findVideoUri(context: Context, fileName: String): Uri? {
        context.contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            "date_added DESC"
        )?.use { cursor ->

            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)

            while (cursor.moveToNext()) {
                val displayName = cursor.getString(displayNameColumn)
                if (displayName.contains(fileName)) {
                    val id = cursor.getLong(idColumn)
                    return ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                }
            }
        }

        return null
    }

    /**
     * RELATIVE_PATH and IS_PENDING are columns from Android Q onward, so this expects that level;
     * the video lands in Movies/solsalix under the given display name. A null insert result ends
     * the call with nothing written.
     */
    fun saveVideo(context: Context, path: String, name: String) {
        val values = ContentValues().apply {
            this.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.IS_PENDING, 1)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/solsalix")
        }
        val uri: Uri? = context.contentResolver?.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values
        )
        if (uri == null) {
            return
        }

        val outputStream = context.contentResolver?.openOutputStream(uri)
        val inFile = File(path)
        DebugLog.logDebug("Record File Name: $path isExists ${inFile.exists()}")
        // If the source is missing or the copy throws, nothing is kept and the inserted row is deleted.
        if (inFile.exists()) {
            // Streams the file in chunks rather than reading it into memory whole.
            try {
                outputStream?.use { os -> inFile.inputStream().use { it.copyTo(os) } }
            } catch (e: Exception) {
                context.contentResolver?.delete(uri, null, null)
                throw e
            }

            // The source file is removed only after the copy finished without throwing, so a
            // failed save leaves the recording in place.
            inFile.delete()

            // Reusing values resends the other columns with IS_PENDING now 0, which makes the item
            // visible to other apps.
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            context.contentResolver?.update(uri, values, null, null)
        } else {
            outputStream?.close()
            context.contentResolver?.delete(uri, null, null)
        }
    }

    /**
     * 使用 ContentValues 保存圖片
     * @param fileName 照片名稱
     * @param bitmap 圖片 Bitmap
     * @param callback 儲存結束後的 callback
     */
    fun saveImage(context: Context, fileName: String, bitmap: Bitmap, callback: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // DATE_ADDED is stored in seconds while DATE_TAKEN is in milliseconds, hence the
                // division by 1000 on the first only.
                put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                put(MediaStore.MediaColumns.IS_PENDING, 1)
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/solsalix")
            }
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            if (uri != null) {
                val os = context.contentResolver.openOutputStream(uri)
                if (os != null) {
                    try {
                        // A false return from compress becomes an exception, so the same cleanup
                        // path closes the stream and deletes the pending row.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                            throw IOException("JPEG compression failed")
                        }
                        os.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runCatching { os.close() }
                        context.contentResolver.delete(uri, null, null)
                        return
                    }
                }
                // The row is published and the callback runs unless writing the image failed. The
                // callback is also skipped when insert returned null.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(uri, values, null, null)
                callback()
            }
        } else {
            val picturePath = getPicturePath(fileName)
            val file = File(picturePath)

            var currentFile = file.parentFile
            // Steps upward past any ancestor that exists as a regular file, so mkdirs is called on
            // a path that can hold directories.
            while (currentFile.isFile) {
                currentFile = currentFile.parentFile
            }

            if (!currentFile.exists()) {
                currentFile.mkdirs()
            }

            var fileOS: FileOutputStream? = null
            try {
                if (!file.exists()) {
                    file.createNewFile()
                }
                fileOS = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS)
                file.path
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The callback runs only when a stream was opened and then closed without an
                // IOException. If the file could not be created or opened, fileOS stays null and
                // the callback is skipped.
                fileOS?.let {
                    try {
                        it.close()
                        callback()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Builds the legacy public path and creates its directory as a side effect; for fileName snap
     * it returns <external storage>/Pictures/solsalix/snap.jpg.
     */
    fun getPicturePath(fileName: String): String {
        val directory = "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_PICTURES}/solsalix"

        val dirFile = File(directory)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }

        return "$directory/$fileName.jpg"
    }

    /**
     * Nothing is launched when uri is null. Otherwise the chooser offers the video with read
     * access granted and the name plus .mp4 as text.
     */
    fun shareMedia(context: Context, uri: Uri?, fileName: String) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            if (uri != null) {
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, "$fileName.mp4")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                type = "video/mp4"
            }
        }
        if (uri != null) {
            ContextCompat.startActivity(context, Intent.createChooser(shareIntent, "Share images to.."), null)
        }
    }


    /**
     * Does nothing when the file is missing. The stream extra is a FileProvider URI for the path,
     * and the chooser's outcome returns to the activity's onActivityResult under request code
     * 2547.
     */
    fun shareVideoFile(activity: FragmentActivity, path: String) {
        val recordFile = File(path)
        if (recordFile.exists()) {
            DebugLog.logDebug("path : $path")
            val videoIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, Uri.parse(path))
                putExtra(Intent.EXTRA_STREAM, getFileProviderUri(activity, path))
                type = "video/mp4"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivityForResult(Intent.createChooser(videoIntent, "Share Video"), 2547)
        }
    }

    /**
     * Formats createTime in the device's default time zone as id_yyyy-MM-dd_HH-mm-ss, with hyphens
     * in the time instead of colons. If formatting throws, the fallback id-createTime, with the
     * raw milliseconds, is returned.
     */
    fun buildTimestampName(createTime: Long, solsalixId: String): String {
        var name = "$solsalixId-$createTime"
        try {
            val cal = Calendar.getInstance(Locale.ENGLISH)
            cal.timeInMillis = createTime
            val date = DateFormat.format("yyyy-MM-dd", cal).toString()
            val time = DateFormat.format("HH-mm-ss", cal).toString()
            name = "${solsalixId}_${date}_$time"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    // Helper function to get FileProvider URI
    fun getFileProviderUri(context: Context, filePath: String): Uri? {
        val file = File(filePath)
        if (file.exists()) {
            // The authority must match the provider declared in the manifest, or no roots are
            // found.
            // The most specific configured root that contains the file names the URI; a file
            // under no root throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        }
        return null
    }

    fun notifySaved(context: Context, path: String) {
        // The player releases itself when the sound completes. The broadcast asks the media
        // scanner to index the file at path so that it shows up in galleries.
        val mp = MediaPlayer.create(context, R.raw.save_done)
        mp.setOnCompletionListener { mp.release() }
        mp.start()
        Toast.makeText(context, path, Toast.LENGTH_LONG).show()
        // deprecated in api 29 (Build.VERSION_CODES.Q)
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
        )
    }
}
