package app.liveview3

import com.drarano.unify.model.UiDevice

/**
 * Callback whose behaviour depends on index: the PTZ refresh answer (index 1, the only one the app
 * builds) redraws the PTZ overlay. Index 0 is in DeviceActionHandler2LibraryParts.kt.
 */
class DeviceActionHandler2(private val fragment: LiveViewFragment2,
                           private val index: Int) : (Any) -> Unit {
    override fun invoke(data: Any) {
        when(index) {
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
