/*
 * Shows and saves a camera's motion settings: a 5x5 motion mask, a sensitivity seek bar and,
 * depending on the device's features and gen, switches for motion detection, recording to SD and
 * auto tracking. The device is looked up in SharedDeviceViewModel by the key_mac, key_uid and
 * key_idx arguments, and MotionSettingViewModel state is observed to fill the views.
 * onBeforeReload turns the 25-character grid string into the format the device expects and sends
 * it. Gen 2 devices get a single setting entry through the device manager, while gen 1 devices get
 * record-schedule and motion commands through a CameraClient. Other gens send nothing.
 */
package motion

import app.media.AppUtils.setDebouncedClick

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils.setOnCheckedChange
import app.util.Lazies

import app.binding.MotionSettingBinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import com.drarano.unify.model.Feature
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.motionSetting.MotionMaskView
import com.drarano.unify.ui.main.setting.motionSetting.MotionSettingViewModel

import app.geofence.ActionHandler

import java.util.HashMap
import java.util.Locale

import app.automation2.DeviceSettingsHandler
import app.automation2.Gen1MotionDetectionCallback


import app.media.AppUtils
import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice

import app.device.command.DeviceCommandThread


import camera.CameraClient
import camera.RecordSchedule

import app.ui.base.BaseFragment

import extensions.DeviceExtensions

import com.drarano.unify.model.CameraModel

import app.device2.SettingEntry

import app.wifi.ConfirmActionState

import app.setup2.SetupResultHandler

import app.spotlight.SeekBarListener

class MotionSettingFragment : BaseFragment<MotionSettingBinding>() {

    /**
     * Fragment-scoped through Koin's viewModel(), so it is created for this fragment alone; the
     * device that drives every gen and feature check here is read from it.
     */
    @JvmField
    val motionViewModelLazy: Lazy<MotionSettingViewModel> = viewModel()

    /**
     * Activity-scoped through Koin's sharedViewModel(), so device lookup, the device manager and
     * the device list are shared with other fragments of the same activity.
     */
    @JvmField
    val sharedDeviceViewModelLazy: Lazy<SharedDeviceViewModel> = sharedViewModel()

