/*
 * A single callback object carries three untyped slots and a kind code. It serves as an RxJava
 * Function, Consumer and Function3, a camera parameter and integer callback, a Play services
 * success listener and a Wi-Fi list handler. Each entry point casts first, second and third to the
 * types it expects, so the caller must fill the slots in the order that method reads them, or the
 * cast throws when the callback runs. Results are written to view model values, passed through
 * AppUtils.notifyChanged or sent to repository calls. The private extensions at the end map the
 * names used here onto the view models' own members.
 */
package app.liveview2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.util.Base64
import android.util.Log

import com.android.billingclient.api.Purchase
import com.drarano.uaprepository.getAndroidId
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.updatePromotionJson
import com.drarano.uaprepository.enableDeviceToSubscription
import com.drarano.uaprepository.uploadReceipt
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.GeoClient
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.model.CameraModel
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.addAutomation.action.AddActionViewModel
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel

import io.reactivex.rxjava3.core.Single

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import app.automation2.SortComparator as DeviceSorter

import addaction.ActionFunction as ActionEntry
import addaction.AddActionFunction as ActionItem
import addaction.AddActionDevice as DeviceActionGroup
import app.geofence.GeofenceActions
import app.liveview2.DeviceSetupController as WifiListLoader
import app.liveview2.ListCallbacks as WifiListListener
import device.WirelessNetwork
import app.device2.SettingType as ActionSetting
import app.dialog.AlarmSound as SirenType
import app.media.AppUtils

import app.setup3.AuthType2 as AuthMode
import app.setup3.EncryptionType
import app.setup3.WifiSetupInfo as WifiAccessPoint

/**
 * Only accept and the one-argument apply read kind. The other entry points ignore it, so objects
 * built for them can carry any kind value.
 */
class MultiCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : io.reactivex.rxjava3.functions.Function<Any, Any>, io.reactivex.rxjava3.functions.Consumer<Any>, camera.ParamCallback, camera.IntCallback,
    com.google.android.gms.tasks.OnSuccessListener<Any?>, io.reactivex.rxjava3.functions.Function3<Any, Any, Any, Any> {

    /**
     * Expects first to be a UiDevice, second a nullable RecordSchedule and third a
     * SharedDeviceViewModel. A null map changes nothing. ALPHA cameras are read through the
     * MotionDetection* keys and all other vendors through the short keys, and a missing block mask
     * becomes an empty string.
     */
    override fun onParamsResult(map: HashMap<*, *>?) {
        val uiDevice = first as UiDevice
        val viewModel = third as SharedDeviceViewModel
        if (map != null) {
            val block = if (uiDevice.cameraVendor == CameraModel.ALPHA) {
                (map["MotionDetectionBlockSet"] as String?) ?: ""
            } else {
                (map["mbmask"] as String?) ?: ""
            }

            // Enable has three states: "yes" or "1" gives true, any other string gives false, and
            // a missing key gives null.
            val enableValue = map[
                if (uiDevice.cameraVendor == CameraModel.ALPHA) "MotionDetectionEnable" else "enable"
            ] as String?
            val enable = if (enableValue != null) enableValue == "yes" || enableValue == "1" else null

            // The value is converted through its string form, so a stored "5" and a stored 5 both
            // give sensitivity 5.
            val sensitivity = map[
                if (uiDevice.cameraVendor == CameraModel.ALPHA) "MotionDetectionSensitivity" else "sensitivity"
            ].toString().toInt()

            // This is true only when a schedule was passed and its continuous field is exactly
            // "1". A null schedule gives false.
            val alwaysRecord = (second as camera.RecordSchedule?)?.continuous == "1"
            // The new motion setting replaces the old one on the device object itself. The devices
            // holder is then handed to AppUtils.notifyChanged so the change is signalled.
            uiDevice.setting.motionMask = Setting.Motion.Gen1(enable, block, sensitivity, alwaysRecord)
            AppUtils.notifyChanged(viewModel.devices)
        }
    }

    /**
     * Expects first to be the device, second the SharedDeviceViewModel and third an optional
     * completion function. The raw value is compared with each switch's gen1Value in the order
     * Auto, On, Off, so a value matching Off.gen1Value gives Off, and a value matching none of
     * them gives NotSupport.
     */
    override fun onValue(switch: Int) {
        val device = first as UiDevice
        val viewModel = second as SharedDeviceViewModel

        val nightVisionSetting = if (switch == Setting.NightVision.Switch.Auto.gen1Value) {
            Setting.NightVision(Setting.NightVision.Switch.Auto)
        } else if (switch == Setting.NightVision.Switch.On.gen1Value) {
            Setting.NightVision(Setting.NightVision.Switch.On)
        } else if (switch == Setting.NightVision.Switch.Off.gen1Value) {
            Setting.NightVision(Setting.NightVision.Switch.Off)
        } else {
            Setting.NightVision(Setting.NightVision.Switch.NotSupport)
        }

        device.setting.nightVision = nightVisionSetting
        AppUtils.notifyChanged(viewModel.devices)
        // The completion runs only after the change has been signalled, and a null completion is
        // skipped.
        val onCompleted = third as Function0<*>?
        onCompleted?.invoke()
    }

    /**
     * Only kinds 5, 17, 18 and 19 do anything. Any other kind ignores the response.
     */
    override fun accept(response: Any) {
        when (kind) {
            // Kind 5 handles a geofencing client response: first is the settings view model,
            // second the ask callback and third the auto-add callback.
            5 -> {
                val client = response as GeoClient
                val viewModel = first as GeofencingSettingViewModel
                val doIfNeedAsk = second as Function0<*>
                val doIfAutoAdd = third as Function0<*>

                // The client is published before the list is checked, so it is stored even when
                // its list is null.
                viewModel.geoClient.setValue(client)

                // A null list ends the handling without registering this phone or asking the user.
                val list = client.list ?: return
                val size = list.size
                val repository = viewModel.repository

                // With no associated clients, this phone is registered under its Android id and
                // enabled at once, with the auto-add callback as the success handler. That
                // callback must therefore really be a GeofenceActions. Four or more clients lead
                // to neither registering nor asking.
                if (size == 0) {
                    val androidId = repository.getAndroidId()
                    viewModel.registerClient(
                        doIfAutoAdd as GeofenceActions,
                        androidId,
                        true
                    )
                } else if (1 <= size && size < 4) {
                    // Ask only when this phone is not yet among the associated clients
                    val associated = client.list
                    // Example: a list of two entries where one uc_id equals getUcid() does not
                    // ask, while two foreign entries do.
                    if (associated == null ||
                        associated.none { it.uc_id == repository.getUcid() }
                    ) {
                        doIfNeedAsk.invoke()
                    }
                }
            }
            // Kind 17 picks the offers that expire within the next 336 hours and groups each one
            // into a 3, 7 or 14 day reminder bucket.
            17 -> {
                val account = response as AccountInfo
                val offers = first as List<PromotionOffer>
                val viewModel = second as SharedPromotionCodeViewModel
                val listPopup = third as MutableList<Any?>
                val email = account.email

                offers.forEach { offer ->
                    val now = Date()
                    // expires_at is treated as seconds since the epoch and scaled to milliseconds.
                    val expiryDate = Date(offer.expires_at * 1000)
                    // toHours truncates toward zero, so 30 minutes left gives 0 hours. An offer
                    // that expired under an hour ago also gives 0 and is still counted.
                    val remainingHours = TimeUnit.MILLISECONDS.toHours(expiryDate.time - now.time)

                    if (remainingHours in 0..335) {
                        // Example: 100 hours left falls in 72..167 and gives bucket "7". The else
                        // branch cannot be reached inside the outer 0..335 check.
                        val promotionDays = when (remainingHours) {
                            in 0..71 -> "3"
                            in 72..167 -> "7"
                            in 168..335 -> "14"
                            else -> ""
                        }
                        // The repository decides, per account email, offer id and bucket, whether
                        // this offer should pop up.
                        val shouldPopup = viewModel.repository.getIsPromotionOfferPopup(
                            email,
                            offer.offer_id,
                            promotionDays
                        )
                        if (shouldPopup) listPopup.add(offer)
                    }
                }

                // The caller's list is only appended to, never cleared. It is published even when
                // no offer qualified.
                viewModel.popupOffers.setValue(listPopup)
            }
            // Kind 18 parses the promotion JSON with the given Moshi adapter. The raw JSON is
            // stored under the uuid only when parsing gives a non-null content. The uuid holder's
            // element must be a String.
            18 -> {
                val json = response as String
                val jsonAdapter = first as com.squareup.moshi.JsonAdapter<*>
                val viewModel = second as SharedPromotionViewModel
                val uuid = third as Ref.ObjectRef<*>

                val promo = jsonAdapter.fromJson(json) as PromotionContent?
                if (promo != null) {
                    viewModel.repository.updatePromotionJson(uuid.element as String, json)
                }
            }
            // Kind 19 publishes the fetched promotions. It then collects every stored promotion
            // that is not equal to any fetched one into listDel, which the caller must supply as
            // an ArrayList.
            19 -> {
                val promotions = response as List<Promotion>
                val viewModel = first as SharedPromotionViewModel
                val dbPromots = second as List<Promotion>
                val listDel = third as MutableList<Promotion>

                viewModel.promotions.setValue(promotions)
                // Membership uses equals, so a stored promotion is kept only if an equal object is
                // in the fetched list.
                dbPromots.filter { it !in promotions }
                    .forEach { listDel.add(it) }

                // The delete pass runs only when at least one stale promotion was found.
                if (listDel.size > 0) {
                    viewModel.deletePromotions(listDel as ArrayList<Promotion>)
                }
            }
        }
    }

    /**
     * Kind 1 gates an action, and kind 16 caches a snapshot. Every other kind falls through to the
     * receipt upload.
     */
    override fun apply(response: Any): Any {
        return when (kind) {
            // Kind 1 returns a Single holding the action, or an error whose message names the
            // first failed check. The checks run in order: open dialog, a playing live view, then
            // device full. Example: no dialog and nothing playing, but the device is full, gives
            // "isDeviceFull".
            1 -> {
                val action = response as Function0<*>
                val isAnyDialogShow = first as Function0<*>
                val viewModel = second as MainHomeViewModel
                val isDeviceFull = third as Function0<*>

                if (!(isAnyDialogShow.invoke() as Boolean)) {
                    // Every player is cast to LiveViewPlayer, and the first one playing is enough
                    // to block the action.
                    val playingLiveView = viewModel.liveViewManager.players.firstOrNull {
                        (it as LiveViewPlayer).isPlaying()
                    }
                    return if (playingLiveView != null) {
                        Single.error<Any>(Exception("isAnyLiveViewPlaying"))
                    } else if (isDeviceFull.invoke() as Boolean) {
                        Single.error<Any>(Exception("isDeviceFull"))
                    } else {
                        Single.just<Any>(action)
                    }
                }
                // Reached only when isAnyDialogShow returned true.
                Single.error<Any>(Exception("isAnyDialogShow"))
            }
            16 -> {
                val viewModel = first as SharedDeviceViewModel
                val uiDevice = second as UiDevice
                val snapshot = third as Bitmap

                // The cache key joins mac, uid and idx with no separator. The same bitmap is then
                // returned, so the stream continues with it.
                viewModel.photoCache.save(
                    "${uiDevice.mac}${uiDevice.uid}${uiDevice.idx}",
                    snapshot
                )
                snapshot
            }
            // Kinds 2 to 4, 6 to 11, 13, 22 and 23, which nothing constructs, are in
            // MultiCallbackLibraryParts (MultiCallbackOtherKinds).
            // Kind 24; the event store kinds 27 to 29 are in MultiCallbackLibraryParts.
            else -> {
                // Here first is the store code, second the SharedSubscriptionViewModel and third
                // the Purchase. Whatever uploadReceipt returns becomes the result.
                val storeCode = first as String
                val viewModel = second as SharedSubscriptionViewModel
                val purchase = third as Purchase
                val repository = viewModel.repository

                // A non-empty store code is sent along with the receipt. An empty one uses the
                // overload without a code.
                if (storeCode.length > 0) {
                    repository.uploadReceipt(
                        AppUtils.toReceipt(purchase),
                        storeCode
                    )
                } else {
                    repository.uploadReceipt(
                        AppUtils.toReceipt(purchase)
                    )
                }
            }
        }
    }

    /**
     * Combines the device list, the event rules and the last subscription into the action groups
     * shown for an automation. The push notification group is always placed first. Kind is not
     * read here.
     */
    override fun apply(deviceList: Any, eventRuleList: Any, lastSubscription: Any): Any {
        val allDevices = deviceList as List<UiDevice>
        val pushSettings = eventRuleList as List<AutomationActionRule>
        val subscription = lastSubscription as Optional<*>

        val viewModel: BaseViewModel = first as AddActionViewModel
        val isInvalidDeviceInAutomation = second as Function1<Any?, *>
        val editingAutomation = third as UiAutomation

        // An empty Optional gives null here, so cloud devices then get a null state below.
        val subscriptionData = subscription.data as UiSubscription?

        val notificationList = ArrayList<Any?>()
        // The target device is matched on solsaLixNo, uid and idx. If there is no match, economic
        // cameras are simply excluded.
        val targetDevice = allDevices.firstOrNull {
            it.solsaLixNo == editingAutomation.solsaLixId &&
                it.uid == editingAutomation.uid &&
                it.idx == editingAutomation.idx
        }
        val deviceFeatures = targetDevice?.feature

        // An economic camera can only act on itself; other automations exclude economic cameras
        val filteredDevices = if (targetDevice != null &&
            deviceFeatures != null &&
            deviceFeatures.contains(Feature.ECONOMIC_CAMERA)
        ) {
            // For an economic camera only devices with its exact solsaLixNo, uid and idx remain,
            // which is normally just the camera itself.
            allDevices.filter {
                it.solsaLixNo == targetDevice.solsaLixNo &&
                    it.uid == targetDevice.uid &&
                    it.idx == targetDevice.idx
            }
        } else {
            allDevices.filter { !it.feature.contains(Feature.ECONOMIC_CAMERA) }
        }

        // sortedWith is stable, so the second sort (DeviceSorter(5)) decides the order, and
        // DeviceSorter(4) only breaks its ties.
        val sortedDevices = filteredDevices.sortedWith(DeviceSorter(4)).sortedWith(DeviceSorter(5)) as List<UiDevice>
        for (device in sortedDevices) {
            val deviceNotifications = ArrayList<ActionEntry>()

            // A rule applies to a device only if the device lists the rule's setting. Setting 19
            // is also dropped for devices flagged SIREN_CANNOT_TURN_ON.
            val filteredRules = pushSettings
                .filter { device.settingList.contains(it.setting) }
                .filterNot {
                    it.setting == 19 && device.feature.contains(Feature.SIREN_CANNOT_TURN_ON)
                }

            val actionItems = ArrayList<ActionEntry>(filteredRules.size)
            for (rule in filteredRules) {
                val setting = ActionSetting.fromValue(rule.setting)
                // For setting 19, a device with neither alarm-type feature uses the rule's type,
                // or Emergency when it has none. A device with either feature is always given
                // Emergency. Other settings use the rule value, or 0 when it has none.
                val value = if (rule.setting == 19) {
                    if (!device.feature.contains(Feature.SIREN_ALARM_TYPE) &&
                        !device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE)
                    ) {
                        rule.type ?: SirenType.Emergency.value
                    } else {
                        SirenType.Emergency.value
                    }
                } else {
                    rule.value ?: 0
                }

                // The state shown depends on where the device records: the subscription state for
                // cloud, the drive status for HDD, the card status for SD, and null otherwise.
                val state: Enum<*>? = when (device.streamType) {
                    UiDevice.StreamType.CLOUD -> subscriptionData?.state
                    UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                    UiDevice.StreamType.SD -> device.setting.sdCard?.status
                    else -> null
                }

                // This needs both the camera alarm-type feature and a rule that maps to
                // setting_alarm.
                val alarmTypeSupported = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) &&
                    ActionSetting.fromValue(rule.setting) == ActionSetting.setting_alarm
                val continueRecording =
                    device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording

                actionItems.add(
                    ActionItem(
                        setting,
                        false,
                        value,
                        1,
                        device.mac,
                        device.uid,
                        device.idx,
                        device.solsaLixNo,
                        device.hardwareVersion,
                        device.streamType,
                        state,
                        rule.editable,
                        null,
                        null,
                        device.feature.contains(Feature.SIREN_ALARM_TYPE),
                        alarmTypeSupported,
                        continueRecording
                    )
                )
            }
            // The device's group receives every built item in rule order.
            deviceNotifications.addAll(actionItems)

            // Devices with no matching actions get no group. Devices flagged as invalid for this
            // automation get a group marked invalid.
            if (deviceNotifications.isNotEmpty()) {
                // The last argument records whether the caller's check marks this device as
                // invalid for the automation being edited.
                notificationList.add(
                    DeviceActionGroup(
                        device.isOnline,
                        device.controlledBy3rdParty,
                        device.isFWUpgrading,
                        device.isInsufficientBattery,
                        device.model,
                        device.name,
                        false,
                        deviceNotifications,
                        device.socketType,
                        false,
                        0,
                        device.mac,
                        device.uid,
                        device.idx,
                        device.solsaLixNo,
                        device.hardwareVersion,
                        isInvalidDeviceInAutomation.invoke(device) as Boolean
                    )
                )
            }
        }

        // The notification group's title is read from a string resource through the view model.
        val title = viewModel.getString(2131756426)
        val uid = editingAutomation.uid
        val idx = editingAutomation.idx
        // The single push notification action is built from the automation's own ids. It has an
        // empty mac, StreamType.NONE, and an empty hardware version when the automation has none.
        val pushNotificationActions = arrayListOf(
            *arrayOf<ActionEntry>(
                ActionItem(
                    ActionSetting.setting_push_notification,
                    false,
                    1,
                    1,
                    "",
                    editingAutomation.uid,
                    editingAutomation.idx,
                    editingAutomation.solsaLixId,
                    editingAutomation.hwVersion ?: "",
                    UiDevice.StreamType.NONE,
                    null,
                    false,
                    null,
                    null,
                    false,
                    false,
                    false
                )
            )
        )

        // Inserting at index 0 puts the notification group before every device group. It is always
        // reported online and never invalid.
        notificationList.add(
            0,
            DeviceActionGroup(
                true,
                false,
                false,
                false,
                "Notification",
                title,
                false,
                pushNotificationActions,
                "",
                false,
                0,
                "",
                uid,
                idx,
                editingAutomation.solsaLixId,
                editingAutomation.hwVersion ?: "",
                false
            )
        )

        return notificationList
    }

    /**
     * Expects first to be the setup controller, second the camera model and third the list
     * listener. A null or empty scan uses up one retry and requests a new survey. Example: with 2
     * retries left, two more surveys are requested, and a third empty result posts onRefresh.
     * Without a handler nothing is posted.
     */
    fun handleWifiList(wifiList: ArrayList<*>?) {
        val loader = first as WifiListLoader
        val cameraType = second as CameraModel
        val uiHandler = loader.handler
        val callback = third as WifiListListener

        if (wifiList.isNullOrEmpty()) {
            var retries = loader.retriesLeft
            if (retries > 0) {
                retries--
                loader.retriesLeft = retries
                loader.requestWifiList(cameraType, callback)
            } else {
                uiHandler?.post { callback.onRefresh() }
            }
            return
        }

        // A non-empty list is taken to hold WirelessNetwork entries.
        val wifiApList = wifiList as ArrayList<WirelessNetwork>
        val result = ArrayList<WifiAccessPoint>()

        wifiApList.forEach { wirelessInfo ->
            val ap = WifiAccessPoint()

            // ALPHA cameras report numeric codes: "0" is open, "1" is WEP, "3" is WPA-PSK and "6"
            // is WPA2-PSK. Any other code becomes mixed WPA/WPA2 with automatic cipher.
            if (cameraType == CameraModel.ALPHA) {
                when (wirelessInfo.encryption) {
                    "0" -> {
                        ap.authMode = AuthMode.Open
                        ap.encryption = EncryptionType.None
                    }
                    "1" -> {
                        ap.authMode = AuthMode.WEPOpen
                        ap.encryption = EncryptionType.WEP64bit
                    }
                    "3" -> {
                        ap.authMode = AuthMode.WPAPSK
                        ap.encryption = EncryptionType.TKIPAES_AUTO
                    }
                    "6" -> {
                        ap.authMode = AuthMode.WPA2PSK
                        ap.encryption = EncryptionType.TKIPAES_AUTO
                    }
                    else -> {
                        ap.authMode = AuthMode.WPAWPA2_PSK
                        ap.encryption = EncryptionType.TKIPAES_AUTO
                    }
                }
            } else {
                // Other cameras report text, compared without case. "none" or the literal "null"
                // means open. Otherwise the auth and cipher are chosen separately, so encryption
                // "AES" with auth "WPA2-PSK" gives WPA2PSK with AES, and unknown strings fall back
                // to the mixed and automatic values.
                val encryption = wirelessInfo.encryptionMode
                when {
                    encryption.equals("none", ignoreCase = true) ||
                        encryption.equals("null", ignoreCase = true) -> {
                        ap.authMode = AuthMode.Open
                        ap.encryption = EncryptionType.None
                    }
                    encryption.equals("WEP", ignoreCase = true) -> {
                        ap.authMode = AuthMode.WEPOpen
                        ap.encryption = EncryptionType.WEP64bit
                    }
                    else -> {
                        val auth = wirelessInfo.auth
                        ap.authMode = when {
                            auth.equals("WPA-PSK", ignoreCase = true) -> AuthMode.WPAPSK
                            auth.equals("WPA2-PSK", ignoreCase = true) -> AuthMode.WPA2PSK
                            else -> AuthMode.WPAWPA2_PSK
                        }
                        ap.encryption = when {
                            encryption.equals("TKIP", ignoreCase = true) -> EncryptionType.TKIP
                            encryption.equals("AES", ignoreCase = true) -> EncryptionType.AES
                            else -> EncryptionType.TKIPAES_AUTO
                        }
                    }
                }
            }

            ap.ssid = wirelessInfo.ssid
            // Scanned entries carry no password.
            ap.password = null
            ap.signal = wirelessInfo.signal
            result.add(ap)
        }

        // The converted networks are posted in scan order, through the same handler used for the
        // refresh signal.
        uiHandler?.post { callback.onItemsLoaded(result) }
    }

    /**
     * Expects first to be the SharedSceneViewModel, second the new reminder and third a success
     * function. The listener's result itself is ignored.
     */
    override fun onSuccess(result: Any?) {
        val viewModel = first as SharedSceneViewModel
        val myReminder = second as MyReminder
        val success = third as Function0<*>

        // The new reminder is appended after all stored ones and the whole list is saved again
        // before success runs.
        viewModel.setReminders((viewModel.reminderStore.getAllReminder() as Collection<*>) + myReminder)
        success.invoke()
    }
}

