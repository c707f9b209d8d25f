/*
 * Writes pan/tilt results and preset lists into device settings once a PTZ call reports success,
 * then refreshes uiDeviceList so observers see the change. onResult writes to the device it holds.
 * The other two handlers write to the list entry whose solsaLixNo matches that device, which may
 * be a different object. On failure nothing is written or refreshed.
 */
package app.automation2

import app.media.AppUtils.refreshMutableLiveData
import app.media.AppUtils
import camera.BoolCallback
import com.drarano.unify.model.PtzInfo
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class Gen1PtzCallback(
    private val ptzInfo: PtzInfo,
    private val viewModel: SharedDeviceViewModel,
    private val uiDevice: UiDevice):
    BoolCallback {
    // The same callback with the view model first, as DeviceUtils.configureStreamPort passes it.
    constructor(viewModel: SharedDeviceViewModel, ptzInfo: PtzInfo, uiDevice: UiDevice) : this(ptzInfo, viewModel, uiDevice)

    /**
     * The third Ptz value is always 0 here.
     */
    override fun onResult(success: Boolean) {
        if (success) {
            uiDevice.setting.ptz =
                Setting.Ptz(
                    ptzInfo.pan,
                    ptzInfo.tilt,
                    0
                )

            viewModel.uiDeviceList.refreshMutableLiveData()
        }
    }

    fun onPtzPosition(success: Boolean) {
        val data = viewModel.uiDeviceList
        // Looks up the listed entry by solsaLixNo. If none matches, nothing is set, but the list is
        // still refreshed.
        val options = data.value?.find { it.solsaLixNo == uiDevice.solsaLixNo }?.setting
        if (success) {
            options?.ptz =
                Setting.Ptz(
                    ptzInfo.pan,
                    ptzInfo.tilt,
                    0
                )
            data.refreshMutableLiveData()
        }
    }

    fun onPresetList(success: Boolean) {
        if (success) {
            val presetList = mutableListOf<Setting.PtzPreset.Preset>()
            // Each preset keeps its order, pan, tilt and name, with both other fields set to 0.
            ptzInfo.presets.forEach { preset ->
                presetList.add(
                    Setting.PtzPreset.Preset(
                        0,
                        preset.pan,
                        preset.tilt,
                        0,
                        preset.presetName
                    )
                )
            }

            val data = viewModel.uiDeviceList
            val options = data.value?.find { it.solsaLixNo == uiDevice.solsaLixNo }?.setting
            // The whole preset list is replaced, not merged.
            options?.ptzPreset =Setting.PtzPreset( presetList)
            data.refreshMutableLiveData()
        }
    }
}
