package app.automation2

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceCallback(
    val viewModel: SharedDeviceViewModel,
    val kind: Int,
) : Consumer<Throwable>, BiFunction<List<Device>, List<UiDevice>, List<UiDevice>>,
    Function<List<Device>, List<Device>> {

    override fun apply(p1: List<Device>, p2: List<UiDevice>): List<UiDevice> =
        viewModel.mergeDeviceLists(p1, p2)

    // Passes the list through after handing it to the view model
    override fun apply(it: List<Device>): List<Device> {
        // Kind 2 applies the list; any other kind handles it.
        when (kind) {
            2 -> viewModel.applyDeviceList(it)
            else -> viewModel.handleDeviceList(it)
        }
        return it
    }

    /**
     * Resets the dataLoaded flag to false, then logs and publishes the error through
     * lastError.
     */
    override fun accept(t: Throwable) {
        with(viewModel) {
            dataLoaded.value = false
            t.log()
            lastError.value = t
        }
    }
}
