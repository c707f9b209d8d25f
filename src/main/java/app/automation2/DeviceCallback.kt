package app.automation2

import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceCallback(
    val viewModel: SharedDeviceViewModel,
    val kind: Int,
) : U9.d_2<Throwable>, U9.b_2<List<Device>, List<UiDevice>, List<UiDevice>>,
    U9.f_2<List<Device>, List<Device>> {

    override fun a(p1: List<Device>, p2: List<UiDevice>): List<UiDevice> =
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
     * Resets the dataRepository flag to false, then logs and publishes the error through
     * eventRepository.
     */
    override fun d(t: Throwable) {
        with(viewModel) {
            dataRepository.value = false
            t.log()
            eventRepository.value = t
        }
    }
}
