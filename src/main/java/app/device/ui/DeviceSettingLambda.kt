/*
 * Turns one callback object into many page actions: the case index fixed at construction picks
 * what invoke does. The actions range from remove, reboot and info dialogs, a permission request
 * and view model navigation, to saving the full-duplex switch and binding a device. Some cases
 * create further instances, so case 18 observes a device LiveData through case 17, and the storage
 * row installs click handlers for indexes 20, 21 and 22. bindDevice combines the passed device
 * with the view model's current device and feature lists, and each row shows its value, a spinner
 * while its setting is missing, or an offline state. All paths need the fragment's view binding to
 * be a MainBinding.
 */
package app.device.ui

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.binding.MainBinding
import app.calendar.PermissionCallback
import androidx.core.content.ContextCompat
import app.media.AppUtils
import app.navigation.DeviceRequest
import app.viewmodel.ViewModelResolver
import android.view.inputmethod.InputMethodManager
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Each instance keeps one fixed caseIndex. Indexes 0 to 21 have their own branch, and any other
 * value, such as the 22 used by the storage row, falls to the last branch. What p1 must be differs
 * by case: a Boolean for 0, 3 and 8, a UiDevice for 17 and 19, a MutableLiveData for 18; other
 * cases ignore it.
 */
class DeviceSettingLambda(private val fragment: DeviceSettingFragment, private val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Exactly one branch runs per call and none produces a value of its own, so invoke always
        // answers Unit, which lets callers pass ::invoke as a listener.
        when (caseIndex) {
            // After a remove: an unbound device's page is left, as the recovery page's remove does.
            0 -> {
                (p1 as Boolean).javaClass
                // The progress indicator is hidden before the result is looked at, so it goes away
                // on both true and false.
                ViewModelResolver.hideProgress(fragment.progressController)
                // The cast on the line above smart-casts p1 to Boolean, which is what lets it
                // stand alone as the condition here; only true reloads.
                if (p1) fragment.reload()
            }
            // Runs only while the view model holds a device; with a null value no dialog appears.
            // The captured device supplies the name and is handed to the remove button's callback.
            1 -> fragment.deviceSettingViewModel.device.value?.let { device ->
                val dialogController = fragment.dialogController
                // An empty unit list picks the empty-device text. A non-empty or null list picks
                // the plain remove text, because null == true is false. Both messages are
                // formatted with the device name.
                val dialog = DialogCondition(
                    fragment.getString(R.string.title_remove_device),
                    if (fragment.deviceSettingViewModel.device.value?.unitList?.isEmpty() == true) fragment.getString(R.string.content_remove_empty_device, device.name) else fragment.getString(R.string.content_remove_device, device.name),
                    // The tap closes the dialog, as the other removes' buttons do (false there); the first commit's true
                    // here marks the main button (Button2's isPrimary), not continueDisplay.
                    NegativeButton(fragment.getString(R.string.pop_btn_remove), false, AnimationCallback(fragment, device, 6)),
                    NeutralButton(fragment.getString(R.string.nav_left_cancel))
                )
                (dialogController as MainActivity).showDialog(dialog)
            }
            // Toggles the name field between read-only and editing.
            2 -> {
                (fragment.viewBinding as MainBinding).run {
                    // From read-only, setViewEnabled receives the negation of the current state,
                    // which is true on this path. The field then takes focus and the soft keyboard
                    // is requested; if getSystemService returns null the keyboard step is skipped.
                    if (!inputField.isEnabled) {
                        AppUtils.setViewEnabled(inputField, !inputField.isEnabled)
                        inputField.requestFocus()
                        ContextCompat.getSystemService(
                            fragment.requireContext(), InputMethodManager::class.java
                        )?.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
                    } else {
                        // When the field is already editable the tap only clears its text, and the
                        // field stays enabled.
                        inputField.setText(null)
                    }
                    // The icon follows the enabled state after the branch above: the check icon
                    // while the field is enabled, the edit icon otherwise.
                    icon26.setImageResource(
                        if ((fragment.viewBinding as MainBinding).inputField.isEnabled) R.drawable.icon_check else R.drawable.icon_edit
                    )
                }
            }
            // Takes a Boolean result like case 0, hides the progress indicator, and then invokes
            // the view model's settingsStore function whatever the value was.
            3 -> {
                (p1 as Boolean).javaClass
                ViewModelResolver.hideProgress(fragment.progressController)
                fragment.deviceSettingViewModel.settingsStore.invoke()
            }
            // Reboot confirmation. The action button's click goes to DebounceClickListener with
            // index 4, and the cancel button only closes the dialog. The dialog controller must be
            // a MainActivity, or the cast throws ClassCastException.
            4 -> {
                val dialogController = fragment.dialogController
                val dialog = DialogCondition(
                    fragment.getString(R.string.reboot_your_device),
                    fragment.getString(R.string.confirm_to_reboot_your_device),
                    Button2(
                        2,
                        DebounceClickListener(fragment, 4),
                        fragment.getString(R.string.btn_reboot)
                    ),
                    NeutralButton(fragment.getString(R.string.pop_btn_cancel))
                )
                (dialogController as MainActivity).showDialog(dialog)
            }
            // The positive callback is built before the request so that PermissionCallback can
            // wrap it together with its own index.
            5 -> {
                val positive = DebounceClickListener(fragment, 5)
                fragment.apply {
                    // A one-element list holding the storage write permission;
                    // requestPermissionsFor also receives the request code shown and the wrapped
                    // callback.
                    val list = ArrayList<String>().apply {
                        add("android.permission.WRITE_EXTERNAL_STORAGE")
                    }
                    requestPermissionsFor(list, 261, PermissionCallback(6, positive))
                }
            }
            // Navigates to DorleLix regardless of the device or its online state.
            6 -> fragment.deviceSettingViewModel.navigateTo(
                DeviceRequest.DorleLix
            )
            // Needs a device and a stored password. Online state is read again from the LiveData,
            // and the elvis default makes a null isOnline count as online. Example: devicePassword
            // set with isOnline null still navigates, while isOnline false does not.
            7 -> fragment.deviceSettingViewModel.device.value?.let { value ->
                if (value.devicePassword != null &&
                    fragment.deviceSettingViewModel.device.value?.isOnline
                        ?: true
                ) fragment.deviceSettingViewModel.navigateTo(
                    DeviceRequest.Password
                )
            }
            // p1 is the new switch state; a null or non-Boolean p1 throws at this cast.
            8 -> {
                val isOn = p1 as Boolean
                fragment.deviceSettingViewModel.run {
                    // The write goes through the repository, keyed by the device's solsaLixNo, uid
                    // and idx, with isOn as the value. Without a current device nothing is saved,
                    // and this case changes no view.
                    this.device.value?.let { device ->
                        repository.saveFullDuplexTwoWay(
                            device.solsaLixNo,
                            device.uid,
                            device.idx,
                            isOn
                        )
                    }
                }

            }
            // The power page opens only for a device whose isOnline is true.
            9 -> fragment.deviceSettingViewModel.device.value?.let { device ->
                if (device.isOnline) fragment.deviceSettingViewModel.navigateTo(
                    DeviceRequest.PowerActivity
                )
            }
            // The storage page opens only once the device reports a non-null streamType.
            10 -> fragment.deviceSettingViewModel.device.value?.let { device ->
                if (device.streamType != null) fragment.deviceSettingViewModel
                    .navigateTo(DeviceRequest.Storage)
            }
            // Blocked only when the feature list is known to contain TIMEZONE_CANNOT_SET. A null
            // device or a null feature list makes the != true test pass, so navigation goes ahead.
            11 -> if (fragment.deviceSettingViewModel.device.value?.feature?.contains(Feature.TIMEZONE_CANNOT_SET) != true) fragment.deviceSettingViewModel
                .navigateTo(DeviceRequest.Timezone)
            // Needs a nightVision setting and a device not known to be offline. isOnline?.let {
            // !it } is true only when isOnline is false, so a null isOnline is let through.
            12 -> fragment.deviceSettingViewModel.device.value?.let { device ->
                if (device.setting.nightVision != null && fragment.deviceSettingViewModel.device.value?.isOnline?.let { !it } != true) {
                    // The page is chosen from the view model's featureList, not from the device's
                    // own feature list that several other checks read.
                    when (fragment.deviceSettingViewModel.featureList
                        .contains(Feature.AUTO_NIGHT_VISION)) {
                        true -> fragment.deviceSettingViewModel
                            .navigateTo(DeviceRequest.AutoNightVision)
                        false -> fragment.deviceSettingViewModel.navigateTo(
                            DeviceRequest.NightVision
                        )
                    }
                }
            }
            // Opens only when a spotlight setting exists; online state is not checked in this
            // case.
            13 -> fragment.deviceSettingViewModel.device.value?.let { device ->
                device.setting.spotlight?.run {
                    fragment.deviceSettingViewModel
                        .navigateTo(DeviceRequest.Spotlight)
                }
            }
            // Opens only when an alarm setting exists; like the spotlight case, it does not look
            // at online state.
            14 -> fragment.deviceSettingViewModel.device.value?.let { device ->
                device.setting.alarm?.let {
                    fragment.deviceSettingViewModel
                        .navigateTo(DeviceRequest.Siren)
                }
            }
            // Navigates to RalvaLix unconditionally.
            15 -> fragment.deviceSettingViewModel.navigateTo(
                DeviceRequest.RalvaLix
            )
            // Both outcomes need a motionMask. When isCameraEnabled() is true, the error popup
            // replaces navigation entirely.
            16 -> fragment.deviceSettingViewModel.device.value?.run {
                if (setting.motionMask != null) {
                    if (fragment.deviceSettingViewModel.isCameraEnabled()) fragment.showErrorPopup() else fragment.deviceSettingViewModel
                        .navigateTo(DeviceRequest.MotionSetting)
                }
            }
            // Observer target used by case 18. A null emission is dropped and the last device
            // stays; any other value replaces the view model's device.
            17 -> (p1 as UiDevice?)?.let {
                fragment.deviceSettingViewModel.device.value = it
            }
            // The unchecked cast assumes p1 is a MutableLiveData holding UiDevice values.
            18 -> (p1 as MutableLiveData<UiDevice>).run {
                // The current value is copied at once. A null here does overwrite the device,
                // unlike in case 17.
                fragment.deviceSettingViewModel.device.value = value
                // A new case-17 instance becomes the observer, with the fragment passed as owner,
                // so later values go through the null-skipping path.
                AppUtils.observeLiveData(this, fragment, DeviceSettingLambda(fragment, 17)::invoke)
            }
            // p1 must be a non-null UiDevice.
            19 -> bindDevice(p1)
            // Information dialog with only an OK button, passed as the sixth argument after three
            // nulls. The storage row attaches it to clicks when a cloud device is in the plan.
            20 -> {
                val dialogController = fragment.dialogController
                val dialog = DialogCondition(
                    fragment.getString(R.string.forcefully_upgrade_channel_title),
                    fragment.getString(R.string.forcefully_upgrade_channel_message),
                    null,
                    null,
                    null,
                    Button2(label = fragment.getString(R.string.pop_btn_ok))
                )
                (dialogController as MainActivity).showDialog(dialog)
            }
            // Same layout as case 20 with the cloud-storage-unavailable texts. The storage row
            // uses it when a cloud device is not in the plan.
            21 -> {
                val dialogController = fragment.dialogController
                val dialog = DialogCondition(
                    fragment.getString(R.string.cloud_storage_unavailable_title),
                    fragment.getString(R.string.cloud_storage_unavailable_message),
                    null,
                    null,
                    null,
                    Button2(label = fragment.getString(R.string.pop_btn_ok))
                )
                (dialogController as MainActivity).showDialog(dialog)
            }
            else -> {
                // Every index without its own branch lands here and shows the same dialog as case
                // 20. The storage row's index 22 for non-cloud types reaches this branch.
                val dialogController = fragment.dialogController
                val dialog = DialogCondition(
                    fragment.getString(R.string.forcefully_upgrade_channel_title),
                    fragment.getString(R.string.forcefully_upgrade_channel_message),
                    null,
                    null,
                    null,
                    Button2(label = fragment.getString(R.string.pop_btn_ok))
                )
                (dialogController as MainActivity).showDialog(dialog)
            }
        }
        return Unit
    }

    /**
     * Binds one device to every settings row, top to bottom. Each block reads its setting from the
     * device argument, while online state and feature lists come from the view model.
     */
    private fun bindDevice(p1: Any?) {
        // A null p1 or a value of another type throws here, before any view changes.
        val device = p1 as UiDevice
        fragment.run {
            // Called first, before any row is touched.
            updateFeatureVisibility()
            // The name goes into the input field only on the first bind, guarded by loaded. Later
            // binds leave the field alone, so text being edited is not replaced by device updates.
            device.name.let {
                if (!loaded) {
                    (fragment.viewBinding as MainBinding).inputField.setText(it)
                    loaded = true
                }
            }
            // Model, socket type, idx and hardware version come from the device argument. The icon
            // falls back to icon_dcsprefix when there is no current device or it has no
            // normalIconByOutfit.
            device.model.let { model ->
                val socketType = device.socketType
                val idx = device.idx
                val hardwareVersion = device.hardwareVersion
                (fragment.viewBinding as MainBinding).text16.text = model
                (fragment.viewBinding as MainBinding).icon7.setImageResource(
                    AppUtils.getDeviceIconResId(
                        model,
                        socketType,
                        fragment.deviceSettingViewModel.device.value?.normalIconByOutfit
                            ?: R.drawable.icon_dcsprefix,
                        idx,
                        hardwareVersion
                    )
                )
            }
            // This offline test recurs in most rows below: the LiveData must hold a device whose
            // isOnline is false. A null device.value counts as online and takes the else branch.
            device.setting.apClientWifi.let { wifi ->
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        // Offline: no spinner. The edit icon stays only when
                        // WIFI_CAN_SET_WHEN_OFFLINE is listed, and the row shows offlineSSID, or
                        // an empty string when that is null.
                        AppUtils.hideView(progress19)
                        AppUtils.setViewVisible(
                            icon24, fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                Feature.WIFI_CAN_SET_WHEN_OFFLINE
                            ) == true
                        )
                        text51.text =
                            fragment.deviceSettingViewModel.device.value?.offlineSSID ?: ""
                        AppUtils.showView(text51)
                        text50.alpha = 1f
                        // Dimming needs both features known to be absent. A null feature list
                        // gives null == false, which is false, so nothing is dimmed.
                        if (fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                Feature.WIFI_CANNOT_SET
                            ) == false && fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                Feature.WIFI_CAN_SET_WHEN_OFFLINE
                            ) == false
                        ) {
                            icon24.alpha = 0.5f
                            text51.setTextColor(
                                AppUtils.getColorCompat(
                                    R.color.color_common_gray,
                                    fragment
                                )
                            )
                        }

                    } else {
                        // Online with wifi data: all three alphas are set back to 1, which undoes
                        // the 0.5 left on the icon by an earlier offline bind.
                        wifi?.let {
                            text50.alpha = 1f
                            icon24.alpha = 1f
                            text51.alpha = 1f
                            // The text takes one color when WIFI_CANNOT_SET is in featureList and
                            // another otherwise; the same feature hides the edit icon below.
                            text51.setTextColor(
                                AppUtils.getColorCompat(
                                    if (fragment.deviceSettingViewModel.featureList
                                            .contains(Feature.WIFI_CANNOT_SET)
                                    ) R.color.countryNameTextColor else R.color.color_sensor_menu_nevy_blue,
                                    fragment
                                )
                            )
                            AppUtils.hideView(progress19)
                            AppUtils.showView(text51)
                            AppUtils.setViewVisible(
                                icon24, !fragment.deviceSettingViewModel
                                    .featureList
                                    .contains(Feature.WIFI_CANNOT_SET)
                            )
                            // With POWER_SAVING the row shows offlineSSID instead of the live
                            // ssid. The elvis belongs to that else branch only, so a missing
                            // offlineSSID shows an empty string.
                            text51.text = if (!fragment.deviceSettingViewModel
                                    .featureList
                                    .contains(Feature.POWER_SAVING)
                            ) it.ssid else fragment.deviceSettingViewModel.device.value?.offlineSSID
                                ?: ""
                        } ?: run {
                            // Online but with no wifi data yet: the spinner stands in for both the
                            // value and the icon.
                            AppUtils.showView(progress19)
                            AppUtils.hideView(text51)
                            AppUtils.hideView(icon24)
                        }
                    }
                }
            }
            // Disabled when the setting is missing or the device is known to be offline. The label
            // is still enabled if isOnline is true, so a missing setting on an online device gives
            // an enabled label beside a disabled switch.
            device.setting.cameraEnable.let { enable ->
                (fragment.viewBinding as MainBinding).run {
                    if (enable == null || fragment.deviceSettingViewModel.device.value?.isOnline?.let { !it } == true) {
                        AppUtils.setViewEnabled(
                            text36,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.disableView(switch5)
                    } else {
                        AppUtils.enableView(text36)
                        AppUtils.enableView(switch5)
                        // The switch shows the inverse of cameraEnable: enable false leaves it
                        // checked, and true leaves it unchecked.
                        switch5.isChecked = !enable
                    }
                }
            }
            // A null displayMac sets empty text.
            device.displayMac.let { mac ->
                (fragment.viewBinding as MainBinding).text8.text = mac
            }
            // Same gate as the camera row, but here the switch is also hidden unless isOnline is
            // true. Example: mic null on an online device gives an enabled label and a visible but
            // disabled switch.
            device.setting.mic.let { mic ->
                (fragment.viewBinding as MainBinding).run {
                    if (mic == null || fragment.deviceSettingViewModel.device.value?.isOnline?.let { !it } == true) {
                        AppUtils.setViewEnabled(
                            text15,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.setViewVisible(
                            switch4,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.disableView(switch4)
                    } else {
                        AppUtils.enableView(text15)
                        AppUtils.showView(switch4)
                        AppUtils.enableView(switch4)
                        // The checked state comes straight from mic.switch.
                        switch4.isChecked = mic.switch
                    }
                }
            }
            // Offline: spinner, value and arrow are hidden, and the row stops taking clicks.
            device.setting.nightVision.let { visionType ->
                val spotlight = device.setting.spotlight
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress7)
                        AppUtils.hideView(text22)
                        AppUtils.hideView(icon10)
                        panel14.isClickable = false
                        AppUtils.disableView(text21)
                    } else {
                        // Online with a night vision setting: the row becomes clickable and shows
                        // a mode label.
                        visionType?.run {
                            panel14.isClickable = true
                            AppUtils.hideView(progress7)
                            AppUtils.showView(text22)
                            AppUtils.showView(icon10)
                            AppUtils.enableView(text21)
                            // Read from the view model's featureList, the same list case 12 uses
                            // to pick the night vision page.
                            val isAutoNightVision =
                                fragment.deviceSettingViewModel.featureList
                                    .contains(Feature.AUTO_NIGHT_VISION)
                            // With AUTO_NIGHT_VISION listed, Off shows the on string and On shows
                            // the off string; without it, each mode shows its own string. Auto
                            // shows the auto-track badge text, and any other value shows the
                            // capital off text.
                            text22.text = when (visionType.switch) {
                                Setting.NightVision.Switch.Off -> fragment.getString(if (isAutoNightVision) R.string.wireless_auto_night_vision_button_on else R.string.wireless_auto_night_vision_button_off)
                                Setting.NightVision.Switch.On -> fragment.getString(if (isAutoNightVision) R.string.wireless_auto_night_vision_button_off else R.string.wireless_auto_night_vision_button_on)
                                Setting.NightVision.Switch.Auto -> fragment.getString(R.string.xmedia_badge_auto_track)
                                else -> fragment.getString(R.string.xcommon_unit_off_capital)
                            }
                        } ?: run {
                            // Online but with no night vision data yet: spinner shown, label still
                            // enabled, row not clickable.
                            panel14.isClickable = false
                            AppUtils.showView(progress7)
                            AppUtils.hideView(text22)
                            AppUtils.hideView(icon10)
                            AppUtils.enableView(text21)
                        }
                    }
                }
            }
            // Motion row. The offline branch hides the spinner and arrow but leaves the value
            // text18 as it was.
            device.setting.run {
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress5)
                        AppUtils.hideView(icon8)
                        panel13.isClickable = false
                        AppUtils.disableView(text17)
                    } else {
                        motionMask.let { motionSetting ->
                            if (motionSetting == null) {
                                // Missing motionMask while online: the spinner takes the arrow's
                                // place and the row does not take clicks.
                                AppUtils.showView(progress5)
                                AppUtils.hideView(icon8)
                                panel13.isClickable = false
                                AppUtils.enableView(text17)
                            } else {
                                panel13.isClickable = true
                                AppUtils.hideView(progress5)
                                AppUtils.showView(icon8)
                                AppUtils.enableView(text17)
                                // Only the Gen1 subtype has an on/off value. The switch must be
                                // exactly true for on, so both false and null show off. Other
                                // subtypes hide the value.
                                if (motionMask is Setting.Motion.Gen1) (motionMask as Setting.Motion.Gen1).run {
                                    if (switch == true) {
                                        AppUtils.showView(text18)
                                        text18.text =
                                            fragment.getString(R.string.wireless_auto_night_vision_button_on)
                                    } else {
                                        AppUtils.showView(text18)
                                        text18.text =
                                            fragment.getString(R.string.wireless_auto_night_vision_button_off)
                                    }
                                } else AppUtils.hideView(text18)
                                // Checked after the Gen1 value, so auto tracking overrides it.
                                // With AUTOTRACK in the device's feature list and
                                // isAutoTrackingEnable true, text18 shows the auto-track badge for
                                // any subtype.
                                if (fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                        Feature.AUTOTRACK
                                    ) == true && isAutoTrackingEnable == true
                                ) {
                                    AppUtils.showView(text18)
                                    text18.text = fragment.getString(R.string.xmedia_badge_auto_track)
                                }
                            }
                        }
                    }
                }
            }
            // Privacy zone row. The offline branch disables the label and hides the arrow so it
            // cannot be tapped.
            device.setting.let { setting ->
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.disableView(text23)
                        AppUtils.hideView(icon11)
                        icon11.isClickable = false
                    } else {
                        // Without PRIVACY_ZONE in featureList the online branch changes nothing,
                        // so these views keep whatever state they had before.
                        if (fragment.deviceSettingViewModel.featureList
                                .contains(Feature.PRIVACY_ZONE)
                        ) {
                            // While isCameraEnabled() is true, each bind that gets here calls
                            // showErrorPopup and the row's views are not shown.
                            if (fragment.deviceSettingViewModel.isCameraEnabled()) fragment.showErrorPopup() else {
                                AppUtils.showView(text23)
                                AppUtils.showView(icon11)
                                icon11.isClickable = true
                            }
                        }
                    }
                }
            }
            // Motion detection row on panel12. The binding@ label lets a missing setting return
            // from this block only, which skips the auto-track badge below while later rows still
            // bind.
            device.setting.let { setting ->
                (fragment.viewBinding as MainBinding).run binding@{
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress6)
                        AppUtils.hideView(text20)
                        AppUtils.hideView(icon9)
                        panel12.isClickable = false
                        AppUtils.disableView(text19)
                    } else {
                        // Online: the row is clickable and its label enabled even while the value
                        // is still loading.
                        panel12.isClickable = true
                        AppUtils.enableView(text19)
                        // V2 devices read the zalreTec list. Older devices read bravoBex.
                        if (fragment.deviceSettingViewModel.device.value?.isMotionDetectionV2 == true) {
                            (setting.zalreTec?.find { it.value == Setting.ZalreTec.Mode.HUMAN } ?: setting.zalreTec?.find {
                                it.value == Setting.ZalreTec.Mode.MOTION
                            })?.run {
                                // A HUMAN entry is preferred, with a MOTION entry as the fallback.
                                // Either one shows the arrow, and shows the value text only when
                                // supportsMultiZone() is true.
                                AppUtils.hideView(progress6)
                                if (fragment.deviceSettingViewModel
                                        .supportsMultiZone()
                                ) {
                                    AppUtils.showView(text20)
                                } else AppUtils.hideView(text20)
                                AppUtils.showView(icon9)
                                // The MOTION entry of ivaMotionZone decides the multi-zone text. A
                                // maxMaskCount of 1 gives an empty string; any other count, or no
                                // such entry, gives the multi-zone text.
                                val oldConfig = fragment.deviceSettingViewModel.device.value?.setting?.ivaMotionZone?.find { it.type == Setting.ZalreTec.Mode.MOTION }
                                // text20 is overwritten on each pass, so only the last mode in
                                // setMode shows, and an empty setMode leaves the previous text.
                                // Example: ordinals 36 then 37 end on the vehicle text, and a last
                                // ordinal outside 35 to 37 ends on an empty string.
                                setMode.forEach { mode ->
                                    // set modes are matched by their enum ordinal
                                    text20.text = when (mode.ordinal) {
                                        35 -> if (oldConfig?.maxMaskCount != 1) fragment.getString(R.string.item_multi_zone) else ""
                                        36 -> fragment.getString(R.string.xcommon_text_human)
                                        37 -> fragment.getString(R.string.xcommon_text_vehicle)
                                        else -> ""
                                    }
                                }
                            } ?: run {
                                // No matching entry: spinner shown, value and arrow hidden, and
                                // return@binding skips the auto-track check.
                                AppUtils.showView(progress6)
                                AppUtils.hideView(text20)
                                AppUtils.hideView(icon9)
                                return@binding
                            }
                        } else {
                            // Non-V2 path: bravoBex holds plain integer modes, matched against 52,
                            // 53 and 54 with the same labels and the same last-one-wins rule as
                            // the V2 ordinals.
                            setting.bravoBex?.run {

                                AppUtils.hideView(progress6)
                                if (fragment.deviceSettingViewModel
                                        .supportsMultiZone()
                                ) {
                                    AppUtils.showView(text20)
                                } else AppUtils.hideView(text20)
                                AppUtils.showView(icon9)
                                val oldConfig = fragment.deviceSettingViewModel.device.value?.setting?.ivaMotionZone?.find {
                                    it.type == Setting.ZalreTec.Mode.MOTION
                                }
                                mode.forEach { mode ->
                                    text20.text = when (mode) {
                                        52 -> {
                                            if (oldConfig?.maxMaskCount != 1) fragment.getString(R.string.item_multi_zone) else ""
                                        }
                                        53 -> {
                                            fragment.getString(R.string.xcommon_text_human)
                                        }
                                        54 -> {
                                            fragment.getString(R.string.xcommon_text_vehicle)
                                        }
                                        else -> ""
                                    }
                                }

                            } ?: run {
                                // Same loading state as the V2 path, used when bravoBex is null.
                                AppUtils.showView(progress6)
                                AppUtils.hideView(text20)
                                AppUtils.hideView(icon9)
                                return@binding
                            }
                        }

                        // Reached only when a setting was found. The auto-track badge then
                        // replaces the mode text and shows text20 even where supportsMultiZone()
                        // had hidden it.
                        if (fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                Feature.AUTOTRACK
                            ) == true && setting.isAutoTrackingEnable == true
                        ) {
                            AppUtils.showView(text20)
                            text20.text = fragment.getString(R.string.xmedia_badge_auto_track)
                        }
                    }
                }
            }
            // Second motion-related row on panel19, with the same offline and loading rules but
            // gated on IVA_MODE.
            device.setting.let { setting ->
                (fragment.viewBinding as MainBinding).run binding@{
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress9)
                        AppUtils.hideView(text30)
                        AppUtils.hideView(icon14)
                        panel19.isClickable = false
                        AppUtils.disableView(text29)
                    } else {
                        panel19.isClickable = true
                        AppUtils.enableView(text29)
                        // With IVA_MODE the row repeats the panel12 logic on text30 and icon14,
                        // including HUMAN before MOTION and the last-mode-wins text.
                        if (fragment.deviceSettingViewModel.featureList
                                .contains(Feature.IVA_MODE)
                        ) {
                            if (fragment.deviceSettingViewModel.device.value?.isMotionDetectionV2 == true) {
                                (setting.zalreTec?.find { it.value == Setting.ZalreTec.Mode.HUMAN } ?: setting.zalreTec?.find {
                                    it.value == Setting.ZalreTec.Mode.MOTION
                                })?.run {
                                    AppUtils.hideView(progress9)
                                    if (fragment.deviceSettingViewModel
                                            .supportsMultiZone()
                                    ) {
                                        AppUtils.showView(text30)
                                    } else AppUtils.hideView(text30)
                                    AppUtils.showView(icon14)
                                    val oldConfig = fragment.deviceSettingViewModel.device.value?.setting?.ivaMotionZone?.find { it.type == Setting.ZalreTec.Mode.MOTION }
                                    // Same ordinal table as panel12. Example: a single mode of
                                    // ordinal 35 with no MOTION zone in ivaMotionZone shows the
                                    // multi-zone text, because null != 1.
                                    setMode.forEach { mode ->
                                        // set modes are matched by their enum ordinal
                                        text30.text = when (mode.ordinal) {
                                            35 -> if (oldConfig?.maxMaskCount != 1) fragment.getString(R.string.item_multi_zone) else ""
                                            36 -> fragment.getString(R.string.xcommon_text_human)
                                            37 -> fragment.getString(R.string.xcommon_text_vehicle)
                                            else -> ""
                                        }
                                    }
                                } ?: run {
                                    // Returning here also skips the auto-track badge for this row.
                                    AppUtils.showView(progress9)
                                    AppUtils.hideView(text30)
                                    AppUtils.hideView(icon14)
                                    return@binding
                                }
                            } else {
                                // Non-V2 devices use bravoBex with the integer table 52 to 54.
                                setting.bravoBex?.run {

                                    AppUtils.hideView(progress9)
                                    if (fragment.deviceSettingViewModel
                                            .supportsMultiZone()
                                    ) {
                                        AppUtils.showView(text30)
                                    } else AppUtils.hideView(text30)
                                    AppUtils.showView(icon14)
                                    val oldConfig = fragment.deviceSettingViewModel.device.value?.setting?.ivaMotionZone?.find {
                                        it.type == Setting.ZalreTec.Mode.MOTION
                                    }
                                    mode.forEach { mode ->
                                        text30.text = when (mode) {
                                            52 -> {
                                                if (oldConfig?.maxMaskCount != 1) fragment.getString(R.string.item_multi_zone) else ""
                                            }
                                            53 -> {
                                                fragment.getString(R.string.xcommon_text_human)
                                            }
                                            54 -> {
                                                fragment.getString(R.string.xcommon_text_vehicle)
                                            }
                                            else -> ""
                                        }
                                    }

                                } ?: run {
                                    AppUtils.showView(progress9)
                                    AppUtils.hideView(text30)
                                    AppUtils.hideView(icon14)
                                    return@binding
                                }
                            }
                        } else {
                            // Without IVA_MODE only the presence of motionMask matters. Null shows
                            // the spinner and returns; otherwise the arrow is shown, and text30 is
                            // left untouched until the auto-track check.
                            if (setting.motionMask == null) {
                                AppUtils.showView(progress9)
                                AppUtils.hideView(icon14)
                                return@binding
                            } else {
                                AppUtils.hideView(progress9)
                                AppUtils.showView(icon14)
                            }
                        }
                        // Same override as on panel12: AUTOTRACK plus isAutoTrackingEnable true
                        // puts the auto-track badge into text30.
                        if (fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                Feature.AUTOTRACK
                            ) == true && setting.isAutoTrackingEnable == true
                        ) {
                            AppUtils.showView(text30)
                            text30.text = fragment.getString(R.string.xmedia_badge_auto_track)
                        }
                    }
                }
            }
            // A missing zalreTec list and a list with no VEHICLE entry both leave the spinner
            // showing.
            device.setting.zalreTec?.find { it.value == Setting.ZalreTec.Mode.VEHICLE }.let { mode ->
                (fragment.viewBinding as MainBinding).run {
                    // Offline hides the spinner and arrow and disables the label. Online always
                    // makes the row clickable, even while the VEHICLE entry is missing and the
                    // spinner shows.
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress18)
                        AppUtils.hideView(icon23)
                        panel30.isClickable = false
                        AppUtils.disableView(text49)
                    } else {
                        panel30.isClickable = true
                        mode?.let {
                            // A VEHICLE entry only swaps the spinner for the arrow; this row sets
                            // no value text.
                            AppUtils.hideView(progress18)
                            AppUtils.showView(icon23)
                            AppUtils.enableView(text49)
                        } ?: kotlin.run {
                            AppUtils.showView(progress18)
                            AppUtils.hideView(icon23)
                            AppUtils.enableView(text49)
                        }
                    }
                }
            }
            // The uid 0 product with the same solsaLixNo is used as the parent. For a child device
            // (uid > 0) the parent's stream type wins and the device's own type is the fallback.
            // Example: uid 2 with a parent of CLOUD gives CLOUD; a parent whose stream type is
            // null gives the device's own type. For uid 0 the device's own type is always used.
            fragment.sharedDeviceViewModel.productsLiveData.value?.filter {
                // filter keeps every match and getOrNull(0) takes the first, so with several uid 0
                // products the earliest in the list is the parent. No product list, or no match,
                // gives null.
                it.solsaLixNo == device.solsaLixNo && it.uid == 0
            }?.getOrNull(0).let { s ->
                val type = if (device.uid > 0 && s != null) s.streamType ?: device.streamType else device.streamType
                (fragment.viewBinding as MainBinding).run {
                    // Offline: the storage type text and its arrow are hidden.
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress16)
                        AppUtils.hideView(text46)
                        AppUtils.hideView(icon21)
                        panel28.isClickable = false
                        AppUtils.disableView(text45)
                    } else {
                        panel28.isClickable = true
                        // Online: the chosen type's stringResId is shown as the row value.
                        AppUtils.hideView(progress16)
                        text46.text = fragment.getString(type.stringResId)
                        AppUtils.showView(text46)
                        AppUtils.enableView(text45)
                        // With STORAGE_CANNOT_SET, the arrow icon21 gives way to icon27 or icon28,
                        // and the row gets a debounced click that shows an information dialog.
                        if (fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                Feature.STORAGE_CANNOT_SET
                            ) == true
                        ) {
                            when (type) {
                                UiDevice.StreamType.CLOUD -> {
                                    // For CLOUD, the subscription view model decides through
                                    // isCloudNvrDeviceInPlan, with false as the second argument.
                                    // motionModel.value must be a SharedSubscriptionViewModel, or
                                    // the cast throws.
                                    if ((fragment.motionModel.value as SharedSubscriptionViewModel).isCloudNvrDeviceInPlan(
                                            fragment.deviceSettingViewModel.device.value,
                                            false
                                        )
                                    ) {
                                        // In plan: icon27 is shown and a tap opens the case 20
                                        // dialog.
                                        AppUtils.hideView(icon21)
                                        AppUtils.showView(icon27)
                                        AppUtils.hideView(icon28)
                                        AppUtils.setDebouncedClick(
                                            panel28,
                                            500L,
                                            DeviceSettingLambda(fragment, 20)::invoke
                                        )
                                    } else {
                                        // Not in plan: icon28 is shown, a tap opens the case 21
                                        // cloud-storage-unavailable dialog, and the value text is
                                        // recolored.
                                        AppUtils.hideView(icon21)
                                        AppUtils.hideView(icon27)
                                        AppUtils.showView(icon28)
                                        AppUtils.setDebouncedClick(
                                            panel28,
                                            500L,
                                            DeviceSettingLambda(fragment, 21)::invoke
                                        )
                                        text46.setTextColor(
                                            AppUtils.getColorCompat(
                                                R.color.countryNameTextColor,
                                                fragment
                                            )
                                        )
                                    }
                                }
                                else -> {
                                    // Other stream types use index 22, which has no branch of its
                                    // own and so shows the same dialog as case 20.
                                    AppUtils.hideView(icon21)
                                    AppUtils.showView(icon27)
                                    AppUtils.hideView(icon28)
                                    AppUtils.setDebouncedClick(
                                        panel28,
                                        500L,
                                        DeviceSettingLambda(fragment, 22)::invoke
                                    )
                                }
                            }
                        } else {
                            // Without STORAGE_CANNOT_SET only the plain arrow is shown, and this
                            // block sets no click handler.
                            AppUtils.hideView(icon27)
                            AppUtils.hideView(icon28)
                            AppUtils.showView(icon21)
                        }
                    }
                }
            }

            // Auto-home row. Offline hides it, a missing autoHome shows the spinner, and otherwise
            // text3 shows on or off from enable.
            device.setting.autoHome.let { home ->
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress1)
                        AppUtils.hideView(text3)
                        AppUtils.hideView(icon1)
                        panel3.isClickable = false
                        AppUtils.disableView(text2)
                    } else {
                        home?.run {
                            panel3.isClickable = true
                            text3.text = fragment.getString(
                                if (enable) R.string.wireless_auto_night_vision_button_on
                                else R.string.wireless_auto_night_vision_button_off
                            )
                            AppUtils.hideView(progress1)
                            AppUtils.showView(text3)
                            AppUtils.showView(icon1)
                            AppUtils.enableView(text2)
                        } ?: run {
                            AppUtils.showView(progress1)
                            AppUtils.hideView(text3)
                            AppUtils.hideView(icon1)
                            panel3.isClickable = false
                            AppUtils.enableView(text2)
                        }
                    }
                }
            }
            device.setting.spotlight.let { spotlight ->
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress15)
                        AppUtils.hideView(text43)
                        AppUtils.hideView(icon20)
                        panel26.isClickable = false
                        AppUtils.disableView(text42)
                    } else {
                        // The spotlight duration is formatted into the seconds string; for
                        // example, a duration of 30 fills that string with 30.
                        spotlight?.run {
                            panel26.isClickable = true
                            text43.text = fragment.getString(
                                R.string.xleds_text_seconds,
                                duration
                            )
                            AppUtils.hideView(progress15)
                            AppUtils.showView(text43)
                            AppUtils.showView(icon20)
                            AppUtils.enableView(text42)
                        } ?: run {
                            AppUtils.showView(progress15)
                            AppUtils.hideView(text43)
                            AppUtils.hideView(icon20)
                            panel26.isClickable = false
                            AppUtils.enableView(text42)
                        }
                    }
                }
            }
            // Siren row, following the spotlight pattern with the alarm's duration in text39.
            device.setting.alarm.let { alarm ->
                (fragment.viewBinding as MainBinding).run {
                    if (fragment.deviceSettingViewModel.device.value != null && !fragment.deviceSettingViewModel.device.value?.isOnline!!) {
                        AppUtils.hideView(progress14)
                        AppUtils.hideView(icon18)
                        AppUtils.hideView(text39)
                        panel24.isClickable = false
                        AppUtils.disableView(text38)
                    } else {
                        alarm?.run {
                            panel24.isClickable = true
                            AppUtils.hideView(progress14)
                            AppUtils.showView(icon18)
                            AppUtils.showView(text39)
                            AppUtils.enableView(text38)
                            text39.text =
                                fragment.getString(R.string.xleds_text_seconds, duration)
                        } ?: run {
                            AppUtils.showView(progress14)
                            AppUtils.hideView(icon18)
                            AppUtils.hideView(text39)
                            panel24.isClickable = false
                            AppUtils.enableView(text38)
                        }
                    }
                }
            }
            // Same gate as the switch rows. When disabled, the radio group and both buttons also
            // stop taking clicks, and the group is hidden unless isOnline is true.
            device.setting.antiFlicker.let { antiFlicker ->
                (fragment.viewBinding as MainBinding).run {
                    if (antiFlicker == null || fragment.deviceSettingViewModel.device.value?.isOnline?.let { !it } == true) {
                        AppUtils.setViewEnabled(
                            text1,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.setViewVisible(
                            radioGroup,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.disableView(radioGroup)
                        radio1.isClickable = false
                        radio2.isClickable = false
                    } else {
                        AppUtils.enableView(text1)
                        AppUtils.showView(radioGroup)
                        AppUtils.enableView(radioGroup)
                        radio1.isClickable = true
                        radio2.isClickable = true
                        // Hz50 checks radio1 and Hz60 checks radio2. Auto checks neither and
                        // leaves the group as it was, so an earlier check stays.
                        when (antiFlicker.switch) {
                            Setting.AntiFlicker.Switch.Auto -> {}
                            Setting.AntiFlicker.Switch.Hz50 -> radio1.isChecked = true
                            Setting.AntiFlicker.Switch.Hz60 -> radio2.isChecked = true
                        }
                    }
                }
            }
            // Status LED row: same gate as the mic row, with switch6 checked from led.switch.
            device.setting.statusLed.let { led ->
                (fragment.viewBinding as MainBinding).run {
                    if (led == null || fragment.deviceSettingViewModel.device.value?.isOnline?.let { !it } == true) {
                        AppUtils.setViewEnabled(
                            text44,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.setViewVisible(
                            switch6,
                            fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                        )
                        AppUtils.disableView(switch6)
                    } else {
                        AppUtils.enableView(text44)
                        AppUtils.showView(switch6)
                        AppUtils.enableView(switch6)
                        switch6.isChecked = led.switch
                    }
                }
            }
            // Contact row: a null or empty ralvaLix shows the setup prompt, and anything else
            // shows the status text.
            device.ralvaLix.let { contact ->
                (fragment.viewBinding as MainBinding).run {
                    if (contact.isNullOrEmpty()) {
                        text6.text = fragment.getString(R.string.setup_contact)
                    } else {
                        text6.text = fragment.getString(R.string.xcontent_dc_status)
                    }
                }
            }
            fragment.run {
                device.setting.rotate.let { rotate ->
                    device.setting.panorama.let { panoramaState ->
                        (fragment.viewBinding as MainBinding).run {
                            // A null rotate or a device known to be offline disables the rotate
                            // switch, as in the other switch rows.
                            if (rotate == null || fragment.deviceSettingViewModel.device.value?.isOnline?.let { !it } == true) {
                                AppUtils.setViewEnabled(
                                    text14,
                                    fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                                )
                                AppUtils.setViewVisible(
                                    switch3,
                                    fragment.deviceSettingViewModel.device.value?.isOnline ?: false
                                )
                                AppUtils.disableView(switch3)
                            } else {
                                // With PANORAMA listed but no panorama state yet, the switch is
                                // shown but disabled and its checked state left as is. Otherwise
                                // rotate.switch drives it.
                                if (fragment.deviceSettingViewModel.device.value?.feature?.contains(
                                        Feature.PANORAMA
                                    ) == true && panoramaState == null) {
                                    AppUtils.showView(switch3)
                                    AppUtils.disableView(switch3)
                                } else {
                                    AppUtils.enableView(text14)
                                    AppUtils.showView(switch3)
                                    AppUtils.enableView(switch3)
                                    switch3.isChecked = rotate.switch
                                }
                            }
                        }
                    }
                }
            }
            // The remaining rows are bound by helpers on DeviceSettingFragment, each given the
            // fragment and the setting or device it needs.
            DeviceSettingFragment.bindTimezone(fragment, device.setting.timezone)
            DeviceSettingFragment.bindFirmwareVersion(fragment, device)
            DeviceSettingFragment.bindUnitList(fragment, device)
            DeviceSettingFragment.bindColorNightVision(fragment, device.setting.colorNightVision)
            // The PT control mode is read from the repository on every bind, not taken from the
            // device.
            bindPtControlMode(fragment.deviceSettingViewModel.repository.readPTControlMode())
            DeviceSettingFragment.bindLanraRa(fragment, device.setting.lanraRa)
            DeviceSettingFragment.bindPanoramaSetting(fragment, device.setting.panorama)
            // Upgrade progress is driven by the device's gen and devicePassword.
            DeviceSettingFragment.updateUpgradeProgress(device.gen, device.devicePassword, fragment)
            DeviceSettingFragment.bindFullDuplexSwitch(fragment, device)
            DeviceSettingFragment.bindPowerUsageLimit(fragment, device.setting.powerUsageLimit)
            DeviceSettingFragment.bindEnabledState(fragment, device.setting.isOnvifEnable)
            DeviceSettingFragment.bindHealthThreshold(fragment, device.setting.healthThreshold)
            // The Unit is the value of the run block and is discarded.
            Unit
        }
    }
}
