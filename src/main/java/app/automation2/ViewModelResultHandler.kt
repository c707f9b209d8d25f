/*
 * Feeds a device stream's result into the shared device view model, then runs the optional
 * callback. Kind 0 replaces deviceList, kind 1 passes the list to updateDevices, and any other
 * kind treats the value as an error. The (callback, viewModel) constructor selects kind 2.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

internal class ViewModelResultHandler(val viewModel: SharedDeviceViewModel, val l: (() -> Unit)?, val kind: Int) : Consumer<Any> {
    constructor(it: (() -> Unit)?, viewModel: SharedDeviceViewModel) :
            this(viewModel, it, 2)

    override fun accept(it: Any) {
        when (kind) {
            1 -> {
                viewModel.updateDevices(it as List<UiDevice>)
                l?.invoke()
            }
            0 -> {
                viewModel.deviceList.value = (it as List<UiDevice>)
                l?.invoke()
            }
            else -> {
                val t = it as Throwable
                l?.invoke()
                t.log()
                viewModel.lastError.value = t
            }
        }
    }
}
