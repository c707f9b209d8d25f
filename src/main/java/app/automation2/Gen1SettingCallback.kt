/*
 * Applies the result of a privacy mode switch or an SD card format to a device. The public
 * constructor chosen fixes which one: passing uiDevice first selects privacy mode.
 */
package app.automation2

import callback.BooleanCallback
import app.device.util.DeviceUtils
import app.media.AppUtils
import app.ui.SettingsHolder
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class Gen1SettingCallback private constructor(
    private val callback: ((Boolean) -> Unit)?,
    private val viewModel: SharedDeviceViewModel
    , private val uiDevice: UiDevice,
    // true when answering a privacy mode switch, false when answering an SD card format
    private val privacyMode: Boolean) : BooleanCallback {

    constructor(callback: ((Boolean) -> Unit)?, viewModel: SharedDeviceViewModel, uiDevice: UiDevice) :
        this(callback, viewModel, uiDevice, false)

    constructor(uiDevice: UiDevice, callback: ((Boolean) -> Unit)?, viewModel: SharedDeviceViewModel) :
        this(callback, viewModel, uiDevice, true)

    override fun onResponse(holder: SettingsHolder) {
        if (privacyMode) {
            // cameraEnable becomes true exactly when the payload's enable is no. Observers are
            // notified on success and failure alike.
            if (holder.mode == 200) {
                uiDevice.setting.cameraEnable = (holder.payload as Map<*, *>)["enable"] == "no"
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
            AppUtils.notifyLiveDataObservers(viewModel.uiDeviceList)
            return
        }

        // The callback is skipped entirely when mode isn't 200 or the payload is null. It gets
        // true only for an Int payload of 200. The controllers are reconfigured in every case.
        if (holder.mode == 200) {
            if (holder.payload != null) {
                if (holder.payload as Int == 200) {
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                }
            }
        }

        DeviceUtils.configureCameraControllers(viewModel, uiDevice)
    }
}
