package callbacks

import app.media.AppUtils.refreshMutableLiveData
import camera.ActionCallback
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Gets the camera's wireless settings ("ssid" and "mode" lines, as SettingsController reads them)
 * and shows the network it joined as the device's AP client Wi-Fi. A failed request changes
 * nothing.
 */
class WirelessInfoCallback(
    val device: UiDevice,
    val viewModel: SharedDeviceViewModel
) : ActionCallback {
    override fun onComplete() {}

    override fun onDataResult(result: HashMap<*, *>?) {
        val ssid = result?.get("ssid") as String? ?: return
        device.setting.apClientWifi = Setting.ApClientWifi(
            mode = (result["mode"] as String?)?.toIntOrNull() ?: -1,
            ssid = ssid
        )
        viewModel.uiDevices.refreshMutableLiveData()
    }
}
