/*
 * Sets the view model's volumeState from each RxJava value: type 0 stores it cast to String, and
 * any other type stores null.
 */
package app.liveview3

import io.reactivex.rxjava3.functions.Consumer
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel

class ClipStateObserver(val viewModel: SDCardVideoClipGen1ViewModel, val type: Int) : Consumer<Any> {

    override fun accept(`object`: Any) = when (type) {
        0 -> viewModel.volumeState.setValue(`object` as String)
        else -> viewModel.volumeState.setValue(null)
    }
}
