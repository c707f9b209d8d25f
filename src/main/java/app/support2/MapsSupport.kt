/*
 * Gathers static helpers for the owning screen: private capture and movie folders, recursive
 * deletion, timestamped file names, MediaStore video entries, child-view lookup and Koin
 * view-model resolution. The abstract class leaves error handling, attach state, a label and a
 * view-model store owner to subclasses. It supplies empty defaults for the view-attach and detach
 * callbacks. The lambda from getStoreOwner has the shape that resolveViewModel takes as its owner
 * argument. The MediaStore helpers create each entry as pending and clear the pending flag once
 * the content is in place.
 */
package app.support2

import android.content.ContentValues
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBindings
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.resolveViewModel as resolveKoinViewModel
import org.koin.core.annotation.KoinInternalApi
import android.content.Context
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.lifecycle.SetupCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import kotlin.reflect.KClass

abstract class MapsSupport : SetupCallback {

    /**
     * The returned lambda is called lazily by resolveViewModel, which needs its result to be a
     * Koin ViewModelOwner.
     */
    abstract fun getStoreOwner(): () -> Any?

    override fun onViewAttached(view: View) {
        //no need to implement by default.
    }

    override fun onDetached() {}

    abstract fun onError(error: Throwable)

    abstract fun isAttached(): Boolean

    abstract fun getLabel(): String

