/*
 * Shows and saves a device's sound-detection settings: a detection switch, a record-by-sound
 * switch and a live level view whose chosen dB becomes the sensitivity. The device is found
 * through the shared view model from the mac, uid and idx arguments. Its stored flags seed this
 * screen's LiveData, which the views observe. Switch changes and level callbacks write back into
 * that LiveData, so it holds the pending values. Before a reload those values become device
 * commands run on background threads: a record schedule for some SD-card devices, and a
 * vendor-specific settings map.
 */
package lanraRa

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup

import app.ui.base.BaseFragment
import binding.FragmentSoundDetectionBinding
import camera.RecordSchedule
import camera.SettingsController
import app.device.command.DeviceCommandThread
import app.automation2.DeviceSettingsHandler
import app.automation2.DeviceWidgetHandler
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.setViewVisible

import com.drarano.unify.model.CameraModel

import com.drarano.unify.model.Feature
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaViewModel
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaView
import com.drarano.unify.model.UiDevice
import config.BaseExInfo

import org.koin.androidx.viewmodel.ext.android.viewModel

class LanraRaFragment :
    BaseFragment<FragmentSoundDetectionBinding>(), DbLevelListener {
    private val viewModel: LanraRaViewModel by viewModel()
    /**
     * Scoped to the host activity; it resolves the device here and is handed to the settings
     * handler when saving.
     */
    private val sharedViewModel: SharedDeviceViewModel by sharedViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSoundDetectionBinding =
        FragmentSoundDetectionBinding.inflate(inflater, container, false)

    override fun onCreateViewHook() {
        // The device is applied only inside this callback, so until it runs uiDevice stays null
        // and both setupListeners and onBeforeReload return early.
        sharedViewModel.findDevice(
            arguments?.getString("key_mac"),
            arguments?.getInt("key_uid"),
            arguments?.getInt("key_idx")
        ) {
            it.getValue()?.let { device ->
                viewModel.uiDevice = device
                // A missing lanraRa or sdCard setting counts as off, so each switch starts
                // unchecked rather than null.
                viewModel.levelLiveData.setValue((device.setting.lanraRa?.switch == true))
                viewModel.settingLiveData.setValue((device.setting.sdCard?.isRecordBySound == true))
            }
        }
    }

    override fun setupViews() {
        viewModel.levelLiveData.observeLiveData(this) {
            // Null values are skipped so the switch keeps its current state.
            if (it == null) return@observeLiveData
            viewBinding.swtLanraRa.isChecked = it
        }
        viewModel.settingLiveData.observeLiveData(this) {
            if (it == null) return@observeLiveData
            viewBinding.swtSoundRecording.isChecked = it
        }
        viewModel.sensitivityLiveData.observeLiveData(this) {
            viewBinding.tvDb.text = "$it dB"
        }
    }

    override fun setupListeners() {
        val binding = viewBinding
        // Nothing is wired unless the device is already known and has both a upnp address and a
        // stream port.
        val uiDevice = viewModel.uiDevice ?: return
        val upnpIp = uiDevice.upnpIp
        if (upnpIp != null) {
            val streamPort = uiDevice.streamPort
            if (streamPort == null) {
                return
            }
            // The level view gets the device, the address as its label and the stream port as
            // lastIndex, and it handles its own touches. It is then handed to a SoundLevelTask on
            // a new thread.
            val views = binding.lanraRaView as LanraRaView
            views.setUiDevice(uiDevice)
            views.setLabel(upnpIp)
            views.lastIndex = streamPort
            views.setOnTouchListener(views)
            views.values = ArrayList(10)
            views.paint = Paint()
            Paint()
            Thread(SoundLevelTask(views)).start()
            // Registering this fragment routes each level change to onDbLevelChanged.
            views.setOndBLevelListener(this)
            // The starting threshold is the stored sensitivity, or 50 when the device has none.
            val defaultValue = viewModel.uiDevice?.setting?.lanraRa?.sensitivity ?: 50
            views.setNewDBValue(defaultValue)
            binding.swtLanraRa.setOnCheckedChange {
                viewModel.levelLiveData.setValue(it)
            }
            binding.swtSoundRecording.setOnCheckedChange {
                viewModel.settingLiveData.setValue(it)
            }
            val features = viewModel.uiDevice?.feature
            val visible = features != null && features.contains(Feature.SD_CARD_ACCESS)
            // The SD-card section appears only when the device lists SD_CARD_ACCESS.
            setViewVisible(binding.sdCardLayout, visible)
        }
    }

    override fun onBeforeReload() {
        val sharedViewModel = sharedViewModel
        val device = viewModel.uiDevice ?: return
        // Missing LiveData values fall back to off, 70 dB and no recording by sound.
        val isOpen = viewModel.levelLiveData.value ?: false
        val sensitivity = viewModel.sensitivityLiveData.value ?: 70
        val isRecordBySound = viewModel.settingLiveData.value ?: false
        val baseExInfo = device.toBaseExInfo()
        val vendor = device.cameraVendor
        // Both controllers share the device info and vendor. Only the named one sends the settings
        // map; the other sends the schedule query.
        val settingsController = SettingsController().also {
            it.setBaseExInfo(baseExInfo)
            it.setVendor(vendor)
            it.setControllerName("LanraRaController")
        }
        val fuelController = SettingsController().also {
            it.setBaseExInfo(baseExInfo)
            it.setVendor(vendor)
        }
        ArrayList<Any>()
        val features = device.feature
        // Devices with an SD card but without the local recording manager get their record schedule updated
        if (features.contains(Feature.SD_CARD_ACCESS) && !features.contains(Feature.LOCAL_RECORDINGMANAGER)) {
            val recordSchedule = RecordSchedule()
            // Sound recording is requested only when detection and record-by-sound are both on.
            // For example, true and true give bySound "1" and byMotion "0". Otherwise only bySound
            // is set to "0" and byMotion keeps its default.
            if (isOpen && isRecordBySound) {
                recordSchedule.bySound = "1"
                recordSchedule.byMotion = "0"
            } else {
                recordSchedule.bySound = "0"
            }
            val feature = device.feature
            if (feature.contains(Feature.MOTION_DETECTION)) {
                val byMotion = recordSchedule.byMotion
                val bySound = recordSchedule.bySound
                // With motion detection, recording falls back to continuous only when neither
                // trigger is "0"-free, i.e. both are "0"; any active trigger gives enabled true
                // and continuous "0".
                if (byMotion == "0" && bySound == "0") {
                    recordSchedule.continuous = "1"
                    recordSchedule.scheduled = false
                    recordSchedule.enabled = false
                } else {
                    recordSchedule.continuous = "0"
                    recordSchedule.scheduled = false
                    recordSchedule.enabled = true
                }
            } else {
                val bySound = recordSchedule.bySound
                if (bySound == "0") {
                    recordSchedule.continuous = "1"
                    recordSchedule.scheduled = false
                    recordSchedule.enabled = false
                } else {
                    recordSchedule.continuous = "0"
                    recordSchedule.scheduled = false
                    recordSchedule.enabled = true
                }
            }
            // The schedule query also asks the device to record to both SD and USB.
            val query = recordSchedule.toQueryString() + "&toSD=1&toUSB=1"
            DeviceCommandThread(
                fuelController,
                query,
                DeviceWidgetHandler(23),
                8
            ).start()
        }
        val hashMap = hashMapOf<String, String>()
        val vendor1 = device.cameraVendor
        // Key names and value forms differ by vendor. With detection on and sensitivity 70, ALPHA
        // gets LanraRaEnable=1 and LanraRaDB=70; any other vendor gets enable=yes and
        // sensitivity=70.
        if (vendor1 == CameraModel.ALPHA) {
            hashMap.put("LanraRaEnable", if (isOpen) "1" else "0")
            hashMap.put("LanraRaDB", sensitivity.toString())
        } else {
            hashMap.put("enable", if (isOpen) "yes" else "no")
            hashMap.put("sensitivity", sensitivity.toString())
        }
        DeviceCommandThread(
            settingsController,
            hashMap,
            DeviceSettingsHandler(device, sharedViewModel, 0),
            10
        ).start()
    }

    /**
     * The level view calls this with the chosen dB. It stores that as the pending sensitivity and
     * also sets the label directly.
     */
    override fun onDbLevelChanged(level: Int) {
        viewModel.sensitivityLiveData.setValue(level)
        viewBinding.tvDb.text = "$level dB"
    }
}

// The level view's properties under the setter names the screen wires it by.
private fun LanraRaView.setUiDevice(device: UiDevice) { uiDevice = device }
private fun LanraRaView.setLabel(text: String) { label = text }
private fun LanraRaView.setOndBLevelListener(listener: DbLevelListener) { ondBLevelListener = listener }

// The controller's config and log tag under the names the save sets them by.
private fun SettingsController.setBaseExInfo(info: BaseExInfo) = setBaseInfo(info)
private fun SettingsController.setControllerName(name: String) = setName(name)
