package app.media

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.drarano.uaprepository.model.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhotoCacheTest {
    private val cache = PhotoCache(RuntimeEnvironment.getApplication() as Application)
    private val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

    @Test
    fun savingOrRemovingAFileDropsItsMemoryCopy() {
        cache.bitmapCache().put("front", bitmap)
        cache.saveBitmapToDir("front", bitmap, "photos")
        assertTrue(cache.hasFile("front", "photos"))
        assertNull(cache.bitmapCache().get("front"))

        cache.bitmapCache().put("front", bitmap)
        cache.removeFile("front", "photos")
        assertFalse(cache.hasFile("front", "photos"))
        assertNull(cache.bitmapCache().get("front"))
    }

    @Test
    fun showPhotoUsesTheMemoryCopyAndPhotoListKeepsTheLastOfADuplicateIndex() {
        val view = ImageView(RuntimeEnvironment.getApplication())
        cache.bitmapCache().put("door", bitmap)
        cache.showPhoto(view, "door", "photos")
        assertSame(bitmap, (view.drawable as BitmapDrawable).bitmap)

        cache.setPhotoList(listOf(Photo("1", url = "a"), Photo("2"), Photo("1", url = "b")))
        assertEquals(2, cache.photos.size)
        assertEquals("b", cache.photos["1"]!!.url)
    }
}
