package app.liveview3

import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * The answer to the SD clip's authorization request (BackgroundTask kind 1): kind 0 publishes the
 * header it built, kind 1 (the request failed) publishes none, so the clip loads without one. The
 * clip screen loads the clip when volumeState changes.
 */
internal class ClipStatusCallback(private val viewModel: SDCardVideoClipGen1ViewModel, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> viewModel.volumeState.setValue(value as String)
            else -> viewModel.volumeState.setValue(null)
        }
    }
}
