/*
 * Packages one of two deferred tasks as a no-argument function, with the kind fixed by whichever
 * secondary constructor is used. Kind 0 decodes an image file, stores the bitmap in the PhotoCache
 * memory cache under its URL and hands it to the callback. Kind 1 records a firmware update prompt
 * for a fingerprint, then navigates or runs the supplied fallback. Fields the other kind does not
 * use stay null, so the !! dereferences in invoke rely on the matching constructor having been
 * used.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import app.navigator.FragmentHelper
import app.ui.base.BaseFragment

import com.drarano.unify.model.UiDevice

import java.io.File

class DeferredAction private constructor(
    private val kind: Int,
    private val file: File?,
    private val url: String?,
    private val cb: ((Bitmap?) -> Unit)?,
    private val isPublicFile: Boolean,
    private val photoCache: PhotoCache?,
    private val fragment: BaseFragment<*>?,
    private val fileFingerPrint: String?,
    private val device: UiDevice?,
    private val goToHome: Boolean,
    private val forceGoToHome: Function0<Unit>?
) : Function0<Unit> {

    constructor(
        isPublicFile: Boolean,
        file: File,
        cb: ((Bitmap?) -> Unit)?,
        photoCache: PhotoCache,
        url: String
    ) : this(0, file, url, cb, isPublicFile, photoCache, null, null, null, false, null)

    constructor(
        fragment: BaseFragment<*>,
        fileFingerPrint: String,
        device: UiDevice,
        goToHome: Boolean,
        forceGoToHome: Function0<Unit>
    ) : this(1, null, null, null, false, null, fragment, fileFingerPrint, device, goToHome, forceGoToHome)


    override fun invoke() {
        when (kind) {
            0 -> {
                var bitmap: Bitmap? = null
                if (isPublicFile) {
                    val options = BitmapFactory.Options()
                    // RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves each side, so
                    // a 1920x1080 public file decodes to 960x540, a quarter of the pixels.
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    options.inJustDecodeBounds = false
                    options.inSampleSize = 2
                    // The cache is written only when decoding succeeds; the callback still runs
                    // and receives null on failure.
                    bitmap = BitmapFactory.decodeFile(file?.absolutePath, options)?.apply {
                        photoCache!!.bitmapCache().put(url, this)
                    }
                    cb?.invoke(bitmap)
                } else {
                    bitmap = BitmapFactory.decodeFile(file?.absolutePath)?.apply {
                        photoCache!!.bitmapCache().put(url, this)
                    }
                    cb?.invoke(bitmap)
                }
            }

            else -> {
                val hostFragment = fragment!!
                val presenter = hostFragment.presenter

                presenter.openApi.saveFwUpdatePrompt(fileFingerPrint!!)
                if (device!!.fwForce) {
                    if (goToHome) {
                        FragmentHelper.showConditionalPage(hostFragment.presenter.navigator, false)
                    }
                } else {
                    forceGoToHome!!.invoke()
                }
            }
        }
    }
}
