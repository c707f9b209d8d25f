/*
 * Handles both outcomes of a bitmap load. Kind 0 receives the bitmap and flags success only when
 * it is non-null. Any other kind receives the error and stores it in the error live data, even
 * when it is null.
 */
package app.automation2

import android.graphics.Bitmap
import com.drarano.unify.ui.activity.SharedEventViewModel
import io.reactivex.rxjava3.functions.Consumer

class BitmapHandler(
    val kind: Int,
    val viewModel: SharedEventViewModel
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val bitmap = value as Bitmap?
                if (bitmap != null) {
                    viewModel.bitmapLoadedLiveData.value = true
                }
            }
            else -> {
                val error = value as Throwable?
                viewModel.errorLiveData.value = error
            }
        }
    }
}
