/*
 * Pushes each emission, cast to a mutable list of UiTeldeDex, into the profile view model's
 * profileLiveData, replacing the previous value. An emission that is not a List fails the cast
 * with ClassCastException before anything is set.
 */
package app.device.name

import io.reactivex.rxjava3.functions.Consumer

import com.drarano.unify.ui.setup.setupDeviceProfile.DeviceProfileViewModel

class DeviceListObserver(
    val viewModel: DeviceProfileViewModel,
    val kind: Int
) : Consumer<Any> {
    /**
     * Every observer type does the same thing. The unchecked cast does not check the elements.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(deviceList: Any) {
        when (kind) {
            0 -> return viewModel.profileLiveData.setValue(
                deviceList as MutableList<UiTeldeDex>
            )
            1 -> return viewModel.profileLiveData.setValue(
                deviceList as MutableList<UiTeldeDex>
            )
            else ->{
                viewModel.profileLiveData.setValue(
                    deviceList as MutableList<UiTeldeDex>
                )
            }
        }
        return
    }
}
