package app.liveview3

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * Callback whose behaviour depends on index. Index 0 connects to the selected device by its
 * solsalix number; every other index redraws the PTZ overlay.
 */
class DeviceActionHandler2(private val fragment: LiveViewFragment2,
                           private val index: Int) : (Any) -> Unit {
    override fun invoke(data: Any) {
        when(index) {
            0 -> {
                val device = (fragment.vm.selectedDevice.value as UiDevice?)
                (fragment.requireActivity() as MainActivity).connectWithSolsalixNo(device?.solsalixNoWithUid, ConnectTask(fragment, 8))
            }
            else -> {
                // The cast throws unless data is a Boolean. Its value is not used otherwise.
                data as Boolean
                val device = (fragment.vm.selectedDevice.value as UiDevice?)
                if (device != null) {
                    val ptzRange = device.setting.ptzRange
                    // The overlay is updated only when a device, its PTZ range and its PTZ
                    // position are all present.
                    if (ptzRange != null) {
                        val ptz = device.setting.ptz
                        if (ptz != null) {
                            fragment.updatePtzOverlay(
                                ptzRange,
                                ptz, device.setting.rotate?.switch)
                        }
                    }
                }
            }
        }
    }
}
