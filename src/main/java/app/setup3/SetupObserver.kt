/*
 * Handles result callbacks for SetupLoadingFragment2, chosen by mode: 0 takes the binding result,
 * 1 the device-info result, 2 a reset flag, and any other mode a loaded device list. On
 * device-info success it cancels the binding timer and fetches the device list with a new mode 3
 * instance, so list handling follows that step. The list handler finds the main device by target
 * MAC, sends setup commands to it, builds UiMetaInfo entries and hands them to the device model
 * with a LoadingFragmentAction as completion. Failures show a one-button dialog whose action is
 * LoadingFragmentAction with a mode number, and mode 2 reads and writes the fragment's navigated
 * flag.
 */
package app.setup3

import android.util.Log
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.converter.DeviceConverter
import app.util.DeviceCommands
import app.devicemanage.SortListData
import com.drarano.uaprepository.model.MetaInfo
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random

class SetupObserver(
    @JvmField val fragment: SetupLoadingFragment2,
    @JvmField val mode: Int
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // Binding result
                when (value as TimedResult?) {
                    // LOADING does nothing; null and any other result fall into else and show the
                    // failure dialog.
                    TimedResult.LOADING -> {
                    }
                    TimedResult.SUCCESS -> {
                        // Wi-Fi extender models pass 30 to refreshDeviceList; other models use its
                        // default argument.
                        if (fragment.getSetupModel().isWifiExtenderModel()) {
                            fragment.getSetupModel().refreshDeviceList(30)
                        } else {
                            fragment.getSetupModel().refreshDeviceList()
                        }
                    }
                    else -> {
                        val dialogController = fragment.dialogController
                        val title = fragment.getString(2131756000)
                        val okText = fragment.getString(2131757169)
                        // The OK button runs LoadingFragmentAction mode 0; the device-info failure
                        // below uses mode 1.
                        val okButton = PositiveButton(2, LoadingFragmentAction(fragment, 0), okText)
                        val dialog = DialogCondition(title, "Binding failed", okButton)
                        (dialogController as MainActivity).showDialog(dialog)
                    }
                }
            }
            1 -> {
                // Device info result
                when (value as SimpleResult?) {
                    // Null and any result other than SUCCESS or FAILED fall into else and do
                    // nothing.
                    SimpleResult.SUCCESS -> {
                        // Wi-Fi details are stored only when setup needs Wi-Fi and setupWifiInfo
                        // is present. The serialized text goes to the repository, and the list
                        // handler later calls readSavedWifiInfo under the same mNeedSetWifi
                        // condition.
                        if (fragment.getSetupModel().setupCoordinator.getSetupData().mNeedSetWifi) {
                            val model = fragment.getSetupModel()
                            val wifiInfo = model.setupWifiInfo
                            if (wifiInfo != null) {
                                val json = (model.serializerLazy.value as L9.I).a(WifiSetupInfo::class.java).d(wifiInfo)
                                model.repository.saveSetupWiFiInfo(json)
                            }
                        }
                        // The binding timer is cancelled before the list is fetched; the mode 3
                        // observer passed here then handles the list.
                        fragment.getSetupModel().bindingTimer.cancel()
                        fragment.getDeviceModel().fetchDeviceList(SetupObserver(fragment, 3))
                    }
                    SimpleResult.FAILED -> {
                        val dialogController = fragment.dialogController
                        val title = fragment.getString(2131756000)
                        val okText = fragment.getString(2131757169)
                        val okButton = PositiveButton(2, LoadingFragmentAction(fragment, 1), okText)
                        val dialog = DialogCondition(title, "No device info found", okButton)
                        (dialogController as MainActivity).showDialog(dialog)
                    }
                    else -> {
                    }
                }
            }
            2 -> {
                // The previous navigated value is compared with the new one before it is
                // overwritten, so only a change from true to false marks binding done and
                // auto-selects a device.
                val resetState = value as Boolean?
                if (fragment.navigated && resetState == false) {
                    fragment.getSetupModel().bindDoneLiveData.value = true
                    SetupLoadingFragment2.autoSelectDevice(fragment)
                }
                // The !! throws NullPointerException when the value is null, after the check above
                // has already run.
                fragment.navigated = resetState!!
            }
            else -> {
                // Device list loaded: update the device meta info
                val devices = value as List<UiDevice>
                val accountInfoModel = fragment.scanModel.value as SharedAccountInfoViewModel
                val sortListData = ArrayList<SortListData>()
                for (device in devices) {
                    val deviceType = device.deviceType.value
                    sortListData.add(SortListData(device, deviceType, -1, true))
                }
                // Widget shortcuts are refreshed only for a non-empty list; each entry passes the
                // device type, -1 and true.
                if (sortListData.size > 0) {
                    accountInfoModel.refreshWidgetShortcuts(sortListData, null)
                }
                // The main device is the first entry with the target MAC, uid 0 and idx 0;
                // getTargetMac is called again for each entry tested.
                val mainDevice = devices.firstOrNull {
                    it.mac == fragment.getSetupModel().getTargetMac() && it.uid == 0 && it.idx == 0
                }
                val setupData = fragment.getSetupModel().setupCoordinator.getSetupData()
                // With no main device, the handler logs, binds to the Wi-Fi network with
                // LoadingFragmentAction mode 3, and skips every step below.
                if (mainDevice == null) {
                    Log.e("updateDeviceInfo", "Device info not found!!!")
                    fragment.getSetupModel().bindToWifiNetwork(fragment.requireContext(), LoadingFragmentAction(fragment, 3))
                }
                if (mainDevice != null) {
                    // sameMacDevices holds every entry sharing the target MAC, and mainMacDevices
                    // keeps only those with uid 0, so two or more uid 0 channels set
                    // hasMultipleChannels.
                    val sameMacDevices = devices.filter { it.mac == fragment.getSetupModel().getTargetMac() }
                    val mainMacDevices = devices.filter {
                        it.mac == fragment.getSetupModel().getTargetMac() && it.uid == 0
                    }
                    val hasMultipleChannels = mainMacDevices.size > 1
                    val timeStr: String
                    if (fragment.getSetupModel().isModel2802KTOrH100()) {
                        // Seven minutes from now
                        val time = System.currentTimeMillis() + 420000
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = time
                        // Calendar.HOUR_OF_DAY is the 24-hour field (0–23). At 13:58, seven minutes later
                        // formats as "14:05".
                        timeStr = String.format(Locale.ENGLISH, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                    } else {
                        // A random quarter hour between 02:00 and 04:15
                        val minutes = Random.nextInt(150) / 15 * 15 + 120
                        // nextInt(150) yields 0 to 149, and dividing by 15 then multiplying back
                        // rounds down to a quarter hour. So 97 gives 90, then 210 minutes,
                        // formatted as "03:30".
                        timeStr = String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60)
                    }
                    // Anti-flicker is set by country only for devices with that feature;
                    // ONVIF_ON_OFF devices get setVideoFlip with false.
                    if (mainDevice.feature.contains(Feature.ANTI_FLICKER)) {
                        DeviceCommands.setAntiFlickerByCountry(fragment.getDeviceModel(), mainDevice)
                    }
                    if (mainDevice.feature.contains(Feature.ONVIF_ON_OFF)) {
                        DeviceCommands.setVideoFlip(fragment.getDeviceModel(), mainDevice, false, null)
                    }
                    if (mainDevice.isCamera) {
                        val model = fragment.getSetupModel()
                        // For cameras, the selected profile stored under a key built from
                        // solsaLixNo, uid and idx is set to -1.
                        val profileKey = mainDevice.solsaLixNo + mainDevice.uid + mainDevice.idx
                        model.repository.saveSelectedProfile(profileKey, -1)
                    }
                    // Only generation 2 devices get firmware auto-upgrade, enabled with 0 and the
                    // time string chosen above.
                    if (mainDevice.gen == 2) {
                        DeviceCommands.setFirmwareAutoUpgrade(fragment.getDeviceModel(), mainDevice, true, 0, timeStr, null)
                    }
                    val macSize = sameMacDevices.size
                    val noContacts = emptyList<MetaInfo.Contact>()
                    val designateModelLazy = fragment.setupModel2
                    // More than one entry with the target MAC means a list update through
                    // updateMetaInfoList with LoadingFragmentAction mode 5; otherwise a single
                    // entry goes through updateMetaInfo with mode 7.
                    if (macSize > 1) {
                        val metaInfoList = ArrayList<UiMetaInfo>()
                        if (hasMultipleChannels) {
                            // With several uid 0 channels, the main device first gets an entry of
                            // type 0 named after the model, a dash and the last four MAC
                            // characters. So "CAM" with a MAC ending in "1A2B" gives "CAM-1A2B".
                            // The loop below adds the main device again, with its own type and a
                            // channel suffix.
                            val metaInfo = UiMetaInfo(mainDevice.solsaLixNo, mainDevice.uid, mainDevice.idx, 0)
                            // substring(length - 4) throws StringIndexOutOfBoundsException for a
                            // MAC shorter than four characters.
                            metaInfo.name = mainDevice.model + "-" + mainDevice.mac.substring(mainDevice.mac.length - 4)
                            // A contact is attached only when the contact list is non-empty and a
                            // contact is selected. A null name or phone becomes the text "null"
                            // through toString, and the same rule repeats for each entry below.
                            val contactList = (designateModelLazy.value as SharedDesignateContactViewModel).contactList.value as Collection<*>?
                            if (contactList != null && !contactList.isEmpty() && (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value != null) {
                                val contact = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                                val contactName = contact?.name.toString()
                                val contact2 = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                                val contactPhone = contact2?.phone.toString()
                                metaInfo.contacts = DeviceConverter.listOf(MetaInfo.Contact(contactName, contactPhone))
                            } else {
                                metaInfo.contacts = noContacts
                            }
                            metaInfoList.add(metaInfo)
                        }
                        for (device in sameMacDevices) {
                            // uid > 0 entries keep their own solsaLixNo. The MAC suffix is dropped
                            // when displayMac equals the main MAC.
                            if (device.uid > 0) {
                                // These entries keep their own type as well as their own
                                // solsaLixNo, and get no socket type, update time or SSID.
                                val metaInfo = UiMetaInfo(device.solsaLixNo, device.uid, device.idx, device.type)
                                if (device.displayMac == mainDevice.mac) {
                                    metaInfo.name = device.model
                                } else {
                                    metaInfo.name = device.model + "-" + device.displayMac.substring(device.displayMac.length - 4)
                                }
                                val contactList = (designateModelLazy.value as SharedDesignateContactViewModel).contactList.value as Collection<*>?
                                if (contactList != null && !contactList.isEmpty() && (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value != null) {
                                    val contact = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                                    val contactName = contact?.name.toString()
                                    val contact2 = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                                    val contactPhone = contact2?.phone.toString()
                                    metaInfo.contacts = DeviceConverter.listOf(MetaInfo.Contact(contactName, contactPhone))
                                } else {
                                    metaInfo.contacts = noContacts
                                }
                                metaInfoList.add(metaInfo)
                            } else {
                                // uid 0 entries use the main device's solsaLixNo. With several
                                // channels, idx 0 gets suffix "-1", idx 1 "-2", and so on.
                                val metaInfo = UiMetaInfo(mainDevice.solsaLixNo, device.uid, device.idx, device.type)
                                if (hasMultipleChannels) {
                                    // For example, idx 1 on "CAM" with a MAC ending in "1A2B" is
                                    // named "CAM-1A2B-2".
                                    metaInfo.name = mainDevice.model + "-" + mainDevice.mac.substring(mainDevice.mac.length - 4) + "-" + (device.idx + 1)
                                } else {
                                    metaInfo.name = mainDevice.model + "-" + mainDevice.mac.substring(mainDevice.mac.length - 4)
                                }
                                val contactList = (designateModelLazy.value as SharedDesignateContactViewModel).contactList.value as Collection<*>?
                                if (contactList != null && !contactList.isEmpty() && (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value != null) {
                                    val contact = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                                    val contactName = contact?.name.toString()
                                    val contact2 = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                                    val contactPhone = contact2?.phone.toString()
                                    metaInfo.contacts = DeviceConverter.listOf(MetaInfo.Contact(contactName, contactPhone))
                                } else {
                                    metaInfo.contacts = noContacts
                                }
                                // In the list path, the socket icon depends on the main device's
                                // type being 16; the single-entry path checks settingList instead.
                                if (mainDevice.type == 16) {
                                    metaInfo.socketType = setupData.mSocketIcon
                                }
                                // Each uid 0 entry gets the same update time string.
                                metaInfo.fwUpdateTime = timeStr
                                if (setupData.mNeedSetWifi) {
                                    val wifiInfo = fragment.getSetupModel().readSavedWifiInfo()
                                    // The saved SSID is URL-decoded; with no saved info or no
                                    // SSID, the field is set to null.
                                    val ssid = wifiInfo?.ssid
                                    metaInfo.wifiSSID = ssid?.urlDecode()
                                }
                                metaInfoList.add(metaInfo)
                            }
                        }
                        // The whole list is keyed by the main device's solsaLixNo, including
                        // entries that carry another solsaLixNo.
                        fragment.getDeviceModel().updateMetaInfoList(mainDevice.solsaLixNo, metaInfoList, LoadingFragmentAction(fragment, 5))
                    } else {
                        // The single entry uses type 0 and the main device's own uid and idx.
                        val metaInfo = UiMetaInfo(mainDevice.solsaLixNo, mainDevice.uid, mainDevice.idx, 0)
                        metaInfo.name = mainDevice.model + "-" + mainDevice.mac.substring(mainDevice.mac.length - 4)
                        val contactList = (designateModelLazy.value as SharedDesignateContactViewModel).contactList.value as Collection<*>?
                        if (contactList != null && !contactList.isEmpty() && (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value != null) {
                            val contact = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                            val contactName = contact?.name.toString()
                            val contact2 = (designateModelLazy.value as SharedDesignateContactViewModel).selectedContact.value as UiDevice.RalvaLix?
                            val contactPhone = contact2?.phone.toString()
                            metaInfo.contacts = DeviceConverter.listOf(MetaInfo.Contact(contactName, contactPhone))
                        } else {
                            metaInfo.contacts = noContacts
                        }
                        // Here the socket icon is copied when settingList contains 16, whatever
                        // the device type.
                        if (mainDevice.settingList.contains(16)) {
                            metaInfo.socketType = setupData.mSocketIcon
                        }
                        metaInfo.fwUpdateTime = timeStr
                        if (setupData.mNeedSetWifi) {
                            val wifiInfo = fragment.getSetupModel().readSavedWifiInfo()
                            val ssid = wifiInfo?.ssid
                            metaInfo.wifiSSID = ssid?.urlDecode()
                        }
                        fragment.getDeviceModel().updateMetaInfo(metaInfo, LoadingFragmentAction(fragment, 7))
                    }
                }
            }
        }
    }
}