    /**
     * Reads the mask, sensitivity and switches, encodes the mask for the device, then dispatches
     * the commands. gen 1 needs motionEnabled, recordToSd and a vendor check. gen 2 needs only the
     * mask and sensitivity.
     */
    override fun onBeforeReload() {
        super.onBeforeReload()
        val binding = viewBinding
        val sharedViewModel = sharedDeviceViewModelLazy.value as SharedDeviceViewModel
        val device = motionViewModel().device
        val currentDevice = motionViewModel().device
        val motionMaskView = viewBinding.motionMaskView
        // An empty mask is sent as the whole area selected
        var mask: String = if (motionMaskView.maskString == "0000000000000000000000000") {
            "1111111111111111111111111"
        } else {
            motionMaskView.maskString
        }
        // Raw seek bar progress, sent unchanged as the sensitivity value on both gen paths.
        val sensitivity = binding.sbSensitivity.progress
        // Both switch values are null unless gen is 1; the gen 1 branch later defaults null to
        // false, and no other branch reads them.
        val recordToSd: Boolean? = if (motionViewModel().device?.gen == 1) {
            binding.swtRecordToSd.isChecked
        } else {
            null
        }
        val motionEnabled: Boolean? = if (motionViewModel().device?.gen == 1) {
            binding.swtMotionDetection.isChecked
        } else {
            null
        }
        val gen: Int? = currentDevice?.gen
        val maskHex: String
        // Picks the encoding: gen 2 expands to a 10x10 bit grid; gen 1 depends on the camera
        // vendor; a null or any other gen leaves maskHex empty.
        if (gen == null || gen != 1) {
            if (gen != null && gen == 2) {
                // Each cell of the 5x5 mask covers a 2x2 block of a 10x10 grid
                val bits = ByteArray(100)
                val length = mask.length
                for (i in 0 until length) {
                    val column = i % 5
                    // For i = 7 (row 1, column 2): index = (10 + 2) * 2 = 24, so bits 24, 25, 34
                    // and 35 are set. For i = 24: bits 88, 89, 98 and 99. The grid is stored
                    // row-major, ten bits per row.
                    var index = (i / 5 * 10 + column) * 2
                    val below = index + 10
                    val cell = mask[i]
                    if (cell == '1') {
                        bits[index] = 1
                        bits[index + 1] = 1
                        bits[below] = 1
                        index += 11
                        bits[index] = 1
                    } else if (cell == '0') {
                        bits[index] = 0
                        bits[index + 1] = 0
                        bits[below] = 0
                        index += 11
                        bits[index] = 0
                    }
                }
                // Builds the 100-character binary string in the same row-major order.
                var binary = ""
                for (i in 0 until 100) {
                    binary += if (bits[i].toInt() == 1) "1" else "0"
                }
                // If binaryToHex returns null, maskHex becomes empty.
                maskHex = DeviceExtensions.binaryToHex(binary)?.uppercase(Locale.getDefault()) ?: ""
            } else {
                // An empty maskHex is never sent for these gens, because the dispatch below
                // handles only gen 1 and gen 2.
                maskHex = ""
            }
        } else {
            if (currentDevice!!.cameraVendor == CameraModel.NIPCA) {
                // Each cell becomes FF or 00, and every row of five cells is repeated six times
                val builder = StringBuilder()
                var expanded = ""
                // Loops i from 1 to 25 over mask[i - 1]; column is 0 at i = 5, 10, ..., 25, the
                // end of each row. Row "10000" becomes "FF00000000", appended six times. Five rows
                // give 5 * 6 * 10 = 300 characters.
                for (i in 1 until 26) {
                    val column = i % 5
                    builder.append(if (mask[i - 1] == '1') "FF" else "00")
                    if (column == 0) {
                        for (repeat in 0 until 6) {
                            expanded += builder
                        }
                        builder.delete(0, builder.length)
                    }
                }
                // The 25-character grid is replaced by the expanded form, which is then uppercased
                // into maskHex below.
                mask = expanded
            } else if (currentDevice.cameraVendor == CameraModel.APPRO) {
                // Each row is packed into 32 bits, then the rows are repeated 3, 3, 4, 3 and 3 times
                val builder = StringBuilder()
                var expanded = ""
                try {
                    // The first cell of a row (column 1) and the last (column 0) take 7 bits, and
                    // the middle three take 6 bits. That gives 7+6+6+6+7 = 32 bits per row and 160
                    // bits in all.
                    for (i in 1 until 26) {
                        val column = i % 5
                        if (mask[i - 1] == '1') {
                            builder.append(if (column != 0 && column != 1) "111111" else "1111111")
                        } else {
                            builder.append(if (column != 0 && column != 1) "000000" else "0000000")
                        }
                    }
                    val hex = DeviceExtensions.binaryToHex(builder.toString()) ?: ""
                    // Each 32-bit row is read back as 8 hex characters at offset row * 8. The
                    // repeats of 3, 3, 4, 3 and 3 give 16 rows, so 128 characters.
                    for (row in 0 until 5) {
                        val start = row * 8
                        val rowHex = hex.substring(start, start + 8)
                        val repeatCount = if (row == 2) 4 else 3
                        for (repeat in 0 until repeatCount) {
                            expanded += rowHex
                        }
                    }
                } catch (e: Exception) {
                    // On any exception, such as a substring past the end of a short hex string,
                    // expanded keeps only the rows appended before it, and that partial string
                    // becomes the mask.
                    e.printStackTrace()
                }
                mask = expanded
            }
            // For other gen 1 vendors, the mask is still the 25-character grid string.
            // Locale.ENGLISH keeps the case mapping independent of the device's language.
            maskHex = mask.uppercase(Locale.ENGLISH)
        }
        // A null or unset auto-tracking state is sent as off.
        val autoTracking: Boolean = motionViewModel().autoTrackingState.value as Boolean? ?: false
        if (device != null) {
            // The cached mask is cleared before sending, on every gen path.
            device.setting.motionMask = null
            val deviceGen = device.gen
            if (deviceGen != 1) {
                if (deviceGen == 2) {
                    // A single entry addressed by uid and idx carries both the encoded mask and
                    // the sensitivity, so one setSettings call covers the whole change.
                    val entry = SettingEntry()
                    entry.uid = device.uid
                    entry.idx = device.idx
                    entry.type = 27
                    entry.metadata.put("mask", maskHex)
                    entry.metadata.put("value", sensitivity)
                    val list = listOf(entry)
                    device.setting.motionMask = null
                    // Observers are notified before the settings go out, so the loading state is
                    // in place while the device manager works.
                    AppUtils.startLoading(sharedViewModel.loadingState)
                    val mac = device.mac
                    sharedViewModel.deviceManager.setSettings(mac, list, null)
                    // Auto tracking is sent as a separate command, and only for devices that list
                    // AUTOTRACK.
                    if (device.feature.contains(Feature.AUTOTRACK)) {
                        app.util.DeviceCommands.sendAutoTracking(sharedViewModel, device, autoTracking)
                    }
                }
            } else {
                val motionOn: Boolean = motionEnabled ?: false
                val recordOn: Boolean = recordToSd ?: false
                // One client serves both the record-schedule command and the motion command below.
                val client = CameraClient(device.toBaseExInfo(), device.cameraVendor)
                // The record schedule is sent only for SD-capable devices without
                // LOCAL_RECORDINGMANAGER.
                if (device.feature.contains(Feature.SD_CARD_ACCESS)
                    && !device.feature.contains(Feature.LOCAL_RECORDINGMANAGER)) {
                    val schedule = RecordSchedule()
                    // Motion recording is "1" only when both switches are on. soundRecord is set
                    // to "0" only in that case; otherwise it keeps whatever RecordSchedule starts
                    // with.
                    if (motionOn && recordOn) {
                        schedule.motionRecord = "1"
                        schedule.soundRecord = "0"
                    } else {
                        schedule.motionRecord = "0"
                    }
                    // With SOUND_DETECTION, the schedule is disabled only when motion and sound
                    // recording are both "0". Without it, motion recording alone decides. Either
                    // way, scheduled is false.
                    if (device.feature.contains(Feature.SOUND_DETECTION)) {
                        if (schedule.motionRecord == "0" && schedule.soundRecord == "0") {
                            schedule.disabled = "1"
                            schedule.scheduled = false
                            schedule.enabled = false
                        } else {
                            schedule.disabled = "0"
                            schedule.scheduled = false
                            schedule.enabled = true
                        }
                    } else {
                        if (schedule.motionRecord == "0") {
                            schedule.disabled = "1"
                            schedule.scheduled = false
                            schedule.enabled = false
                        } else {
                            schedule.disabled = "0"
                            schedule.scheduled = false
                            schedule.enabled = true
                        }
                    }
                    // The schedule's own query gets the SD and USB targets appended.
                    val query = schedule.toQueryString() + "&toSD=1&toUSB=1"
                    val handler = DeviceSettingsHandler(device, sharedViewModel, 20)
                    val recordApi = client.recordApi
                    DeviceCommandThread(recordApi, query, handler, 8).start()
                }
                // PIR devices send their mask only when motion is on. The vendor is read from
                // device.cameraVendor here, but from motionApi.vendor in the non-PIR branch.
                val hasPir = device.feature.contains(Feature.PIR)
                val alpha = CameraModel.ALPHA
                if (hasPir) {
                    val hashMap = HashMap<String, String>()
                    // ALPHA cameras use the MotionDetection* keys with "1"/"0" flags. Other
                    // vendors use enable, sensitivity and mbmask with "yes"/"no", plus a pir flag.
                    if (motionOn) {
                        if (device.cameraVendor == alpha) {
                            hashMap.put("MotionDetectionEnable", "1")
                            hashMap.put("MotionDetectionSensitivity", "" + sensitivity)
                            hashMap.put("MotionDetectionBlockSet", maskHex)
                        } else {
                            hashMap.put("enable", "yes")
                            hashMap.put("sensitivity", "" + sensitivity)
                            hashMap.put("mbmask", maskHex)
                            hashMap.put("pir", "yes")
                        }
                    } else if (device.cameraVendor == alpha) {
                        hashMap.put("MotionDetectionEnable", "0")
                    } else {
                        hashMap.put("enable", "no")
                        hashMap.put("pir", "no")
                    }
                    val callback = Gen1MotionDetectionCallback(client, device, sharedViewModel)
                    val motionApi = client.motionApi
                    DeviceCommandThread(motionApi, hashMap, callback, 4).start()
                } else {
                    // For non-PIR devices, the same callback is wrapped in a SetupResultHandler on
                    // both the early-return and the normal send.
                    val callback = Gen1MotionDetectionCallback(client, device, sharedViewModel)
                    val motionApi = client.motionApi
                    val hashMap = HashMap<String, String>()
                    if (motionOn) {
                        if (motionApi.vendor == alpha) {
                            hashMap.put("MotionDetectionEnable", "1")
                            hashMap.put("MotionDetectionSensitivity", "" + sensitivity)
                        } else {
                            hashMap.put("enable", "yes")
                            hashMap.put("sensitivity", "" + sensitivity)
                        }
                        // With motion on, an empty mask ends the save here: the command is sent
                        // without a mask, so the camera keeps the one it has.
                        if (maskHex.isEmpty()) {
                            DeviceCommandThread(motionApi, hashMap, SetupResultHandler(motionApi, callback), 4).start()
                            return
                        }
                        if (motionApi.vendor == alpha) {
                            hashMap.put("MotionDetectionBlockSet", maskHex)
                        } else {
                            hashMap.put("mbmask", maskHex)
                        }
                    } else {
                        if (motionApi.vendor == alpha) {
                            hashMap.put("MotionDetectionEnable", "0")
                        } else {
                            hashMap.put("enable", "no")
                        }
                        if (motionApi.vendor == alpha) {
                            hashMap.put("MotionDetectionBlockSet", maskHex)
                            hashMap.put("MotionDetectionSensitivity", "" + sensitivity)
                        } else {
                            hashMap.put("mbmask", maskHex)
                            hashMap.put("sensitivity", "" + sensitivity)
                        }
                    }
                    val resultHandler = SetupResultHandler(motionApi, callback)
                    DeviceCommandThread(motionApi, hashMap, resultHandler, 4).start()
                }
            }
        }
    }

