/*
 * Dispatches one fragment callback per caseIndex: writing an incoming automation back into the
 * automation LiveData, toggling the save control, storing the device list, starting a background
 * Rx pipeline, drawing the trigger device with its condition and action rows, opening a scene,
 * showing a delete dialog, or navigating back. The fragment field devices is shared state: cases 0
 * and 16 write it, and case 17 reads it when it builds its pipeline, so the device list must
 * arrive first or case 17 falls back to an empty list. Case 26 redraws its two containers from
 * scratch on every call. Any caseIndex outside 0 to 28 navigates back.
 */
package app.automation5

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.automation.addevent.ContentHelper
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.callbacks.MultiTaskLambda
import app.device2.SettingType
import app.dialog.AlarmSound
import app.managemain.MultiHandler
import app.media.AppUtils
import app.media.DebugLog
import app.tasks.ActionTask
import com.drarano.uaprepository.Optional
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.schedulers.Schedulers
import app.text.StringUtils

/** Observer and click callbacks of [MeltaNoFragment]; [caseIndex] selects the callback. */
class MeltaNoLambda(
    val fragment: MeltaNoFragment,
    val caseIndex: Int
) : (Any?) -> Unit {

    /**
     * arg is cast to a different type in each case. A non-nullable cast such as arg as
     * UiAutomation throws when arg is null or of another type. The cases written with a nullable
     * cast ignore a null argument instead.
     */
    override fun invoke(arg: Any?) {
        // Indices 0 through 28 are all covered explicitly, so only an index outside that range
        // reaches the else branch and triggers navigateBack.
        when (caseIndex) {
            0 -> {
                // Case 0 ignores arg. It copies the shared device list first, so anything run by
                // the notification on the next line already sees the new list.
                fragment.devices = fragment.sharedDeviceViewModel.devices.value
                AppUtils.notifyLiveDataObservers(fragment.automationViewModel.automation)
            }
            1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 18, 19, 20, 21, 22, 23, 24, 25 -> {
                // Every index in this group runs the same body: it pushes the received automation
                // into the automation LiveData unchanged.
                val automation = arg as UiAutomation
                fragment.automationViewModel.automation.value = automation
            }
            9 -> {
                val automation = arg as UiAutomation
                // Same as the shared group above, except the automation is also passed to the
                // debug logger before it is stored.
                DebugLog.logDebugDefault(1, automation, null)
                fragment.automationViewModel.automation.value = automation
            }
            15 -> {
                // Case 15 does nothing for a null flag. For false, countText is disabled outright.
                // For true, it is enabled only when the view model reports the current name as
                // edited.
                val enabled = arg as Boolean?
                if (enabled != null) {
                    val binding = fragment.viewBinding
                    val canSave = if (enabled) {
                        val model = fragment.viewModel
                        val typed = fragment.viewBinding.queryInput.text.toString()
                        // An empty input falls back to the stored name
                        val name = if (typed.length == 0) fragment.viewModel.editInfo.value?.name else typed
                        model.isEdited(name ?: "")
                    } else {
                        false
                    }
                    AppUtils.setViewEnabled(binding.countText, canSave)
                }
            }
            16 -> {
                // Case 16 only overwrites devices when a list actually arrives, so a null emission
                // keeps the previous list.
                val list = arg as List<UiDevice>?
                if (list != null) {
                    fragment.devices = list
                }
            }
            17 -> {
                // Case 17 runs once per automation emission. It marks whether the automation has
                // any event, then starts a new background computation from five values captured at
                // this moment.
                val automation = arg as UiAutomation?
                if (automation != null) {
                    fragment.viewModel.hasEvent.value = automation.event.isNotEmpty()
                    val model = fragment.viewModel
                    val list = fragment.devices
                    val subscription = fragment.subscriptionViewModel.subscription.value
                    if (fragment.viewBinding.queryInput.text.toString().length == 0) {
                        fragment.viewModel.editInfo.value
                    }
                    // A device list that has not been received yet (null) is sent on as an empty
                    // list, so the combiner always gets a non-null list.
                    val devices = list ?: emptyList()
                    val automationSource = Observable.just(automation)
                    val subscriptionSource = Observable.just(Optional(subscription))
                    val devicesSource = Observable.just(devices)
                    val repository = model.settingRepository
                    // Observable.just takes an already computed value, so both settings lists are
                    // read from the repository right here on the calling thread, not on the io
                    // scheduler.
                    val eventSource = Observable.just(repository.getEventSettings())
                    val actionSource = Observable.just(repository.getActionSettings())
                    val callback = MeltaNoCallback(model)
                    // Each of the five sources emits exactly one item, so combineLatest emits a
                    // single combined value, once all five have emitted, and then completes.
                    val combined = Observable.combineLatest(automationSource, subscriptionSource, devicesSource, eventSource, actionSource, callback)
                    val mapper = MeltaNoCallback(model)
                    // subscribeOn(io) moves the combining and the map step onto a background
                    // thread. observeOn delivers the mapped result back on the Android main
                    // thread. The combiner, the mapper and the result consumer are three separate
                    // MeltaNoCallback instances.
                    val observable = combined.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    val resultCallback = MeltaNoCallback(model)
                    // Errors from any stage of the chain go to MultiHandler(28) instead of the
                    // result consumer.
                    val errorHandler = MultiHandler(28)
                    val observer = observable.subscribe(resultCallback, errorHandler)
                    // Each call of case 17 adds one more disposable to the model's container, so
                    // it can be disposed of together with the model's other subscriptions.
                    model.disposables.add(observer)
                }
            }
            26 -> {
                // Case 26 draws the whole trigger-and-actions screen from the MeltaNoInfo. A null
                // info leaves every view as it was.
                val info = arg as MeltaNoInfo?
                if (info != null) {
                    val devices = fragment.sharedDeviceViewModel.devices.value
                    val triggerDevice = info.device
                    // A device matches only when solsalixNo, idx and uid all agree. The result is
                    // null when the list is not loaded yet or nothing matches, and then the status
                    // badge is left untouched.
                    val device = devices?.firstOrNull {
                        it.solsaLixNo == triggerDevice.solsalixNo && it.idx == triggerDevice.idx && it.uid == triggerDevice.uid
                    }
                    val binding = fragment.viewBinding
                    val model = fragment.sharedDeviceViewModel
                    val solsalixNo = triggerDevice.solsalixNo
                    val uid = triggerDevice.uid
                    val idx = triggerDevice.idx
                    // The icon and the name are looked up from the trigger's own ids, so both are
                    // set even when no loaded device matched.
                    val deviceModel = model.getDeviceModel(uid, idx, solsalixNo)
                    // When no device matched, the icon lookup gets an empty socket type. The
                    // trigger's hwVersion is always passed through.
                    val socketType = device?.socketType ?: ""
                    val iconRes = AppUtils.getDeviceIconResWithDefaults(deviceModel, socketType, triggerDevice.hwVersion, 0, triggerDevice.idx, 2)
                    binding.searchIcon.setImageResource(iconRes)
                    val subtitleBinding = fragment.viewBinding
                    val deviceName = fragment.sharedDeviceViewModel.getDeviceName(uid, idx, triggerDevice.solsalixNo)
                    subtitleBinding.subtitleText.text = deviceName
                    // The badge checks run in a fixed order: firmware upgrade, third-party
                    // control, offline, low battery. The first true one wins, and the last three
                    // share one image. Example: an offline device with low battery takes the
                    // offline branch.
                    if (device != null) {
                        val insufficientBattery = device.isInsufficientBattery
                        // The badge is made visible before the checks and hidden only in the final
                        // else, so a badge hidden by an earlier call shows again once a problem
                        // appears.
                        fragment.viewBinding.filterLayout.visibility = View.VISIBLE
                        if (device.isFWUpgrading) {
                            AppUtils.loadImageResource(fragment.viewBinding.ivStatus, 2131231271)
                        } else if (device.controlledBy3rdParty) {
                            fragment.viewBinding.ivStatus.setImageResource(2131231273)
                        } else if (!device.isOnline) {
                            fragment.viewBinding.ivStatus.setImageResource(2131231273)
                        } else if (insufficientBattery) {
                            fragment.viewBinding.ivStatus.setImageResource(2131231273)
                        } else {
                            fragment.viewBinding.filterLayout.visibility = View.GONE
                        }
                        // The click handler is attached even when the badge ends up hidden. It is
                        // debounced to 500 ms and receives the battery flag and the value 0; the
                        // action rows below pass 1.
                        AppUtils.setDebouncedClick(fragment.viewBinding.filterLayout, 500L, DeviceStatusClickAction(device, fragment, insufficientBattery, 0))
                    }
                    // The first two children of footerLayout are fixed, and condition rows always
                    // start at index 2. Example: with 5 children, 3 views are removed from index
                    // 2, leaving the fixed pair.
                    val childCount = fragment.viewBinding.footerLayout.childCount
                    val conditions = triggerDevice.conditions
                    if (childCount > 2) {
                        // Removes every row added after the two fixed children, whatever the
                        // previous condition count was.
                        fragment.viewBinding.footerLayout.removeViews(2, childCount - 2)
                    }
                    // One row is inflated per condition. Passing the parent with attachToRoot
                    // false gives the row its layout params, but the row is only added at the end
                    // of the loop.
                    conditions.forEachIndexed { index, condition ->
                        val view = LayoutInflater.from(fragment.requireContext()).inflate(2131492936, fragment.viewBinding.footerLayout, false)
                        view.findViewById<CheckBox>(2131296540).isChecked = condition.isTrigger
                        // The row's click action gets the row, the condition, the matched device
                        // (which may be null) and the whole info.
                        AppUtils.setDebouncedClick(view, 500L, ItemClickAction(view, fragment, condition, device, info))
                        val conditionIcon = view.findViewById<ImageView>(2131297062)
                        val conditionModel = fragment.sharedDeviceViewModel
                        val conditionSolsalixNo = triggerDevice.solsalixNo
                        // The model name comes from the trigger device's solsalixNo, while uid,
                        // idx and eventId come from the condition itself.
                        val modelName = conditionModel.getModelBySolsalixNo(conditionSolsalixNo)
                        val conditionUid = condition.uid
                        val conditionIdx = condition.idx
                        val eventId = condition.eventId
                        // The icon and the title further down are picked from the same event type
                        // and condition value, so a condition always gets a matching icon and
                        // title.
                        conditionIcon.setImageResource(
                            ContentHelper.conditionIconRes(fragment.sharedDeviceViewModel.getEventType(modelName, conditionUid, conditionIdx, eventId), condition.value)
                        )
                        val valueText = view.findViewById<TextView>(2131298702)
                        val editable = condition.editable
                        // The value text and the edit icon are shown only for editable conditions.
                        // The text is the operator symbol, the value and the unit run together;
                        // for example, symbol "<", value 5 and unit "%" give "<5%".
                        AppUtils.setViewVisible(valueText, editable)
                        valueText.text = String.format("%s%s%s", condition.operator.symbol, condition.value, condition.unit)
                        val editIcon = view.findViewById<ImageView>(2131297121)
                        AppUtils.setViewVisible(editIcon, editable)
                        // The edit click is attached whether or not the icon is visible.
                        AppUtils.setDebouncedClick(editIcon, 500L, ConditionEditAction(condition, fragment, 1))
                        val titleText = view.findViewById<TextView>(2131298373)
                        val titleModelName = fragment.sharedDeviceViewModel.getModelBySolsalixNo(conditionSolsalixNo)
                        titleText.text = fragment.getString(
                            ContentHelper.conditionTitleRes(fragment.sharedDeviceViewModel.getEventType(titleModelName, conditionUid, conditionIdx, eventId), condition.value)
                        )
                        // Only the last condition row hides this child view. Example: with 3
                        // conditions, only the row at index 2 hides it.
                        if (index == conditions.size - 1) {
                            AppUtils.hideView(view.findViewById<View>(2131296769))
                        }
                        fragment.viewBinding.footerLayout.addView(view)
                    }
                    // Unlike the footer, the results container has no fixed children and is
                    // emptied completely before the rules are added again.
                    fragment.viewBinding.resultsLayout.removeAllViews()
                    // Each rule becomes one rule view. Each of the rule's functions becomes a
                    // nested action row inside that view.
                    for (rule in info.actions) {
                        val view = LayoutInflater.from(fragment.requireContext()).inflate(2131492934, fragment.viewBinding.resultsLayout, false)
                        // Same three-field match as for the trigger device: solsalixNo, idx and
                        // uid. It gives null while the device list is not loaded or nothing
                        // matches.
                        val ruleDevice = fragment.sharedDeviceViewModel.devices.value?.firstOrNull {
                            it.solsaLixNo == rule.solsalixId && it.idx == rule.idx && it.uid == rule.uid
                        }
                        // Without a matched device, the status icon and layout keep their inflated
                        // state, and no status click is attached.
                        if (ruleDevice != null) {
                            val insufficientBattery = ruleDevice.isInsufficientBattery
                            val statusIcon = view.findViewById<ImageView>(2131297243)
                            val statusLayout: View = view.findViewById<ConstraintLayout>(2131296569)
                            // Same precedence as the trigger badge. Here the status layout inside
                            // the rule view is what gets hidden, and the click action receives 1
                            // instead of 0.
                            if (ruleDevice.isFWUpgrading) {
                                AppUtils.loadImageResource(statusIcon, 2131231271)
                            } else if (ruleDevice.controlledBy3rdParty) {
                                statusIcon.setImageResource(2131231273)
                            } else if (!ruleDevice.isOnline) {
                                statusIcon.setImageResource(2131231273)
                            } else if (insufficientBattery) {
                                statusIcon.setImageResource(2131231273)
                            } else {
                                statusLayout.visibility = View.GONE
                            }
                            AppUtils.setDebouncedClick(statusLayout, 500L, DeviceStatusClickAction(ruleDevice, fragment, insufficientBattery, 1))
                        }
                        val ruleIcon = view.findViewById<ImageView>(2131297120)
                        val isLocal = rule.solsalixId == ""
                        val ruleIdx = rule.idx
                        val ruleUid = rule.uid
                        val ruleSolsalixNo = rule.solsalixId
                        // When solsalixId is empty, a fixed icon is used with no device lookup.
                        // Otherwise the icon comes from the device model, with the matched socket
                        // type or an empty one, no hwVersion and the value 10 in the last argument
                        // (the trigger passes 2).
                        val ruleIconRes = if (isLocal) {
                            2131231279
                        } else {
                            val ruleModel = fragment.sharedDeviceViewModel.getDeviceModel(ruleUid, ruleIdx, ruleSolsalixNo)
                            val ruleSocketType = ruleDevice?.socketType ?: ""
                            AppUtils.getDeviceIconResWithDefaults(ruleModel, ruleSocketType, null, 0, rule.idx, 10)
                        }
                        ruleIcon.setImageResource(ruleIconRes)
                        // The label follows the same split as the icon: a fixed string when
                        // solsalixId is empty, and the device name otherwise.
                        view.findViewById<TextView>(2131298469).text =
                            if (ruleSolsalixNo == "") fragment.getString(2131756426)
                            else fragment.sharedDeviceViewModel.getDeviceName(ruleUid, ruleIdx, ruleSolsalixNo)
                        val functions = rule.functions
                        functions.forEachIndexed { position, action ->
                            val actionDevice = fragment.sharedDeviceViewModel.devices.value?.firstOrNull {
                                it.solsaLixNo == action.solsalixNo && it.uid == action.uid && it.idx == action.idx
                            }
                            // The action row takes its layout params from resultsLayout but is
                            // added to the rule view's own container at the end of this loop.
                            val actionView = LayoutInflater.from(fragment.requireContext()).inflate(2131492935, fragment.viewBinding.resultsLayout, false)
                            val recordingMark = actionView.findViewById<View>(2131296729)
                            // The recording mark is shown only for actions of type
                            // setting_recording.
                            AppUtils.setViewVisible(recordingMark, action.settingType == SettingType.setting_recording)
                            val streamText = actionView.findViewById<TextView>(2131298654)
                            val streamType = action.streamType
                            // The when covers all four stream types. HDD shows the enum constant's
                            // name instead of a string resource.
                            streamText.text = when (streamType) {
                                UiDevice.StreamType.NONE -> fragment.getString(2131756423)
                                UiDevice.StreamType.SD -> fragment.getString(2131756466)
                                UiDevice.StreamType.CLOUD -> fragment.getString(2131755660)
                                UiDevice.StreamType.HDD -> streamType.name
                            }
                            val settingIcon = actionView.findViewById<ImageView>(2131297294)
                            val editable = action.editable
                            val alarmSelectable = action.alarmSelectable
                            val soundSelectable = action.soundSelectable
                            val settingType = action.settingType
                            // The settings icon is shown when the action is editable or
                            // sound-selectable, or when it is alarm-selectable and its setting
                            // type has the same title resource as setting_alarm. Its enabled state
                            // follows action.selected. Example: alarmSelectable alone, with a
                            // different title resource, hides the icon.
                            val showSetting = editable || soundSelectable ||
                                (alarmSelectable && AppUtils.getSettingTitleRes(settingType) == AppUtils.getSettingTitleRes(SettingType.setting_alarm))
                            AppUtils.setViewVisible(settingIcon, showSetting)
                            AppUtils.setViewEnabled(settingIcon, action.selected)
                            AppUtils.setDebouncedClick(settingIcon, 500L, ActionSettingClickAction(4, action, fragment))
                            // Set when a recording action cannot run yet; the item is then shown locked
                            val dialog = Ref.ObjectRef<DialogCondition>()
                            // Only recording actions can set the dialog. Every other setting type
                            // leaves it null and is drawn unlocked.
                            if (settingType == SettingType.setting_recording) {
                                val actionUid = action.uid
                                val actionSolsalixNo = action.solsalixNo
                                // The dialog chosen for recording depends on the stream type. Each
                                // branch sets at most one dialog, and some states set none.
                                when (streamType) {
                                    UiDevice.StreamType.NONE -> {
                                        val subscription = fragment.subscriptionViewModel.subscription.value
                                        // The plan check comes first. Example: with maxDeviceCount
                                        // 3 and 3 devices already in the plan, the upgrade dialog
                                        // is chosen even if this device is in the plan. A null
                                        // subscription skips this check.
                                        if (subscription != null && subscription.deviceInPlan.size >= subscription.maxDeviceCount) {
                                            val title = fragment.getString(2131757575)
                                            val message = fragment.getString(2131756650)
                                            val upgradeText = fragment.getString(2131757180)
                                            val upgradeButton = Button2(label = upgradeText, action = FragmentDialogAction(fragment, 1))
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = upgradeButton, left = notNowButton)
                                        } else if (!fragment.subscriptionViewModel.isDeviceInPlan(actionUid, actionSolsalixNo)) {
                                            val title = fragment.getString(2131755272)
                                            val message = fragment.getString(2131755273)
                                            val activateText = fragment.getString(2131757156)
                                            val activateTask = ActionTask(actionDevice, fragment, action, 14)
                                            val activateButton = Button2(action = activateTask, label = activateText, continueDisplay = true)
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = activateButton, left = notNowButton)
                                        } else {
                                            // The plan dialog is shown when there is no
                                            // subscription at all, or when the current one is
                                            // expired.
                                            val showPlanDialog = if (fragment.subscriptionViewModel.subscription.value != null) {
                                                val latest = fragment.subscriptionViewModel.subscription.value
                                                latest != null && latest.isExpired()
                                            } else {
                                                true
                                            }
                                            if (showPlanDialog) {
                                                val title = fragment.getString(2131757935)
                                                val message = fragment.getString(2131758198)
                                                val learnMoreText = fragment.getString(2131757165)
                                                val learnMoreButton = Button2(label = learnMoreText, action = FragmentDialogAction(fragment, 2))
                                                val notNowButton = NeutralButton(fragment.getString(2131757168))
                                                dialog.element = DialogCondition(
                                                    title, message,
                                                    right = learnMoreButton,
                                                    left = notNowButton,
                                                    topImageResId = 2131232063
                                                )
                                            }
                                        }
                                    }
                                    UiDevice.StreamType.SD -> {
                                        val actionIdx = action.idx
                                        // The device is looked up again by the action's ids to
                                        // read its SD card setting. A missing device, setting or
                                        // card gives null, and then neither status matches.
                                        val sdCard = fragment.sharedDeviceViewModel.findDevice(actionSolsalixNo, actionUid, actionIdx, null)?.setting?.sdCard
                                        if (sdCard?.status == Setting.StorageStatus.NoDisk) {
                                            val title = fragment.getString(2131755411)
                                            val name = actionDevice?.name ?: ""
                                            val message = fragment.getString(2131755412, name)
                                            val settingsText = fragment.getString(2131757162)
                                            // The four storage dialogs differ only in their
                                            // strings and in the code passed to
                                            // StorageSettingsAction: 1 and 2 for SD, 3 and 4 for
                                            // the hard disk.
                                            val settingsButton = Button2(label = settingsText, action = StorageSettingsAction(1, action, fragment))
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = settingsButton, left = notNowButton)
                                        } else if (sdCard?.status == Setting.StorageStatus.Unrecognized) {
                                            val title = fragment.getString(2131755413)
                                            val name = actionDevice?.name ?: ""
                                            val message = fragment.getString(2131755414, name)
                                            val settingsText = fragment.getString(2131757162)
                                            val settingsButton = Button2(label = settingsText, action = StorageSettingsAction(2, action, fragment))
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = settingsButton, left = notNowButton)
                                        }
                                    }
                                    UiDevice.StreamType.CLOUD -> {
                                        val subscription = fragment.subscriptionViewModel.subscription.value
                                        // Unlike the NONE branch, a missing subscription gives no
                                        // dialog here; only an expired one does.
                                        if (subscription?.isExpired() == true) {
                                            val title = fragment.getString(2131758661)
                                            val message = fragment.getString(2131757679)
                                            val renewText = fragment.getString(2131757680)
                                            val renewButton = Button2(label = renewText, action = FragmentDialogAction(fragment, 3))
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = renewButton, left = notNowButton)
                                        }
                                    }
                                    UiDevice.StreamType.HDD -> {
                                        val actionIdx = action.idx
                                        // This is the same lookup as the SD branch, reading the
                                        // hard disk setting instead. Any status other than the two
                                        // checked leaves the action unlocked.
                                        val hardDiskDrive = fragment.sharedDeviceViewModel.findDevice(actionSolsalixNo, actionUid, actionIdx, null)?.setting?.hardDiskDrive
                                        if (hardDiskDrive?.status == Setting.StorageStatus.NoHardDiskDrive) {
                                            val title = fragment.getString(2131756229)
                                            val name = actionDevice?.name ?: ""
                                            val message = fragment.getString(2131756230, name)
                                            val settingsText = fragment.getString(2131757162)
                                            val settingsButton = Button2(label = settingsText, action = StorageSettingsAction(3, action, fragment))
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = settingsButton, left = notNowButton)
                                        } else if (hardDiskDrive?.status == Setting.StorageStatus.Unrecognized) {
                                            val title = fragment.getString(2131756231)
                                            val name = actionDevice?.name ?: ""
                                            val message = fragment.getString(2131756232, name)
                                            val settingsText = fragment.getString(2131757162)
                                            val settingsButton = Button2(label = settingsText, action = StorageSettingsAction(4, action, fragment))
                                            val notNowButton = NeutralButton(fragment.getString(2131757168))
                                            dialog.element = DialogCondition(title, message, right = settingsButton, left = notNowButton)
                                        }
                                    }
                                }
                            }
                            // Whether a dialog was set decides how the row looks: two extra views
                            // are shown and a different background color is used. Otherwise both
                            // views are hidden and the other color is applied.
                            if (dialog.element != null) {
                                AppUtils.showView(actionView.findViewById<View>(2131297349))
                                actionView.findViewById<LinearLayout>(2131297611).setBackgroundColor(AppUtils.getColorCompat(2131099794, fragment))
                                AppUtils.showView(actionView.findViewById<View>(2131296898))
                            } else {
                                AppUtils.hideView(actionView.findViewById<View>(2131297349))
                                AppUtils.hideView(actionView.findViewById<View>(2131296898))
                                actionView.findViewById<LinearLayout>(2131297611).setBackgroundColor(AppUtils.getColorCompat(2131099791, fragment))
                            }
                            // The checkbox only mirrors action.selected; the row's click action
                            // receives everything it needs to change it.
                            actionView.findViewById<CheckBox>(2131296537).isChecked = action.selected
                            // The Ref holder itself is passed, and no branch changes it after this
                            // point, so the click action sees the dialog (or null) chosen above.
                            AppUtils.setDebouncedClick(actionView, 500L, ItemClickAction(dialog, fragment, actionView, rule, action))
                            actionView.findViewById<ImageView>(2131296983).setImageResource(AppUtils.getSettingIconRes(settingType))
                            actionView.findViewById<TextView>(2131298226).text = fragment.getString(AppUtils.getSettingTitleRes(settingType))
                            // The branch depends on the SettingType ordinal, so reordering that
                            // enum changes which row shows which text. Ordinal 0 shows one of two
                            // strings. Ordinal 3 shows a sound label only when sound or alarm is
                            // selectable. Every other ordinal leaves the text as inflated.
                            val ordinal = settingType.ordinal
                            if (ordinal != 0) {
                                if (ordinal == 3 && (soundSelectable || alarmSelectable)) {
                                    val soundText = actionView.findViewById<TextView>(2131298228)
                                    val code = action.value
                                    // The sound code is compared with seven AlarmSound codes in
                                    // turn, and the first match gives "- " followed by that
                                    // sound's label.
                                    val soundLabel = if (code == AlarmSound.Fire.code) {
                                        "- " + AlarmSound.Fire.label
                                    } else if (code == AlarmSound.Ambulance.code) {
                                        "- " + AlarmSound.Ambulance.label
                                    } else if (code == AlarmSound.Police.code) {
                                        "- " + AlarmSound.Police.label
                                    } else if (code == AlarmSound.Door_Chime.code) {
                                        "- " + AlarmSound.Door_Chime.label
                                    } else if (code == AlarmSound.Beep.code) {
                                        "- " + AlarmSound.Beep.label
                                    } else if (code == AlarmSound.Emergency.code) {
                                        StringUtils.prefix("- ", AlarmSound.Emergency.label)
                                    } else if (code == AlarmSound.Dog_Barking.code) {
                                        "- " + AlarmSound.Dog_Barking.label
                                    } else {
                                        // A code that matches none of the seven sounds gets the
                                        // same value as the Emergency case.
                                        StringUtils.prefix("- ", AlarmSound.Emergency.label)
                                    }
                                    soundText.text = soundLabel
                                }
                            } else {
                                // A value of exactly 1 picks the first string. Any other value,
                                // including 0 or a negative one, picks the second.
                                actionView.findViewById<TextView>(2131298228).text =
                                    if (action.value == 1) fragment.getString(2131756429) else fragment.getString(2131756427)
                            }
                            // As with the condition rows, only the last function's row hides this
                            // child view.
                            if (position == functions.size - 1) {
                                AppUtils.hideView(actionView.findViewById<View>(2131296309))
                            }
                            view.findViewById<LinearLayout>(2131297425).addView(actionView)
                        }
                        // The two controls swap on readyToDelete, so exactly one of them is
                        // visible. Both get a debounced RuleClickAction, with 0 and 1 telling them
                        // apart.
                        AppUtils.setDebouncedClick(view.findViewById<View>(2131296455), 500L, RuleClickAction(fragment, rule, 0))
                        AppUtils.setDebouncedClick(view.findViewById<View>(2131298592), 500L, RuleClickAction(fragment, rule, 1))
                        AppUtils.setViewVisible(view.findViewById<View>(2131296455), !rule.readyToDelete)
                        AppUtils.setViewVisible(view.findViewById<View>(2131298592), rule.readyToDelete)
                        // The rule view is added only after all of its action rows are in place.
                        fragment.viewBinding.resultsLayout.addView(view)
                    }
                }
            }
            27 -> {
                // Case 27 ignores arg. It calls onSceneSelected only when both the edit info and
                // its sceneId are present; otherwise it does nothing.
                val model = fragment.viewModel
                val info = model.editInfo.value
                if (info != null) {
                    val sceneId = info.sceneId
                    if (sceneId != null) {
                        model.onSceneSelected(sceneId)
                    }
                }
            }
            28 -> {
                // Case 28 shows a confirmation dialog through dialogController cast to
                // MainActivity, and that cast throws if the controller is some other type.
                val host = fragment.dialogController
                val title = fragment.getString(2131755834)
                val message = fragment.getString(2131755835)
                val cancelText = fragment.getString(2131756806)
                val cancelButton = NeutralButton(cancelText)
                val deleteText = fragment.getString(2131755248)
                val deleteButton = Button2(label = deleteText, action = FragmentDialogAction(fragment, 4))
                // Unlike the named right and left arguments used elsewhere, the two buttons are
                // passed by position here, so their placement follows DialogCondition's parameter
                // order.
                val deleteDialog = DialogCondition(title, message, deleteButton, cancelButton)
                (host as MainActivity).showDialog(deleteDialog)
            }
            else -> fragment.navigateBack()
        }
    }
}
