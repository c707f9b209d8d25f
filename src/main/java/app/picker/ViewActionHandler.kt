/*
 * A single function object whose behavior is picked by the integer selector given at construction,
 * with the receiver and argument fixed then and cast in each branch to the types that branch
 * expects. The value passed at invocation time, p1, is read only by the branches that need it,
 * such as the device lists, picked time, icon text and tested device. Branches cover picker
 * dialogs, list selection toggles, event list navigation, hub pairing, sign-in form state and
 * promotion dialogs. A receiver or argument of the wrong type for the selector fails with a
 * ClassCastException at the cast. Every branch returns Unit except selector 26, which returns a
 * Boolean.
 */
package app.picker

import app.dispatch.DeviceSelection
import app.dispatch.OtherHubPairFragment
import app.dispatch.SelectOtherHubFragment
import layouts.CalendarFragmentBinding
import app.binding.DurationPickerBinding
import app.navigation.DeviceRequest
import app.binding.PagerBinding
import app.binding.LoginFormBinding2
import app.binding.StatusPanelBinding
import app.binding.TimePickerBinding
import app.automation2.ActionHolder
import app.automation2.PositiveButton
import app.automation2.PromotionDialogCondition
import app.callbacks.MultiTaskLambda
import app.ralvalix.ActionLambda
import app.devicelist.DeviceListItem
import app.devicelist.WelbenorCamerasFragment
import app.devicelist.RemoveDeviceAction
import app.devices.CameraSubscriptionFragment
import app.devices.DeviceRemovalLambda
import app.devices.ListData
import app.devices.ui.ItemHolder
import app.util.DeviceCommands
import app.dialog.AlertItem
import app.dialog.SharedDeviceSheet
import app.dialog.TimePickerFragment
import app.codes.PromotionFragment
import app.events.ChildEvent
import event.filter.EventFilterFragment
import event.filter.EventFilterItem
import app.events.DateItem
import app.events.EventListAdapter
import app.events.EventListController
import app.events.EventListFragment
import app.login.SignInFragment
import app.media.AppUtils
import app.media.UiTime
import app.onboarding.OnboardingFragment
import app.timezone.TimezoneFragment
import app.timezone.TimezoneInfo
import app.zigbee.pair.PairZigbeeHubFragment
import capture.NumberPickerFragment
import capture.TimePickerFragment as TimeRangePickerFragment
import ralleno.ui.SelectZigbeeHubFragment
import ralleno.ui.SelectZigbeeHubItem
import ui.recovery.wifi.Callback2
import ui.recovery.wifi.Descriptor
import ui.setup.recovery.RecoveryDeviceFragment
import com.drarano.uaprepository.DefaultConverter
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.migration.introduction.MigrationIntroductionViewModel
import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import app.time.TimeUtils

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY", "DEPRECATION")
class ViewActionHandler(val receiver: Any, val selector: Int, val argument: Any?) : Function1<Any?, Any?> {
    /**
     * Dispatches on selector; selectors 8, 12 to 16 and any value outside 0 to 28 fall through to
     * the final else branch.
     */
    override operator fun invoke(p1: Any?): Any? {
        when (selector) {
            0 -> {
                val hour = ((receiver as DurationPickerBinding).hourPicker as NumberPicker).value
                val minute = (receiver.minutePicker as NumberPicker).value
                (argument as DurationPickerFragment).apply {
                    // Combines both wheels as hour * 60 + minute * minuteStep, so with hour 1,
                    // minute 2 and minuteStep 15 the callback gets 60 + 30 = 90.
                    val totalSeconds = hour * 60 + minute * minuteStep
                    callback?.invoke(totalSeconds)
                    // The value is handed to the callback before the dialog is dismissed.
                    dismissPicker()
                }
            }
            1 -> {
                // Passes the holder's position to the controller's prompt handler; selector 11
                // does the same.
                val position = (argument as ItemHolder).position
                (receiver as EventListController).onPromptAction(position)
            }
            2 -> {
                // p1 is the current device list; it is searched below for the new sub item.
                val list = p1 as List<UiDevice>
                with(receiver as OtherHubPairFragment) {
                    // Finds the shared device whose mac and model both match the selected hub; if
                    // none exists or uiDevices has no value, nothing further happens.
                    sharedDeviceViewModel.uiDevices.value?.find {
                        it.mac == setupModel.selectedHub.mac && it.model == setupModel.selectedHub.model
                    }?.apply {
                        // the removals work on a copy of the unit list
                        val remainingUnits = unitList.toMutableList().apply { (argument as List<UiDevice.Unit>).forEach { remove(it) } }

                        // Nothing happens when every unit of the hub was in the removed list.
                        if (remainingUnits.isNotEmpty()) {
                            remainingUnits.find {
                                // Only a remaining unit with the setup's selected model and the
                                // other device's mac lets the flow go on.
                                it.model == setupModel.setupCoordinator.getSetupData().mSelectModel && it.mac == otherHubViewModel.otherDevice?.mac
                            }?.apply {
                                otherHubViewModel.apply {
                                    // The new entry must share the hub's mac, carry the view
                                    // model's ssid as its model and be a sub item.
                                    list.find { it.mac == setupModel.selectedHub.mac && it.model == otherHubViewModel.ssid && it.isSubItem }?.let {
                                        selectedDevice = it
                                        otherHubViewModel.selectedDevice?.apply {
                                            // The stored name is the model, a dash and the last
                                            // four characters of displayMac; for example, a model
                                            // of "Cam" and a displayMac ending in "AABB" give
                                            // "Cam-AABB".
                                            sharedDeviceViewModel.setMetaInfo(UiMetaInfo(solsaLixNo, uid, idx).also { it.name = "$model-${displayMac.substring(displayMac.length - 4)}" }, null)
                                            // Raises connectEvent only after the meta info has
                                            // been handed to the shared view model.
                                            otherHubViewModel.connectEvent.value = true
                                            // Removes every observer this fragment registered on
                                            // devices, so later device updates no longer reach it
                                            // through those observers.
                                            sharedDeviceViewModel.devices.removeObservers(this@with)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val device = (argument as DeviceSelection).device
                (receiver as SelectOtherHubFragment).apply {
                    // Marks only the hub whose mac equals the chosen device's mac as checked and
                    // clears every other hub, so at most one mac is checked at a time.
                    selectOtherHubViewModel.hubList.apply {
                        value?.let { hubs ->
                            hubs.forEach { it.checked = it.device.mac == device.mac }
                            // Sets the same list back on the LiveData so its observers are
                            // notified of the changed checked flags.
                            value = hubs
                        }
                    }
                }
            }

            4 -> {
                val filterItem = argument as EventFilterItem
                val id = filterItem.serverKey
                // The new state is the opposite of the clicked item's current isCheck.
                val needCheck = !filterItem.isCheck
                (receiver as EventFilterFragment).apply {
                    filterViewModel.apply {
                        val newList = mutableListOf<EventFilterItem>()
                        filterItems.apply {
                            // Builds a new list of copies, toggling every item whose serverKey
                            // equals the clicked one, so duplicates of that key all get the same
                            // new state.
                            value?.forEach { eventFilterItem ->
                                if (eventFilterItem.serverKey == id) {
                                    newList.add(eventFilterItem.copy(isCheck = needCheck))
                                } else {
                                    newList.add(eventFilterItem.copy())
                                }
                            }
                            // The new list is set only when filterItems held a value; a null value
                            // leaves the filter untouched.
                            value?.let {
                                filterItems.value = newList
                            }
                        }
                    }
                }
            }
            5 -> {
                val uiTime = p1 as UiTime
                (receiver as TimeRangePickerFragment).apply {
                    val binding = argument as TimePickerBinding
                    // The AM flag picks which end of the range is edited: when set, the start time
                    // and minuteLabel change; otherwise the end time and titleLabel change.
                    if (isAmSelected) {
												binding.minuteLabel.text = AppUtils.formatTime12(uiTime)
                        startTime = AppUtils.formatTime24(uiTime)
                    } else {
												binding.titleLabel.text = AppUtils.formatTime12(uiTime)
                        endTime = AppUtils.formatTime24(uiTime)
                    }
                    // Confirm stays disabled, with hourLabel shown, until both ends of the range
                    // have been picked.
                    if (startTime == null || endTime == null) {
											AppUtils.disableView(binding.confirmButton)
											AppUtils.showView(binding.hourLabel)
                    } else {
                        // Both stored strings are parsed back with the device's 24-hour setting
                        // and turned into minutes of the day for comparison.
                        val startMin = AppUtils.toMinutesOfDay(AppUtils.parseTimeString(startTime!!, is24HourFormat()), false)
                        val endMin = AppUtils.toMinutesOfDay(AppUtils.parseTimeString(endTime!!, is24HourFormat()), false)
                        // Only a start strictly before the end enables confirm; for example, 08:00
                        // gives 480 and 17:30 gives 1050, so it is enabled, while equal times or
                        // an end earlier than the start keep it disabled.
                        if (startMin < endMin) {
                            AppUtils.enableView(binding.confirmButton)
														AppUtils.hideView(binding.hourLabel)
                        } else {
                            AppUtils.disableView(binding.confirmButton)
														AppUtils.showView(binding.hourLabel)
                        }
                    }
                }
            }
            6 -> {
                with(receiver as NumberPickerFragment) {
                    // Hands the number wheel's current value to valueListener, if one is set, and
                    // then dismisses the dialog.
                    valueListener?.invoke(((argument as CalendarFragmentBinding).valuePicker as NumberPicker).value)
                    dismissPicker()
                }
            }
            7 -> {
                (receiver as Callback2).accept(
                    argument as Descriptor
                )
            }
            9 -> {
                val item = argument as ChildEvent
                ((receiver as EventListAdapter).controller as EventListController).onChildEventClicked(item)
            }
            10 -> {
                with(receiver as EventListFragment) {
                    val dateItem = argument as DateItem
                    val hasEvent = dateItem.isContain
                    val date = dateItem.date
                    // A date is selected only if it contains events or is today; taps on any other
                    // date are ignored.
                    if (hasEvent || TimeUtils.isToday(date)) {
                        selectDate(date)
                    }
                }
            }

            11 -> {
                val position = (argument as ItemHolder).position
                (receiver as EventListController).onPromptAction(position)
            }

            // Forwards the tapped timezone to the fragment, which owns the selection.
            17 -> {
                (receiver as TimezoneFragment).selectTimezone(argument as TimezoneInfo)
            }
            // Follows the same steps as selector 2, but the pairing model's hubDevice,
            // pairingCode, zigbeeDevice and eventBus take the place of the other-hub fields.
            18 -> {
                val list = p1 as List<UiDevice>
                with(receiver as PairZigbeeHubFragment) {
                    getSharedDeviceModel().uiDevices.value?.find {
                        it.mac == getSetupModel().selectedHub.mac && it.model == getSetupModel().selectedHub.model
                    }?.apply {
                        // the removals work on a copy of the unit list
                        val remainingUnits = unitList.toMutableList().apply { (argument as List<UiDevice.Unit>).forEach { remove(it) } }
                        if (remainingUnits.isNotEmpty()) {
                            remainingUnits.find {
                                it.model == getSetupModel().setupCoordinator.getSetupData().mSelectModel && it.mac == getPairModel().hubDevice?.mac
                            }?.apply {
                                getPairModel().apply {
                                    list.find { it.mac == getSetupModel().selectedHub.mac && it.model == getPairModel().pairingCode && it.isSubItem }?.let {
                                        zigbeeDevice = it
                                        getPairModel().zigbeeDevice?.apply {
                                            getSharedDeviceModel().setMetaInfo(UiMetaInfo(solsaLixNo, uid, idx).also { it.name = "$model-${displayMac.substring(displayMac.length - 4)}" }, null)
                                            getPairModel().eventBus.value = true
                                            // Here the fragment's observers are removed from
                                            // uiDevices itself.
                                            getSharedDeviceModel().uiDevices.removeObservers(this@with)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            19 ->{
                val binding = receiver as StatusPanelBinding
                // The enabled state is read before any change and decides the action: a disabled
                // field is opened for typing, while an enabled one is cleared.
                val isEnabled = binding.searchInput.isEnabled
                binding.searchInput.apply {
                    if (!isEnabled) {
													AppUtils.setViewEnabled(this, !isEnabled)
                        requestFocus()
                        // Shows the soft keyboard for the field using the recovery fragment's
                        // context; if the service is unavailable, the keyboard step is skipped.
                        ContextCompat.getSystemService((argument as RecoveryDeviceFragment).requireContext(), InputMethodManager::class.java)
                            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                    } else {
                        text = null
                    }
                }
                // The icon is chosen from the enabled state read after the change above.
                binding.sixthIcon.setImageResource(if (binding.searchInput.isEnabled) R.drawable.setup_recovery_blue else R.drawable.setup_recovery_gray)
            }
            20 ->{
                (receiver as RecoveryDeviceFragment).workaroundViewModel.settingsUseCase(
                    (argument as UiDevice).mac, argument.uid, argument.idx, DeviceRequest.TeldeDex
                )
            }

            21 ->{
                val device = (argument as SelectZigbeeHubItem).uiDevice
                with(receiver as SelectZigbeeHubFragment) {
                    getHubViewModel().hubsLiveData.apply {
                        value?.apply {
                            // Checks only the hub whose uiDevice mac matches the tapped item and
                            // unchecks every other hub.
                            for (it in this) {
                                it.checked = it.uiDevice.mac == device.mac
                            }
                            // Assigns the LiveData its own value so observers receive the updated
                            // checked flags.
                            value = value
                        }
                    }
                }
            }
            22 ->{
                (receiver as PagerBinding).apply {
                    // Each press moves forward one page until page index 2, where the press
                    // instead triggers the migration view model's continue action.
                    if (viewPager.currentItem != 2) {
                        viewPager.currentItem++
                    } else {
                        with(
                            (argument as OnboardingFragment).viewModel.value as MigrationIntroductionViewModel
                        ) {
                            onContinueClicked()
                        }
                    }
                }
            }
            23 ->{
                val fragment = receiver as PromotionFragment

                val json = argument as Promotion
                // The promotion's JSON text is parsed with Moshi; if parsing yields null, no
                // dialog is shown.
                val promotion = DefaultConverter.moshi.adapter(PromotionContent::class.java).fromJson(json.json)
                promotion?.apply {
                    // A dialog is shown only when a language matching the fragment's language is
                    // found among the message keys; the "default" entry is used only when the
                    // matched key maps to null.
                    AppUtils.findMatchingLanguage(fragment.getLanguage(), msg.keys)?.let { language ->
                        (msg[language] ?: msg["default"])?.also { message ->
                            (fragment.dialogController as MainActivity).showDialog(
                                PromotionDialogCondition(
                                    title = message.header, message = message.content, centerMediaPath = promotion.videoPic,
                                    isVideo = promotion.videoPic.lowercase().endsWith(".mp4"),
                                    center = PositiveButton(2, MultiTaskLambda(promotion, fragment, json, 3), message.cta),
                                    cancelButton = ActionHolder { ActionLambda(fragment, 21, json)() }, youtube = promotion.youtube
                                )
                            )
                        }
                    }
                }
            }

            24 ->{
                with(receiver as CameraSubscriptionFragment) {
                    val listCamera = argument as ListData
                    val activateCameraViewModel = activateCameraViewModel
                    // maxCount is the plan's device limit, used below to decide which cameras stay
                    // selectable.
                    val maxCount = sharedSubscriptionViewModel.maxCount()
                    val block = DeviceRemovalLambda(this, listCamera, 0)
                    // Taps less than 400 ms after the last accepted one are ignored;
                    // activationStartTime records the time of each accepted tap.
                    if (System.currentTimeMillis() - activateCameraViewModel.activationStartTime >= 400) {
                        activateCameraViewModel.activationStartTime = System.currentTimeMillis()
                        // Cameras controlled by a third party skip the selection toggle and run
                        // the removal action instead.
                        if (listCamera.device.controlledBy3rdParty) {
                            block()
                        } else {
                            val liveData = activateCameraViewModel.activationResult
                            val result = liveData.value?.toList() ?: emptyList()
                            var selectCount = 0
                            // Works on copies of the current list, flipping isCheck only for the
                            // entry that matches the tapped camera.
                            val list = result.mapNotNullTo(java.util.ArrayList()) {
                                if (it.isSameDevice(listCamera)) {
                                    it.copy(isCheck = !it.isCheck)
                                } else {
                                    it.copy()
                                }
                            }.also {
                                selectCount = it.count { select -> select.isCheck }
                            }
                            // Once the checked count reaches the limit, only checked cameras stay
                            // selectable; with maxCount 2 and two checked, every unchecked camera
                            // is locked until one is unchecked.
                            val isBiggerThanMax = selectCount >= maxCount
                            list.onEach {
                                it.isSelectable = if (isBiggerThanMax) {
                                    it.isCheck
                                } else {
                                    true
                                }
                            }
                            // The rebuilt list replaces the LiveData value, and observers receive
                            // it.
                            liveData.value = list

                            // The tip reads isCheck from the tapped item itself, not from its
                            // toggled copy, so it is shown when an unchecked free-plan camera is
                            // tapped.
                            if (listCamera.isFreePlan && !listCamera.isCheck) {
                                AppUtils.showToast(this, getString(R.string.can_only_active_free_trail_camera_tip))
                            }
                        }
                    }
                }
            }

            25 ->{
                // A non-empty p1 shows the argument drawable at the end of the email field, and an
                // empty one clears it.
                val drawable = p1 as String
                val binding = (receiver as SignInFragment).viewBinding as LoginFormBinding2
                val drawableResId = if (drawable.isNotEmpty()) {
                    argument as Drawable
                } else {
                    null
                }
                binding.emailInput.apply {
                    // setCompoundDrawables uses the drawable's existing bounds, so the argument
                    // drawable must already have bounds set to be visible.
                    setCompoundDrawables(null, null, drawableResId, null)
                    val emailText = text
                    val loginButton = binding.submitButton
                    val passwordText = binding.passwordInput.text
                    // The submit button is enabled only when both fields have text and neither
                    // layout shows an error.
                    if (emailText?.isNotEmpty() == true && passwordText?.isNotEmpty() == true && binding.emailLayout.error == null && binding.passwordLayout.error == null) {
                        AppUtils.enableView(loginButton)
                    } else {
                        AppUtils.disableView(loginButton)
                    }
                }
            }

            26 ->{
                // p1 is the device whose membership in the location is tested below.
                val bean = p1 as UiDevice
                (receiver as WelbenorCamerasFragment).connectedCameraViewModel
                // Returns whether the location's device list holds this device's solsalixNoWithUid
                // key; unlike most branches, the result is a Boolean.
                return (argument as WelbenorSettings.Location).devices.contains(bean.solsalixNoWithUid)
            }

            27 ->{
                with(receiver as WelbenorCamerasFragment) {
                    val item = argument as DeviceListItem
                    val connectedCameraViewModel = connectedCameraViewModel
                    // With no subscription value, the limit falls back to 0, which makes the check
                    // below true for any count.
                    val maxCount = sharedViewModel.subscription.run {
                        value?.maxDeviceCount
                    } ?: 0
                    val block = RemoveDeviceAction(this, item, 0)
                    // As in selector 24, taps within 400 ms of the last accepted one are dropped;
                    // elapsedSeconds holds that tap's currentTimeMillis value.
                    if (System.currentTimeMillis() - connectedCameraViewModel.elapsedSeconds >= 400) {
                        connectedCameraViewModel.elapsedSeconds = System.currentTimeMillis()

                        // A third-party controlled camera runs the removal action instead of
                        // toggling.
                        if (item.device.controlledBy3rdParty) {
                            block.invoke()
                        } else {
                            val liveData = connectedCameraViewModel.cameraState
                            val result = liveData.value?.toList() ?: emptyList()
                            var selectCount = 0
                            val list = result.mapNotNullTo(java.util.ArrayList()) {
                                if (it.isSameDevice(item)) {
                                    it.copy(isCheck = !it.isCheck)
                                } else {
                                    it.copy()
                                }
                            }.also {
                                selectCount = it.count { select -> select.isCheck }
                            }
                            // At or above the limit, only checked cameras keep isCloudEnabled;
                            // below it, every camera gets true. With limit 0, unchecked cameras
                            // always get false.
                            val isBiggerThanMax = selectCount >= maxCount
                            list.onEach {
                                it.isCloudEnabled = if (isBiggerThanMax) {
                                    it.isCheck
                                } else {
                                    true
                                }
                            }
                            liveData.value = list
                        }
                    }


                }
            }

            28 ->{
                val alertType = (argument as AlertItem).alertType
                with(receiver as SharedDeviceSheet) {
                    // When an earlier selection already changed the device, the siren defaults are
                    // sent before the new alarm type is applied.
                    if (deviceChanged) {
                        device?.let { DeviceCommands.setSirenAlarmDefault(10, null, it, viewModel, true) }
                    }
                    device?.setting?.apply {
                        // Replaces the alarm with a copy carrying the picked type, or sets it to
                        // null when the device has no alarm setting.
                        alarm = if (device != null && device?.setting != null && device?.setting?.alarm != null) {
                            device?.setting?.alarm?.run {
                                copy(type = alertType.value)
                            }
                        } else {
                            null
                        }
                    }
                    // Sends the siren defaults again after the alarm has been updated.
                    device?.let { DeviceCommands.setSirenAlarmDefault(10, null, it, viewModel, true) }
                    selectedMode = alertType
                    refreshItems()
                    // Submits a new list copy, because a list adapter ignores a submitted list
                    // that is the same instance it already holds.
                    adapter.submitList(items.toList())
                    AppUtils.setViewEnabled(viewBinding.button as Button, true)
                    // Marks the device as changed, which makes later picks send the defaults
                    // before updating too.
                    deviceChanged = true
                }

            }

            else ->{
                val hour = ((receiver as DurationPickerBinding).hourPicker as NumberPicker).value
                val minute = (receiver.minutePicker as NumberPicker).value
                (argument as TimePickerFragment).apply {
                    // Converts both wheels to seconds; for example, 1 hour and 30 minutes give
                    // 3600 + 1800 = 5400.
                    val totalSeconds = hour * 60 * 60 + minute * 60
                    callback?.invoke(totalSeconds)
                    dismissPicker()
                }
            }
        }
        // Every branch except selector 26 reaches this line.
        return Unit
    }

}

// The pickers close at once after handing their value on.
private fun androidx.fragment.app.DialogFragment.dismissPicker() = dismissNow()

// The number picker of the picker dialog layout.
private val CalendarFragmentBinding.valuePicker get() = firstView

// The pairing screens store the new device's meta info with updateMetaInfo.
private fun SharedDeviceViewModel.setMetaInfo(info: UiMetaInfo, callback: (() -> Unit)?) = updateMetaInfo(info, callback)

// The subscription screens read the device limit of the plan as maxCount().
private fun com.drarano.unify.ui.activity.SharedSubscriptionViewModel.maxCount() = getMaxDeviceCount()
