/*
 * Turns an upstream value into the next step of a reactive chain for a shared device. Kind 1
 * ignores the incoming string and returns the view model's device-info fetch for
 * uiMetaInfo.solsalixNo. Every other kind takes a DeviceInfo, lets the view model apply its meta
 * info, and returns the result of sending an update request through openApi. The secondary
 * constructor fixes kind at 1.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function as Mapper
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfoUpdate
import com.drarano.uaprepository.setDeviceInfo
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 *  Maps device info into a device info update for the shared device, or reloads it by solsalix number.
 */
class DeviceInfoUpdater(val uiMetaInfo: UiMetaInfo, val viewModel: SharedDeviceViewModel, val kind: Int)
    : Mapper<Any, Any> {

    constructor(viewModel: SharedDeviceViewModel, uiMetaInfo: UiMetaInfo) : this(uiMetaInfo, viewModel, 1)

    override fun apply(it: Any): Any = when (kind) {
        0 -> {
            val deviceInfo = it as DeviceInfo
            // The UI name replaces the device's own name only when uid, idx and type are all 0;
            // for example, uid 0, idx 0 and type 1 keeps deviceInfo.deviceName.
            val deviceName = if (uiMetaInfo.uid == 0 && uiMetaInfo.idx == 0 && uiMetaInfo.type == 0) uiMetaInfo.name else deviceInfo.deviceName
            val metaInfo = deviceInfo.metaInfo
            viewModel.applyMetaInfo(deviceInfo, metaInfo, uiMetaInfo)
            val request = DeviceInfoUpdate.Request(deviceName, false, metaInfo, deviceInfo.solsalix_id)
            viewModel.openApi.setDeviceInfo(request)
        }
        1 -> {
            it as String
            viewModel.fetchDeviceInfo(uiMetaInfo.solsalixNo)
        }
        else -> {
            val deviceInfo = it as DeviceInfo
            val deviceName = if (uiMetaInfo.uid == 0 && uiMetaInfo.idx == 0 && uiMetaInfo.type == 0) uiMetaInfo.name else deviceInfo.deviceName
            val metaInfo = deviceInfo.metaInfo
            viewModel.applyMetaInfo(deviceInfo, metaInfo, uiMetaInfo)
            val request = DeviceInfoUpdate.Request(deviceName, false, metaInfo, deviceInfo.solsalix_id)
            viewModel.openApi.setDeviceInfo(request)
        }
    }
}
