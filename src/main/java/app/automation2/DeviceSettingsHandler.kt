/*
 * Takes results from camera setting reads and writes, folds them into the bound UiDevice's setting
 * object, and pushes the change through the shared view model's uiDevices live data. Each handler
 * is tied to one device, one view model and one callbackId. It implements several callback
 * interfaces at once, and callbackId picks which branch each entry point runs, so the same result
 * is parsed differently depending on the id the handler was created with. Most branches change
 * device.setting in place and then call refreshMutableLiveData or notifyLiveDataObservers on
 * uiDevices. Other branches hand the work to DeviceUtils, TimezoneLoader or the view model
 * instead, and vendor differences are handled by checking device.cameraVendor and reading
 * different map keys.
 */
package app.automation2

import app.media.AppUtils.notifyLiveDataObservers
import app.media.AppUtils.refreshMutableLiveData
import io.reactivex.rxjava3.functions.Consumer

import app.device.util.DeviceUtils
import app.media.AppUtils
import app.onvif.password.DeviceSettingCallback
import app.ui.SettingsHolder
import app.viewmodel.TimezoneLoader
import callback.BooleanCallback
import camera.BoolCallback
import camera.IntCallback
import camera.RecordSchedule
import camera.ScheduleCallback
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.FwUpdateStatus
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.model.CameraModel

/**
 * The callbackId is fixed at construction and is the only thing choosing a branch in onSchedule,
 * accept, onResponse, applyMicSetting, applyStatusLed and applyTimezone; methods that never read
 * it behave the same for every id.
 */
