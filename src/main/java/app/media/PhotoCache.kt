/*
 * Keeps bitmaps at two levels, both keyed by the same name: an LRU memory cache built lazily from
 * ValueFactory.cacheFactory, and JPEG files in app-private directories obtained through getDir.
 * Saving or removing a file first evicts the memory entry, so a later showPhoto cannot return the
 * stale bitmap and falls through to the file. showPhoto tries memory first and otherwise hands the
 * file to Glide with a CachingImageTarget given this cache and the key. photos is a separate map
 * of Photo records keyed by fileIndex, replaced wholesale by setPhotoList.
 */
package app.media

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.LruCache
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

import com.drarano.uaprepository.model.Photo

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class PhotoCache(val application: Application) {
    val photos: ConcurrentHashMap<String, Photo> = ConcurrentHashMap()

    val cache: Lazy<Any> = lazy(ValueFactory.cacheFactory)

    /** A camera card's snapshot, saved under its key like the home screen's stream snapshots. */
    fun saveImage(fileName: String, bmp: Bitmap?) = saveBitmapToDir(fileName, bmp)

    /**
     * The file is named fileName plus .jpg in the directory named by dir and overwrites any
     * earlier file. A null bitmap leaves an empty file, since the stream is still opened.
     */
    fun saveBitmapToDir(fileName: String, bmp: Bitmap?, dir: String = "imageDir") {
        val cw = ContextWrapper(application)
        val dirImages: File = cw.getDir(dir, Context.MODE_PRIVATE)
        val imageFile = File(dirImages, "$fileName.jpg")

        bitmapCache().remove(fileName)

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile)
            bmp?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun removeFile(fileName: String, dirName: String) {
        bitmapCache().remove(fileName)

        val cw = ContextWrapper(application)
        val dirImages: File = cw.getDir(dirName, Context.MODE_PRIVATE)
        val imageFile = File(dirImages, "$fileName.jpg")
        imageFile.delete()
    }

    fun fetchPhoto(photoUrl: String, authorization: String, onFailure: ((Bitmap?) -> Unit)?) {

        // An empty authorization loads the plain URL. Any other value is sent as the Authorization
        // header through a GlideUrl. The two paths pass 0 and 1 to BitmapLoadTarget.
        if (authorization.isEmpty()) {
            Glide.with(application.baseContext).asBitmap().load(photoUrl)
                .into(BitmapLoadTarget(0, onFailure))
        } else {
            val headers = LazyHeaders.Builder().addHeader("Authorization", authorization).build()
            val finalGlideUrl = GlideUrl(photoUrl, headers)
            Glide.with(application.baseContext).asBitmap().load(finalGlideUrl)
                .into(BitmapLoadTarget(1, onFailure))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun bitmapCache(): LruCache<String, Bitmap> {
        // The unchecked cast holds because the cache factory's kind 0 builds an LruCache of String
        // to Bitmap.
        return cache.value as LruCache<String, Bitmap>
    }

    fun hasFile(fileName: String, dirName: String): Boolean {
        val cw = ContextWrapper(application)
        val dirImages: File = cw.getDir(dirName, Context.MODE_PRIVATE)
        val imageFile = File(dirImages, "$fileName.jpg")

        return imageFile.exists()
    }

    /**
     *  Show cached photo
     */
    fun showPhoto(imgView: ImageView, photoId: String, dirName: String) {
        bitmapCache().get(photoId)?.let {
            imgView.setImageBitmap(it)
            return
        }

        val cw = ContextWrapper(application)
        val dirImages: File = cw.getDir(dirName, Context.MODE_PRIVATE)
        val imageFile = File(dirImages, "$photoId.jpg")
        if (imageFile.exists()) {
            Glide.with(application.baseContext).asBitmap().load(imageFile)
                .into(CachingImageTarget(this, photoId, imgView))
        }
    }

    /**
     * The map is cleared before refilling, and a later entry with a repeated fileIndex replaces an
     * earlier one.
     */
    fun setPhotoList(photoInfoList: List<Photo>) {
        val photoMap = photos
        photoMap.clear()
        for (i in photoInfoList.indices) {
            val photo = photoInfoList[i]
            photoMap.put(photo.fileIndex, photo)
        }
    }
}