    companion object {
        @JvmStatic
        fun deleteRecursively(file: File): Boolean {
            // Children are removed first because a directory can only be deleted once it is empty.
            if (file.isDirectory) {
                val children = file.list()
                for (i in children.indices) {
                    if (!deleteRecursively(File(file, children[i]))) {
                        // Stops at the first failure, so part of the tree may already be gone when
                        // false is returned.
                        return false
                    }
                }
            }
            return file.delete()
        }

        @JvmStatic
        fun getCaptureDir(context: Context, subDir: String?): File? {
            var captureRootDir = File(
                context.getApplicationContext().filesDir,
                "cnvr"
            )

            // A plain file in the way is deleted and replaced by the directory.
            val exists = captureRootDir.exists()
            // Three cases: a file at the path is deleted and a directory is created if that
            // worked, a missing path is created, and an existing directory is left as it is.
            if (if (exists && captureRootDir.isFile()) captureRootDir.delete() else !exists) {
                captureRootDir.mkdirs()
            }

            if (subDir != null) captureRootDir = File(
                captureRootDir,
                subDir
            )

            // For a subDir such as "a", the result is filesDir/cnvr/a. A plain file already at
            // that path makes the method return null rather than a directory.
            if (captureRootDir.exists().not()) captureRootDir.mkdirs()
            else if (captureRootDir.isFile()) return null

            captureRootDir.absolutePath
            return captureRootDir
        }

        /**
         * Creates an MP4 output File under private storage.
         * */
        @JvmStatic
        @Throws(IOException::class)
        fun createMovieFile(activity: FragmentActivity, filename: String?): File {
            val movieDirPath: String = activity.filesDir.getPath() + "/movie"
            var movieDir = File(movieDirPath)

            // The mkdirs result is not checked, so a failure only shows up when createNewFile
            // throws.
            if (movieDir.exists().not()) {
                movieDir.mkdirs()
            }

            // Create a file according to the incoming path.
            val targetMovieFile = File("${movieDir.getPath()}/$filename.mp4")
            // createNewFile returns false for an existing file, so the same name reuses that file.
            // A null filename becomes "null.mp4" through the string template.
            targetMovieFile.createNewFile()

            return targetMovieFile
        }

        @JvmStatic
        fun findViewByIdRecursive(view: View?, id: Int): View? {
            // A view that is not a group has no children to search, so the result is null.
            if (view !is ViewGroup) {
                return null
            }
            val childCount = view.getChildCount()
            for (i in 0 until childCount) {
                // findViewById searches the whole subtree of each direct child. The starting view
                // itself is never matched.
                val result = view.getChildAt(i).findViewById<View>(id)
                if (result != null) return result
            }
            return null
        }

        /**
         * Builds a name from the prefix and the given time in milliseconds.
         */
        @JvmStatic
        fun formatTimestampName(unixTime: Long, prefix: String?): String {
            // The fallback used if formatting throws, such as "clip-1500" for prefix "clip" and
            // time 1500.
            var targetFileName = prefix + "-" + unixTime

            try {
                // The calendar uses the default time zone, so the same instant gives different
                // names in different zones.
                val cal = Calendar.getInstance(Locale.ENGLISH)
                cal.timeInMillis = unixTime

                val dateFmt = DateFormat.format("yyyy-MM-dd", cal).toString()
                val timeFmt = DateFormat.format("HH-mm-ss", cal).toString()
                // The result has the shape prefix_yyyy-MM-dd_HH-mm-ss, with hyphens instead of
                // colons in the time part.
                targetFileName = prefix + "_" + dateFmt + "_" + timeFmt
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return targetFileName
        }

        /**
         * Creates a MediaStore video entry and opens a writable stream to it.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openMovieOutputStream(context: Context, targetFileName: String?): FileOutputStream? {
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                // DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, hence the division
                // by 1000 here only.
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
                put(MediaStore.Video.Media.IS_PENDING, 1)
                put(MediaStore.Video.Media.DISPLAY_NAME, targetFileName)
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/solsalix")
            }
            context.contentResolver?.let { contentResolver ->
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.let {
                    // Opening and closing a stream makes the backing file exist before the pending
                    // flag is cleared.
                    contentResolver.openOutputStream(it)!!.close() // Ensure the file is closed after creation

                    values.put(MediaStore.Video.Media.IS_PENDING, 0)
                    contentResolver.update(it, values, null, null) // Update the file status
                    // The caller gets the stream and must close it. The result is null if the
                    // resolver is missing or insert returns no URI.
                    val pfd: ParcelFileDescriptor? = contentResolver.openFileDescriptor(it, "rw")
                    return FileOutputStream(pfd?.fileDescriptor)
                }
            }

            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun saveVideoToMediaStore(context: Context, videoPath: String?, targetFileName: String?) {
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.IS_PENDING, 1)
                put(MediaStore.Video.Media.DISPLAY_NAME, targetFileName)
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/solsalix")
            }

            context.contentResolver?.let { contentResolver ->
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.let {
                    val resolver = context.contentResolver
                    val outputStream: OutputStream? = resolver?.openOutputStream(it)
                    // The whole source is read into memory with readBytes, so memory use grows
                    // with the video size.
                    val videoFile = File(videoPath)
                    try {
                    // If the source file is missing, nothing is written and the entry stays
                    // pending.
                    if (videoFile.exists()) {
                        outputStream?.write(videoFile.readBytes())
                        outputStream?.close()

                        // The source is deleted only after its bytes have been written and the
                        // stream closed.
                        videoFile.delete() // Delete the original file

                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                        resolver?.update(it, values, null, null)
                    }
                    } finally {
                        outputStream?.close()
                    }
                }
            }
        }

        @JvmStatic
        @OptIn(KoinInternalApi::class)
        fun resolveViewModel(
            activity: ComponentActivity,
            owner: () -> Any?,
            clazz: KClass<out ViewModel>
        ): ViewModel {
            // The owner result must be a ViewModelOwner or the cast throws ClassCastException. The
            // store comes from it, the creation extras and Koin scope come from the activity, and
            // the null arguments leave the optional lookup parameters unset.
            return resolveKoinViewModel(clazz, (owner() as ViewModelOwner).storeOwner.viewModelStore, null,
                activity.defaultViewModelCreationExtras, null, activity.getKoinScope(), null)
        }

        /**
         * The same lookup as findViewByIdRecursive, under the name the view bindings call.
         */
        @JvmStatic
        fun <T : View> findChildViewById(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)
    }
}