class DeviceSettingsHandler(
    val device: UiDevice,
    val viewModel: SharedDeviceViewModel,
    val callbackId: Int
) : BooleanCallback,
    BoolCallback,
    IntCallback,
    ScheduleCallback,
    Consumer<Any> {

    /**
     * Takes the view model first but only reorders the arguments and delegates to the primary
     * constructor.
     */
    constructor(
        viewModel: SharedDeviceViewModel,
        device: UiDevice,
        callbackId: Int
    ) : this(device, viewModel, callbackId)

    override fun onResult(result: Boolean) {
        // A false result does nothing; only true starts stream port configuration for this device.
        if (result) {
            DeviceUtils.configureStreamPort(
                viewModel,
                device
            )
        }
    }

    override fun onSchedule(schedule: RecordSchedule?) {
        when (callbackId) {
            11 -> {
                // A null schedule leaves the setting untouched and skips the refresh.
                schedule?.let { s ->
                    val currentSD = device.setting.sdCard
                    // Each motion or sound flag is true only when its value equals the string "1";
                    // "0", null or any other value gives false. When no sdCard exists yet, one is
                    // created with zero sizes so the recording flags are still stored.
                    device.setting.sdCard = currentSD?.copy(
                        isRecordingEnable = s.enabled,
                        isRecordByMotion = s.byMotion == "1",
                        isRecordBySound = s.bySound == "1"
                    ) ?: Setting.SDCard(
                        total = 0,
                        free = 0,
                        used = 0,
                        usedPercentage = 0,
                        isRecordingEnable = s.enabled,
                        isRecordByMotion = s.byMotion == "1",
                        isRecordBySound = s.bySound == "1"
                    )
                    viewModel.uiDevices.refreshMutableLiveData()
                }
            }
            else -> {
                schedule?.let { s ->
                    val currentSD = device.setting.sdCard
                    // Unlike id 11, a missing sdCard stays null here, so the schedule is dropped,
                    // but observers are still notified.
                    device.setting.sdCard = currentSD?.copy(
                        isRecordingEnable = s.enabled,
                        isRecordByMotion = s.byMotion == "1",
                        isRecordBySound = s.bySound == "1"
                    )
                    viewModel.uiDevices.notifyLiveDataObservers()
                }
            }
        }
    }

    override fun onValue(result: Int) {
        // Any value outside 1 to 3, including -1 from a failed read, maps to NotSupport.
        val switch = when (result) {
            1 -> Setting.NightVision.Switch.On
            2 -> Setting.NightVision.Switch.Off
            3 -> Setting.NightVision.Switch.Auto
            else -> Setting.NightVision.Switch.NotSupport
        }

        // The new switch is written only when there is no night vision setting yet or the current
        // one is NotSupport, so a supported existing value wins. Example: current On with result 2
        // stays On; current NotSupport with result 3 becomes Auto.
        device.setting.nightVision =
            if (device.setting.nightVision != null &&
                device.setting.nightVision?.switch != Setting.NightVision.Switch.NotSupport
            ) {
                device.setting.nightVision
            } else {
                Setting.NightVision(switch)
            }
        viewModel.uiDevices.refreshMutableLiveData()
    }

    /**
     * For ids 15 and 22 and the default branch, the event itself is never read.
     */
    override fun accept(event: Any) {
        when (callbackId) {
            15 -> {
                // The list entry is matched on solsaLixNo, uid and idx together, and no other way.
                // If nothing matches, the list stays unchanged.
                viewModel.uiDevices.value?.find {
                    it.solsaLixNo == device.solsaLixNo
                            && it.uid == device.uid
                            && it.idx == device.idx
                }?.apply {
                    // The matched entry in the list is changed in place rather than replaced.
                    isCheckingFWUpdate = false
                    fwUpdateStatus = FwUpdateStatus.Completed
                }

                // Runs whether or not a matching entry was found.
                viewModel.updateFirmwareInfo(null)
            }
            // For id 16 the event must be a Throwable; any other type makes the cast throw.
            16 -> {
                (event as Throwable).let {
                    viewModel.uiDevices.value
                        ?.find {
                            it.solsaLixNo == device.solsaLixNo
                                    && it.uid == device.uid
                                    && it.idx == device.idx
                        }?.apply {
                            isCheckingFWUpdate = false
                            // The status goes back to None so the entry no longer shows an update
                            // in progress; observers are then notified and the error is logged.
                            fwUpdateStatus = FwUpdateStatus.None
                        }

                    viewModel.uiDevices.notifyLiveDataObservers()
                    it.log()
                }
            }
            22 -> {
                DeviceUtils.scheduleFirmwareUpdateCheck(
                    viewModel,
                    device
                )
            }
            else -> {
                // Every id not listed above reloads the device by its solsaLixNo.
                viewModel.reloadDevice(device.solsaLixNo)
            }
        }
    }

    override fun onResponse(response: SettingsHolder) {
        when (callbackId) {
            1 -> {
                // The payload is read only when mode equals 200. For id 1, the refresh below still
                // runs when mode differs or the payload is null.
                if (response.mode == 200) {
                    response.payload?.let { payload ->
                        // A payload that is not a map ends the callback without a refresh
                        val inData = payload as? Map<*, *> ?: return
                        // ALPHA cameras report mirroring as "Mirror" equal to "3", and other
                        // vendors as lowercase "mirror" equal to "on"; any other value stores an
                        // unrotated setting.
                        if (device.cameraVendor == CameraModel.ALPHA) {
                            device.setting.rotate = Setting.Rotate(inData["Mirror"] == "3")
                        } else {
                            device.setting.rotate = Setting.Rotate(inData["mirror"] == "on")
                        }
                    }
                }

                viewModel.uiDevices.refreshMutableLiveData()
            }
            12 -> {
                // Parses the payload the same way as id 1, but refreshes only when mode is 200 and
                // the payload is non-null; a payload that is neither a HashMap nor null makes the
                // cast throw.
                if (response.mode == 200) {
                    (response.payload as HashMap<String, Any?>?)?.let { inData ->
                        val rot = if (device.cameraVendor == CameraModel.ALPHA) {
                            Setting.Rotate(inData["Mirror"] == "3")
                        } else {
                            Setting.Rotate(inData["mirror"] == "on")
                        }
                        device.setting.rotate = rot
                        viewModel.uiDevices.refreshMutableLiveData()
                    }
                }

            }
            14 -> {
                // The payload must be a HashMap or null, or the cast throws; the refresh runs only
                // on success.
                if (response.mode == 200) {
                    (response.payload as HashMap<String, Any?>?)?.let { inData ->
                        device.setting.cameraEnable =
                            inData["enable"] == "no"
                        viewModel.uiDevices.refreshMutableLiveData()
                    }
                }
            }
            else -> {
                if (response.mode == 200) {
                    (response.payload as HashMap<String, Any?>?)?.let { inData ->
                        val status = inData["status"].toString()

                        // A missing or non-String total or used counts as "0"; a non-numeric
                        // string makes toInt throw.
                        var total = inData["total"] as? String ?: "0"
                        var used = inData["used"] as? String ?: "0"
                        val available = total.toInt() - used.toInt()
                        // A zero total gives 0 percent instead of dividing by zero, and the
                        // product is taken as Long so used times 100 cannot overflow Int. Example:
                        // total "2048" and used "512" give available 1536 and percent 25.
                        val percent = if (total.toInt() == 0) {
                            0
                        } else {
                            (used.toLong() * 100 / total.toLong()).toInt()
                        }

                        // The status comes from toString, so a missing key becomes "null" and
                        // falls into NoDisk, as does any unlisted string.
                        val sdStatus = when (status) {
                            "full", "ready", "need_reinitialize", "recording" -> {
                                Setting.StorageStatus.Working
                            }
                            "formatting" -> {
                                Setting.StorageStatus.Formatting
                            }
                            else -> {
                                Setting.StorageStatus.NoDisk
                            }
                        }

                        val currentSDCard = device.setting.sdCard

                        // Sizes are divided by 1024 with integer division, which truncates: the
                        // example above stores total 2, free 1 and used 0. When an sdCard already
                        // exists, copy keeps its recording flags.
                        device.setting.sdCard = currentSDCard?.copy(
                            status = sdStatus,
                            total = total.toInt() / 1024,
                            free = available / 1024,
                            used = used.toInt() / 1024,
                            usedPercentage = percent
                        ) ?: Setting.SDCard(
                            status = sdStatus,
                            total = total.toInt() / 1024,
                            free = available / 1024,
                            used = used.toInt() / 1024,
                            usedPercentage = percent
                        )

                        // Every successful response in this branch also sets the stream type to
                        // SD.
                        device.streamType = UiDevice.StreamType.SD
                        viewModel.uiDevices.refreshMutableLiveData()
                    }
                }
            }
        }
    }

    fun applyMicSetting(transferData: HashMap<String, Any?>?) {
        when (callbackId) {
            4 -> {
                transferData?.also {
                    // For id 4, either "1" or "yes" counts as enabled for every vendor. A value
                    // that is neither a String nor null makes the cast throw, and a null map
                    // leaves mic unchanged.
                    val enable = (if (device.cameraVendor == CameraModel.ALPHA) {
                        transferData["AudioEnable"]
                    } else {
                        transferData["enable"]
                    } as String?).let { value -> value == "1" || value == "yes" }

                    device.setting.mic = Setting.Mic(enable)
                    viewModel.uiDevices.notifyLiveDataObservers()
                }
            }
            else -> {
                transferData?.also {
                    // Stricter than id 4: ALPHA needs exactly "1" and other vendors need exactly
                    // "yes".
                    if (device.cameraVendor == CameraModel.ALPHA) {
                        device.setting.mic =
                            Setting.Mic(transferData["AudioEnable"] == "1")
                    } else {
                        device.setting.mic =
                            Setting.Mic(transferData["enable"] == "yes")
                    }

                    viewModel.uiDevices.notifyLiveDataObservers()
                }
            }
        }
    }

    fun applyTimezone(timezone: HashMap<String, Any?>?) {
        when (callbackId) {
            2 -> {
                // A null or empty map is ignored. "timezone" is read first, and "TimeZoneIndex" is
                // read only when that key is absent.
                timezone?.takeIf { it.isNotEmpty() }?.also {
                    var tz = it["timezone"] as String?

                    if (tz == null) {
                        tz = it["TimeZoneIndex"] as String?
                    }

                    // Returns from applyTimezone without writing anything or refreshing.
                    if (tz.isNullOrEmpty()) return

                    // Timezone list of the table that belongs to the camera vendor
                    val items = when (device.cameraVendor.ordinal) {
                        // The table is picked by enum ordinal, so ordinals 0, 1 and 2 map to the
                        // APPRO, NIPCA and ALPHA lists according to CameraModel's declaration
                        // order. Any other ordinal, or a cachedTable that is null, leads to no
                        // change.
                        0 -> TimezoneLoader.cachedTable?.APPRO
                        1 -> TimezoneLoader.cachedTable?.NIPCA
                        2 -> TimezoneLoader.cachedTable?.ALPHA
                        else -> null
                    }

                    // Keeps the first item whose country list contains this index, then filters
                    // that list down to the matching entries, so country[0] below is the matched
                    // country.
                    val selected = items
                        ?.find { item ->
                            item.country.any { country -> country.index == tz }
                        }?.let { item ->
                            item.copy(country = item.country.filter { country -> country.index == tz })
                        }

                    // Without a match, nothing is written and there is no refresh.
                    selected?.also { tbl ->
                        device.setting.timezone = Setting.Timezone(
                            zone = tbl.timezone,
                            index = tbl.country[0].index,
                            country = tbl.country[0].name
                        )
                        viewModel.uiDevices.refreshMutableLiveData()
                    }
                }
            }
            else -> {
                timezone?.let { map ->
                    val indexTZ = (if (device.cameraVendor == CameraModel.APPRO) {
                        map["timezone"] as String?
                    } else {
                        map["TimeZoneIndex"] as String?
                    }) ?: "0"

                    // The lookup and any resulting setting update happen through
                    // DeviceSettingCallback; this branch issues no refresh of its own.
                    TimezoneLoader.findTimezoneForCountry(
                        device, indexTZ,
                        DeviceSettingCallback(device, indexTZ, viewModel)
                    )
                }
            }
        }
    }

    fun setMountType2(mode: Int) {
        // Only 2 selects Desktop; 1 and every other value, including -1, give Wall.
        val type = when (mode) {
            1 -> {
                Setting.MountType.Type.Wall
            }
            2 -> {
                Setting.MountType.Type.Desktop
            }
            else -> {
                Setting.MountType.Type.Wall
            }
        }

        device.setting.mountType = Setting.MountType(type)
        viewModel.uiDevices.refreshMutableLiveData()
    }

    fun applyLanraRa(transferData: HashMap<String, Any?>?) {
        transferData?.also {
            // Either "yes" or "1" counts as enabled, whatever the vendor.
            val enable = (if (device.cameraVendor == CameraModel.ALPHA) {
                transferData["LanraRaEnable"]
            } else {
                transferData["enable"]
            } as String?).let { value -> value == "yes" || value == "1" }

            // The value goes through toString and then toInt, so an Int value works, while a
            // missing key (which becomes "null") or non-numeric text throws NumberFormatException.
            val db = if (device.cameraVendor == CameraModel.ALPHA) {
                transferData["LanraRaDB"]
            } else {
                transferData["sensitivity"]
            }.toString().toInt()

            device.setting.lanraRa = Setting.LanraRa(enable, db)
            viewModel.uiDevices.refreshMutableLiveData()
        }
    }

    /**
     * Uses the same parsing and update as applyLanraRa and does not check callbackId.
     */
    fun applyLanraRaAlt(transferData: HashMap<String, Any?>?) {
        transferData?.also {
            val enable = (if (device.cameraVendor == CameraModel.ALPHA) {
                transferData["LanraRaEnable"]
            } else {
                transferData["enable"]
            } as String?).let { value -> value == "yes" || value == "1" }

            val db = if (device.cameraVendor == CameraModel.ALPHA) {
                transferData["LanraRaDB"]
            } else {
                transferData["sensitivity"]
            }.toString().toInt()

            device.setting.lanraRa = Setting.LanraRa(enable, db)
            viewModel.uiDevices.refreshMutableLiveData()
        }
    }

    fun applyStatusLed(transferData: HashMap<String, Any?>?) {
        when (callbackId) {
            6 -> {
                // For id 6, an empty map still writes a setting, and because "led" is absent the
                // LED is stored as off.
                transferData?.also {
                    device.setting.statusLed =
                        Setting.StatusLed(transferData["led"] == "on")
                    viewModel.uiDevices.refreshMutableLiveData()
                }
            }
            else -> {
                // For other ids, both null and empty maps leave the setting and the refresh
                // untouched.
                if (!transferData.isNullOrEmpty()) {
                    device.setting.statusLed = Setting.StatusLed(transferData["led"] == "on")
                    viewModel.uiDevices.refreshMutableLiveData()
                }
            }
        }
    }

    fun setTemperature2(unit: Int) {
        // Only 1 turns the switch on; 0, -1 and every other value turn it off.
        device.setting.temperature = Setting.Temperature(switch = unit == 1)
        viewModel.uiDevices.refreshMutableLiveData()
    }

    // The night mode read by NightModeRunnable, -1 when it failed.
    fun onModeResult(mode: Int) = onValue(mode)

    // The temperature unit read for the thermal detection feature, -1 when it failed.
    fun onSwitchResult(unit: Int) = setTemperature2(unit)

    fun setFishEye2(mode: Int) {
        // Values 1 to 6 select a view mode; anything else, -1 included, gives VM_NOT_SUPPORT.
        val fishEyeMode = when (mode) {
            1 -> {
                Setting.FishEye.Mode.VM_1O
            }
            2 -> {
                Setting.FishEye.Mode.VM_1R
            }
            3 -> {
                Setting.FishEye.Mode.VM_2P
            }

            4 -> {
                Setting.FishEye.Mode.VM_1O3R
            }
            5 -> {
                Setting.FishEye.Mode.VM_4R
            }
            6 -> {
                Setting.FishEye.Mode.VM_1P2R
            }
            else -> {
                Setting.FishEye.Mode.VM_NOT_SUPPORT
            }
        }

        // The new FishEye object replaces the previous one entirely.
        device.setting.fishEye = Setting.FishEye(fishEyeMode)
        viewModel.uiDevices.refreshMutableLiveData()
    }
}