// Registering this phone as a geofencing client turns its activity on under its id, with the
// auto-add action as the success handler.
private fun GeofencingSettingViewModel.registerClient(onAdded: () -> Unit, ucId: String, isEnabled: Boolean) =
    enableDevice(onAdded, ucId, isEnabled)

// The view models' members under the names these callbacks use: the home screen's live view
// manager, the device screen's photo cache save, the subscription screen's repository, the
// promotion list's delete pass (processPromotionList deletes each promotion it is given) and the
// scene screen's stored reminders (the repository's list, saved back through saveReminders).
private val MainHomeViewModel.liveViewManager get() = liveViewController
private fun app.media.PhotoCache.save(fileName: String, bmp: Bitmap?) = saveImage(fileName, bmp)
private val SharedSubscriptionViewModel.repository get() = openApi
// The offers to pop up on the dashboard, which observes the code view model's loading result.
private val SharedPromotionCodeViewModel.popupOffers get() = loadingResult
private fun SharedPromotionViewModel.deletePromotions(stale: ArrayList<Promotion>) = processPromotionList(stale)
private val SharedSceneViewModel.reminderStore get() = repository
// The add-action view model's strings under the name the action list builder reads them by.
private fun BaseViewModel.getString(resId: Int) = getResString(resId)
/**
 * filterIsInstance drops nulls and anything that is not a MyReminder before the list is copied
 * into a new ArrayList for saving.
 */
private fun SharedSceneViewModel.setReminders(reminders: List<Any?>) =
    saveReminders(ArrayList(reminders.filterIsInstance<MyReminder>()))

// The setup controller's site survey under the names the Wi-Fi list step uses: the retries left
// before the survey fails and the survey request itself; a scanned network's auth mode and signal
// are the setup info's security and reserved fields.
private var WifiListLoader.retriesLeft: Int
    get() = retries
    set(value) { retries = value }
private fun WifiListLoader.requestWifiList(cameraModel: CameraModel, callback: WifiListListener?) = requestSiteSurvey(cameraModel, callback)
private var WifiAccessPoint.authMode: AuthMode?
    get() = security
    set(value) { security = value }
private var WifiAccessPoint.signal: Int
    get() = reserved
    set(value) { reserved = value }
