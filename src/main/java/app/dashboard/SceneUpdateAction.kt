package app.dashboard

import app.device2.SettingEntry
import app.media.AppUtils.notifyLiveDataObservers
import app.media.AppUtils.showToast
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.clearSettingByType

// Applies scene settings to a device; if the device is known and offline, a message
// naming the scene is shown instead.
internal class SceneUpdateAction(
    private val fragment: DashboardFragment,
    private val sceneType: SceneType
) : (String, Int, Int, List<SettingEntry>) -> Unit {

    override fun invoke(solsalixNo: String, uid: Int, idx: Int, settingObj: List<SettingEntry>) {
        val deviceViewModel = fragment.deviceViewModel
        val mac = deviceViewModel.getMacBySolsalixNo(solsalixNo)
        val device = deviceViewModel.findDevice(mac, uid, idx, null)

        // Settings go out when the device is unknown or online. Only a known offline device gets
        // the toast.
        if (device == null || device.isOnline) {
            // An empty list does nothing. Only the first entry's uid, idx and type pick the device
            // to clear.
            if (settingObj.isNotEmpty()) {
                val devicesList = deviceViewModel.uiDevices
                val allDevices: List<UiDevice>? = devicesList.value as List<UiDevice>?
                var matched: Any? = null
                if (allDevices != null) {
                    for (d in allDevices) {
                        // A device matches only if its MAC equals the one found for solsalixNo and
                        // both uid and idx equal the first entry's.
                        if (d.mac != mac || d.uid != settingObj[0].uid || d.idx != settingObj[0].idx) continue
                        matched = d; break
                    }
                }

                // Null when nothing matched, and it is passed to clearSettingByType as is.
                val selectedDevice: UiDevice? = matched as UiDevice?
                clearSettingByType(selectedDevice, settingObj[0].type)

                // Observers see the cleared setting before the new settings are sent.
                devicesList.notifyLiveDataObservers()

                deviceViewModel.deviceManager.setSettings(mac, settingObj, null)
            }
        } else {
            val desc = when (sceneType) {
                SceneType.AWAY -> fragment.getString(2131757772)
                SceneType.HOME -> fragment.getString(2131757775)
                SceneType.SLEEP -> fragment.getString(2131757779)
            }
            fragment.showToast(fragment.getString(2131757187, desc))
        }
    }
}