    /**
     * Inflates the layout and resolves every required child by id, in a fixed order, before
     * building the binding.
     */
    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): MotionSettingBinding {
        val view = inflater.inflate(2131493079, group, false)
        // id always holds the id being looked up, so when a lookup fails the exception below names
        // the missing view.
        var id = 2131296400
        run lookup@{
            val btnSave = ViewBindings.findChildViewById<Button>(view, id) ?: return@lookup
            id = 2131296775
            // Lookups whose result is discarded only check that the view exists; the binding is
            // built from the named views alone.
            ViewBindings.findChildViewById<View>(view, id) ?: return@lookup
            id = 2131297018
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
            id = 2131297440
            val layoutAutoTracking = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@lookup
            id = 2131297474
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@lookup
            id = 2131297544
            val layoutMotionDetection = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@lookup
            id = 2131297545
            val layoutSdRecording = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@lookup
            id = 2131297688
            val groupMotionZone = ViewBindings.findChildViewById<Group>(view, id) ?: return@lookup
            id = 2131297689
            val motionMaskView = ViewBindings.findChildViewById<MotionMaskView>(view, id) ?: return@lookup
            id = 2131297690
            val motionGroup = ViewBindings.findChildViewById<Group>(view, id) ?: return@lookup
            id = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
            id = 2131297937
            val sbSensitivity = ViewBindings.findChildViewById<SeekBar>(view, id) ?: return@lookup
            id = 2131298040
            val swtAutoTracking = ViewBindings.findChildViewById<Switch>(view, id) ?: return@lookup
            id = 2131298051
            val swtMotionDetection = ViewBindings.findChildViewById<Switch>(view, id) ?: return@lookup
            id = 2131298052
            val swtRecordToSd = ViewBindings.findChildViewById<Switch>(view, id) ?: return@lookup
            id = 2131298120
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298124
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298126
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298146
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298184
            ViewBindings.findChildViewById<View>(view, id) ?: return@lookup
            id = 2131298250
            val tvDetectionDescription = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298258
            val tvAutoTracking = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298619
            val tvSensitivity = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298620
            val tvDetectionLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298674
            val tvDetectionTitle = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131298790
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
            id = 2131298791
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
            // Reached only when every lookup succeeds; the root must be a ConstraintLayout, or the
            // cast throws.
            return MotionSettingBinding(
                view as ConstraintLayout, btnSave,
                layoutAutoTracking, layoutMotionDetection, layoutSdRecording, groupMotionZone, motionMaskView,
                motionGroup, sbSensitivity, swtAutoTracking, swtMotionDetection, swtRecordToSd,
                tvDetectionDescription, tvAutoTracking, tvSensitivity, tvDetectionLabel, tvDetectionTitle)
        }
        // Reached only by an early return@lookup, with id still set to the view that was not
        // found.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so only a missing arguments bundle gives a null
     * uid or idx. The result goes to the FragmentAction callback rather than being returned.
     */
    override fun onCreateViewHook() {
        val sharedViewModel = sharedDeviceViewModelLazy.value as SharedDeviceViewModel
        val mac = arguments?.getString("key_mac")
        val uid = arguments?.getInt("key_uid")
        sharedViewModel.findDevice(mac, uid, arguments?.getInt("key_idx"), FragmentAction(this, 0))
    }

    /**
     * Each LiveData gets a FragmentAction with its own index. Auto-tracking state is observed only
     * if the device already lists AUTOTRACK when this runs; a null device skips it.
     */
    override fun setupViews() {
        motionViewModel().motionSensitivityState.observe(this, FragmentAction(this, 2))
        motionViewModel().motionRegionState.observe(this, FragmentAction(this, 1))
        val device = motionViewModel().device
        if (device?.feature?.contains(Feature.AUTOTRACK) == true) {
            motionViewModel().autoTrackingState.observe(this, FragmentAction(this, 3))
        }
        motionViewModel().motionScheduleState.observe(this, FragmentAction(this, 4))
        motionViewModel().motionEnabledState.observe(this, FragmentAction(this, 5))
    }

    /**
     * Looks up the device, requests its current motion settings, shows or hides feature-dependent
     * rows, and wires the save button, seek bar and auto-tracking switch.
     */
    override fun setupListeners() {
        val binding = viewBinding
        val sharedLazy = sharedDeviceViewModelLazy
        val sharedViewModel = sharedLazy.value as SharedDeviceViewModel
        val mac = arguments?.getString("key_mac")
        val uid = arguments?.getInt("key_uid")
        // With a null callback, findDevice's return value is used directly. A null device skips
        // loading the settings.
        val device = sharedViewModel.findDevice(mac, uid, arguments?.getInt("key_idx"), null)
        if (device != null) {
            // The ActionHandler is handed the binding, so the loaded settings can be written into
            // these views.
            DeviceExtensions.loadMotionSetting(
                sharedLazy.value as SharedDeviceViewModel, device, true, ActionHandler(this, 8, binding))
        }
        val currentDevice = motionViewModel().device
        if (currentDevice?.feature?.contains(Feature.AUTOTRACK) == true) {
            AppUtils.showView(binding.tvAutoTracking)
            AppUtils.showView(binding.layoutAutoTracking)
        } else {
            AppUtils.hideView(binding.tvAutoTracking)
            AppUtils.hideView(binding.layoutAutoTracking)
        }
        // The motion and SD rows appear only on gen 1 devices with the matching feature; that is
        // also the only case where onBeforeReload reads those switches.
        val motionDetectionVisible = motionViewModel().device?.gen == 1
            && motionViewModel().device?.feature?.contains(Feature.MOTION_DETECTION) == true
        AppUtils.setViewVisible(binding.layoutMotionDetection, motionDetectionVisible)
        val sdRecordingVisible = motionViewModel().device?.gen == 1
            && motionViewModel().device?.feature?.contains(Feature.SD_CARD_ACCESS) == true
        AppUtils.setViewVisible(binding.layoutSdRecording, sdRecordingVisible)
        // The motion zone is hidden both when the device lacks FULL_MOTION_ZONE's opposite (it
        // lists FULL_MOTION_ZONE) and when the device or its features are null.
        val motionZoneVisible =
            motionViewModel().device?.feature?.let { !it.contains(Feature.FULL_MOTION_ZONE) } == true
        AppUtils.setViewVisible(binding.groupMotionZone, motionZoneVisible)
        val motionMaskView = binding.motionMaskView
        // The 5x5 grid matches the 25 characters that onBeforeReload reads from maskString.
        motionMaskView.setLandCount(5)
        motionMaskView.setPortCount(5)
        // Taps within 500 ms of the previous one are ignored, so one save press starts one save.
        binding.btnSave.setDebouncedClick(500L, BindingAction(binding, 0))
        val sbSensitivity = binding.sbSensitivity
        sbSensitivity.setOnSeekBarChangeListener(SeekBarListener(2, BindingAction(binding, 1)))
        binding.swtAutoTracking.setOnCheckedChange(FragmentAction(this, 6))
        // Devices with PERSON_DETECTION get a different title, description and label text for the
        // detection section.
        if (motionViewModel().device?.feature?.contains(Feature.PERSON_DETECTION) == true) {
            binding.tvDetectionTitle.text = getString(2131756697)
            binding.tvDetectionDescription.text = getString(2131756703)
            binding.tvDetectionLabel.text = getString(2131756698)
        }
    }

    /**
     * Property form of motionViewModel(), resolving the same lazy.
     */
    val motionViewModel: MotionSettingViewModel get() = motionViewModel()

    /**
     * The first call creates the view model through the lazy, and later calls return that same
     * instance.
     */
    fun motionViewModel(): MotionSettingViewModel {
        return motionViewModelLazy.value as MotionSettingViewModel
    }
}

// The device list under the name the gen 2 save reads it by: with the mask cleared, telling its
// observers shows the setting as loading until the device's answer fills it again (as the
// DeviceCommands setters do).
private val SharedDeviceViewModel.loadingState get() = uiDevices
/**
 * Declared on AppUtils so the call reads as AppUtils.startLoading(...). It only passes the
 * LiveData to notifyLiveDataObservers and sets no new value.
 */
private fun AppUtils.startLoading(devices: MutableLiveData<List<UiDevice>>) =
    notifyLiveDataObservers(devices)
