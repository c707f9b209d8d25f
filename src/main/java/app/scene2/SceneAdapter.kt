package app.scene2

import app.automation5.ActionItem
import app.common.ViewProvider
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import automation.ActionSection
import automation.AutomationPredicates
import automation.EventSection
import automation.SceneDetail
import base.DownloadCallback
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import app.dashboard.DashboardFragment
import app.automation2.Button2
import app.automation2.DialogCondition
import dialog.RequestCallback
import downloads.DownloadResultTask
import app.automation5.EventItem
import app.liveview2.LiveViewPlayer2
import liveview.PlayerRunnable
import liveview.ProfileIndexRunnable
import liveview.ProfileRunnable
import logging.AppLogger
import app.ralvalix.DeviceMatcher
import onboarding.SetupLocationFragment
import base.PermissionResultListener
import app.calendar.LocalStoragePlaybackFragment
import playback.ProgressRunnable
import ptcl.DevSetting
import app.device2.Callback2
import app.device2.SettingType
import rules.EventRuleMatcher
import app.subscription.ui.SubscriptionFragment

/**
 * Shared callback object; [kind] selects the behaviour and [target] holds the object it works on.
 */
class SceneAdapter : DownloadCallback, PermissionResultListener, Callback2, RequestCallback,
    io.reactivex.rxjava3.functions.Function<Any, Any>, ViewProvider {

    /**
     * Some constructors fix kind (2, 5, 16, 21 and 28) and the others take it from the caller.
     * Methods that do not branch on kind cast target directly, so a call on the wrong kind throws
     * ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(flags: Int, player: LiveViewPlayer2) {
        kind = 16
        target = player
    }

    override fun onTimeout() {
        val player = target as LiveViewPlayer2
        Log.d("LiveViewPlayerGen2", "getVideoProfile timeout")
        player.post(PlayerRunnable(1, player))
    }

    override fun onDownloadResult(result: Boolean?) {
        val fragment = target as LocalStoragePlaybackFragment
        fragment.runOnUi(DownloadResultTask(fragment, 2, result))
    }

    override fun apply(input: Any): Any {
        val values = input as Array<*>
        // The five elements are, in order: the automation, an Optional subscription, the device
        // list, the event rules and the action rules.
        if (values.size != 5) {
            throw IllegalArgumentException("Array of size 5 expected but got " + values.size)
        }
        val automation = values[0] as UiAutomation
        val subscription = values[1] as Optional<*>
        val eventDeviceList = values[2] as List<UiDevice>
        val eventRule = values[3] as List<AutomationEventRule>
        val actionRule = values[4] as List<AutomationActionRule>
        val data = subscription.data as UiSubscription?
        val eventSection = EventSection(
            automation.solsaLixId, automation.hwVersion, automation.uid, automation.idx, ArrayList()
        )
        val eventItems = ArrayList<EventItem>()
        // If no device matches the automation by solsaLixId, uid and idx, the event section stays
        // empty.
        val eventDevice = eventDeviceList.firstOrNull { device ->
            device.solsaLixNo == automation.solsaLixId && device.uid == automation.uid && device.idx == automation.idx
        }
        if (eventDevice != null) {
            // A rule is kept only when the device reports its status.
            eventItems.addAll(eventRule.filter { rule -> eventDevice.statusList.contains(rule.status) }.map { rule ->
                val status = rule.status
                val selected = automation.event.containBy(EventRuleMatcher(rule, 16))
                // An editable rule shows the automation's current value for that status when there
                // is one, and the rule default otherwise.
                val value = if (rule.editable) {
                    automation.event.firstOrNull { event -> event.type == rule.status }?.value ?: rule.value
                } else {
                    rule.value
                }
                val operator = UiAutomation.Event.getOperatorFrom(rule.operator)
                val mac = eventDevice.mac
                val uid = eventDevice.uid
                val idx = eventDevice.idx
                val hardwareVersion = eventDevice.hardwareVersion
                // The edit-lock feature overrides the rule's editable flag.
                val editable = rule.editable && !eventDevice.feature.containBy(AutomationPredicates.editLockFeature)
                // Missing limits default to a range of 1 to 100.
                val max = rule.max ?: 100
                val min = rule.min ?: 1
                val unit = rule.unit
                EventItem(status, selected, value, operator, editable, unit, 1, mac, uid, idx, hardwareVersion, max, min)
            })
        }
        eventSection.events.addAll(eventItems)
        val actionSections = ArrayList<ActionSection>()
        val actionItems = ArrayList<ActionItem>()
        eventDeviceList.filter { device -> automation.action.containBy(DeviceMatcher(device, 11)) }.map { device ->
            actionItems.addAll(actionRule.filter { rule -> device.settingList.contains(rule.setting) }.map { rule ->
                val settingType = SettingType.from(rule.setting)
                val value: Int
                // This reads as !editable && (no siren feature || setting != 19). A non-editable
                // rule uses its fixed value, except for setting 19 on a device with either siren
                // feature. That case, and every editable rule, reads the automation's stored value
                // below.
                if (!rule.editable && (!device.feature.contains(Feature.SIREN_ALARM_TYPE)
                            && !device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) || rule.setting != 19)
                ) {
                    // For setting 19 the fixed value is the rule's volume, which defaults to 1.
                    // Other settings use the rule value, which defaults to 0.
                    value = if (rule.setting == 19) {
                        rule.volume ?: 1
                    } else {
                        rule.value ?: 0
                    }
                } else {
                    // An action matches only when its type equals the rule's setting and it
                    // belongs to the same device by solsaLixId, uid and idx.
                    val matchingAction = automation.action.firstOrNull { candidate ->
                        candidate.type.value == rule.setting && candidate.solsaLixId == device.solsaLixNo
                                && candidate.uid == device.uid && candidate.idx == device.idx
                    }
                    // The value falls back from the automation's matching action, to the rule
                    // value, to 1.
                    value = matchingAction?.value ?: rule.value ?: 1
                }
                val mac = device.mac
                val uid = device.uid
                val idx = device.idx
                val solsaLixNo = device.solsaLixNo
                val hardwareVersion = device.hardwareVersion
                val streamType = device.streamType
                // Only cloud, HDD and SD streams carry a state. Cloud takes the subscription
                // state, which is null when the subscription has no data.
                val state: Enum<*>? = when (device.streamType) {
                    UiDevice.StreamType.CLOUD -> data?.state
                    UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                    UiDevice.StreamType.SD -> device.setting.sdCard?.status
                    else -> null
                }
                val editable = rule.editable
                val hasSiren = device.feature.contains(Feature.SIREN_ALARM_TYPE)
                val hasCameraSiren = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE)
                        && SettingType.from(rule.setting) == SettingType.setting_alarm
                val continuousRecording =
                    device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                ActionItem(
                    value, uid, idx, 12296, settingType, streamType, state, mac, solsaLixNo, hardwareVersion,
                    false, editable, hasSiren, hasCameraSiren, continuousRecording
                )
            })
        }
        for (action in automation.action) {
            val deviceItems = actionItems.filter { item ->
                item.solsaLixNo == action.solsaLixId && item.uid == action.uid && item.idx == action.idx
            }
            val items = ArrayList<ActionItem>()
            val type = action.type
            val pushNotification = SettingType.setting_push_notification
            // A push-notification action gets a single synthetic item and no device items. Every
            // such section has the same empty id and zero uid and idx, so the distinctBy below
            // keeps only one of them.
            if (type == pushNotification) {
                items.add(
                    ActionItem(
                        1, 0, 0, 62472, pushNotification, UiDevice.StreamType.NONE, null, "", "",
                        "a", true, false, false, false, false
                    )
                )
                actionSections.add(ActionSection("", "A", 0, 0, false, items))
                continue
            }
            items.addAll(deviceItems)
            // Sections for the same device share the same ActionItem objects. A selection made for
            // one action therefore also shows in every other section of that device.
            items.filter { item -> item.setting == action.type }.forEach { item -> item.selected = true }
            actionSections.add(ActionSection(action.solsaLixId, action.hwVersion, action.uid, action.idx, false, items))
        }
        // the first matching section is moved to the front
        val index = actionSections.indexOfFirst { section -> section.items.containBy(AutomationPredicates.leadingAction) }
        if (index >= 0) {
            actionSections.add(0, actionSections.removeAt(index))
        }
        val sceneId = automation.sceneId
        val name = automation.name
        // Only the first section for each solsaLixId, uid and idx key survives, and the order of
        // the survivors is kept.
        val uniqueSections = actionSections.distinctBy { section ->
            "${section.solsaLixId}${section.uid}${section.idx}"
        }.toMutableList()
        return SceneDetail(sceneId, name, eventSection, uniqueSections)
    }

    override fun onDownloadError() {
        AppLogger.log(1, "processDownload : onError", null)
        val fragment = target as LocalStoragePlaybackFragment
        // The flags are set before the event is posted, so observers already see downloading as
        // false. postValue allows this call off the main thread.
        fragment.playbackViewModel.downloadFailed = true
        fragment.playbackViewModel.downloading = false
        fragment.playbackViewModel.downloadErrorEvent.postValue(false)
    }

    override fun onRequestFailed() {
        val fragment = target as SubscriptionFragment
        val host = fragment.dialogHost()
        val message = fragment.getString(2131757286)
        val ok = fragment.getString(2131757169)
        val button = Button2(label = ok)
        val dialog = DialogCondition("", message, button)
        (host as MainActivity).showDialog(dialog)
    }

    override fun onPermissionDenied(requestCode: Int) {
        when (kind) {
            3 -> {
                val fragment = target as SetupLocationFragment
                // -1 is PackageManager.PERMISSION_DENIED. The message differs depending on whether
                // fine location is still denied.
                val message = if (ContextCompat.checkSelfPermission(
                        fragment.H0(),
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == -1
                ) {
                    fragment.getString(2131756610)
                } else {
                    fragment.getString(2131756866)
                }
                val host = fragment.dialogHost()
                val alert = DialogCondition(message = message)
                (host as MainActivity).showDialog(alert)
            }
            else -> (target as DashboardFragment).dashboardViewModel.repository.saveLocationPremission(false)
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            16 -> {
                val isList = result is List<*>
                val player = target as LiveViewPlayer2
                if (isList) {
                    val profiles = ArrayList<Setting.VideoProfile>()
                    var primaryEnabled = false
                    var secondaryEnabled = false
                    // Profiles from every type 39 entry collect into one list. That list replaces
                    // the device's videoProfiles each time a type 39 entry is read.
                    for (item in result as List<*>) {
                        val devSetting = item as DevSetting
                        val settingData = devSetting.data ?: continue
                        val type = devSetting.type.value
                        // A type 65 entry only sets the stream flags: ptype 0 is primary and ptype
                        // 1 is secondary. Its value must equal 1 to enable the stream.
                        if (type == 65) {
                            val valueList = settingData["value"] as? List<*>
                            if (valueList != null) {
                                for (entry in valueList as List<Map<*, *>>) {
                                    val metadata = entry["metadata"] as? Map<*, *>
                                    when (metadata?.get("ptype") as Int?) {
                                        0 -> primaryEnabled = metadata?.get("value") == 1
                                        1 -> secondaryEnabled = metadata?.get("value") == 1
                                    }
                                }
                            }
                            continue
                        }
                        if (type == 39) {
                            val valueList = settingData["value"] as? List<*>
                            if (valueList != null) {
                                for (entry in valueList as List<Map<*, *>>) {
                                    val idx = entry["idx"] as? Int
                                    val metadata = entry["metadata"] as? Map<*, *>
                                    if (idx != null && metadata != null) {
                                        // gop, fps, resolution, bitrate, vbr and ratio must all be
                                        // present as Int, or the cast throws. Only codec may be
                                        // missing, and it defaults to H264.
                                        val gop = metadata["gop"] as Int
                                        val fps = metadata["fps"] as Int
                                        val resolution = metadata["resolution"] as Int
                                        val bitrate = metadata["bitrate"] as Int
                                        val vbr = metadata["vbr"] as Int
                                        val ratio = metadata["ratio"] as Int
                                        val codec = (metadata["codec"] as Int?)
                                            ?: Setting.VideoProfile.VideoCodec.H264.value
                                        profiles.add(
                                            Setting.VideoProfile(idx, gop, fps, resolution, bitrate, vbr, ratio, codec)
                                        )
                                    }
                                }
                            }
                            player.device.setting.videoProfiles = profiles
                        }
                    }
                    if (primaryEnabled) {
                        // minOf throws NoSuchElementException when no profile has idx 1. The
                        // result is always 1 otherwise.
                        val idx = profiles.filter { profile -> profile.idx == 1 }.minOf { profile -> profile.idx }
                        player.post(ProfileRunnable(player, profiles, idx, 2))
                    } else if (secondaryEnabled) {
                        val idx = profiles.filter { profile -> profile.idx == 0 }.minOf { profile -> profile.idx }
                        player.post(ProfileRunnable(player, profiles, idx, 3))
                    } else {
                        // The default picks the lowest resolution and, among ties, the lowest idx.
                        // With profiles (idx 0, res 3), (idx 1, res 1) and (idx 2, res 1), it
                        // picks idx 1. It throws if no profiles were read.
                        val resolution = profiles.minOf { profile -> profile.resolution }
                        val idx = profiles.filter { profile -> profile.resolution == resolution }
                            .minOf { profile -> profile.idx }
                        player.post(ProfileIndexRunnable(player, idx, 0))
                    }
                }
                // This runs for every result, including ones that are not a list.
                player.onVideoProfileChecked()
            }
        }
    }

    override fun getView(): View {
        return target as ConstraintLayout
    }

    override fun onPermissionGranted() {
        when (kind) {
            3 -> {
                val fragment = target as SetupLocationFragment
                val device = fragment.setupViewModel.device.value
                if (device != null) {
                    val sharedSetupViewModel = fragment.sharedSetupViewModel
                    val mac = device.mac
                    sharedSetupViewModel.startDeviceSetup(device.uid, device.idx, mac)
                }
            }
            else -> {
                val fragment = target as DashboardFragment
                if (!fragment.isLocationEnabled()) {
                    if (fragment.c0()) {
                        val host = fragment.dialogHost()
                        val title = fragment.getString(2131755887)
                        val message = fragment.getString(2131758314)
                        val close = fragment.getString(2131755671)
                        val button = Button2(label = close)
                        val icon = 2131231896
                        val dialog = DialogCondition(
                            title, message, button, centerImageResId = icon
                        )
                        (host as MainActivity).showDialog(dialog)
                    }
                } else {
                    fragment.locationHelper.start()
                }
            }
        }
    }

    override fun onDownloadProgress(progress: Int) {
        val fragment = target as LocalStoragePlaybackFragment
        fragment.runOnUi(ProgressRunnable(fragment, progress))
    }

    override fun onRequestResult(success: Boolean) {
        val fragment = target as SubscriptionFragment
        if (success) {
            SharedSubscriptionViewModel.refreshSubscription(fragment.subscriptionViewModel)
            val host = fragment.dialogHost()
            val message = fragment.getString(2131757321)
            val ok = fragment.getString(2131757169)
            val button = Button2(label = ok)
            val dialog = DialogCondition("", message, button)
            (host as MainActivity).showDialog(dialog)
        } else {
            val host = fragment.dialogHost()
            val message = fragment.getString(2131757260)
            val ok = fragment.getString(2131757169)
            val button = Button2(label = ok)
            val dialog = DialogCondition("", message, button)
            (host as MainActivity).showDialog(dialog)
        }
    }

}
