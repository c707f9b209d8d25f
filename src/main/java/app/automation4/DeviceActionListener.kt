package app.automation4

import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice

/**
 * What the automation detail shows about the device an event or action belongs to, found in the
 * shared device list by solsaLixId, uid and idx. kind picks the value: 0 the device's mac ("" for a
 * device not found), 1 its
 * stream type, 2 whether its alarm type can be set (siren alarm type), 3 whether its camera siren
 * alarm type can be set, anything else its features.
 */
class DeviceActionListener(private val fragment: AutomationDetailFragment, private val kind: Int) {

    fun resolve(solsaLixId: String, uid: Int, idx: Int): Any? {
        val device = fragment.sharedDeviceViewModel.uiDevices.value?.firstOrNull {
            it.solsaLixNo == solsaLixId && it.uid == uid && it.idx == idx
        }
        return when (kind) {
            0 -> device?.mac.orEmpty()
            1 -> device?.streamType ?: UiDevice.StreamType.NONE
            2 -> device?.feature?.contains(Feature.SIREN_ALARM_TYPE) ?: false
            3 -> device?.feature?.contains(Feature.CAMERA_SIREN_ALARM_TYPE) ?: false
            else -> device?.feature ?: emptyList<Feature>()
        }
    }
}
