package app.quavolix

import android.graphics.Bitmap
import app.binding.QuavoLixBinding

class QuavoLixBitmapLambda(
    private val fragment: QuavoLixFragment,
    private val binding: QuavoLixBinding,
    private val index: Int,
) : Function1<Any?, Unit> {

    /**
     * Both branches apply the bitmap, which may be null, only when isViewReady() is true.
     */
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val bmp = p1 as Bitmap?
                if (fragment.isViewReady()) {
                    binding.touchView.setImageBitmap(bmp)
                }
            }
            else -> {
                val bmp = p1 as Bitmap?
                if (fragment.isViewReady()) {
                    binding.touchView.setImageBitmap(bmp)
                }
            }
        }
    }
}

/** Whether the screen still holds its view, so a late bitmap is not applied to a destroyed one. */
private fun QuavoLixFragment.isViewReady(): Boolean = isAdded && view != null
