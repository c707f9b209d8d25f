/*
 * Builds the detail view of one automation and fills the fragment's CardBinding from it, with a
 * few side tasks selected by a branch number. Each instance is fixed to one branch when it is
 * constructed, and invoke dispatches on that number. Branch 1 finds the automation matching the
 * scene_id argument, turns it into one EventGroup and a list of ActionGroups, and stores them in
 * detailViewModel.detail. Branch 2 takes such an AutomationDetailInfo and inflates the event and
 * action rows. It also reads detailViewModel.detail.value for status lookups, so p1 is expected to
 * be that same info. The remaining branches re-notify the automations LiveData, warn about
 * schedules, or publish an editable copy, and every branch returns Unit.
 */
package app.automation4

import app.automation4.ActionInvoker as ConditionDialog
import app.automation.addevent.ContentHelper
import app.automation5.DeviceStatusClickHandler as DebounceClickListener
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.LabelProvider
import app.automation2.NeutralButton
import app.binding.CardBinding
import app.callbacks.MultiTaskLambda
import app.device2.SettingType
import app.dialog.AlarmSound
import app.geofence.ActionHandler
import app.media.AppUtils
import app.media.AppUtils.notifyLiveDataObservers
import app.media.DebugLog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * One callback type serves five behaviours of AutomationDetailFragment, and branch picks which one
 * invoke runs. p1 must have the type that branch casts it to, or the cast throws
 * ClassCastException.
 */
class AutomationDetailCallback(private val fragment: AutomationDetailFragment, private val branch: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Branches 0 to 3 match exactly, and any other value, negative or above 3, runs the else
     * branch. Branch 0 and the else branch never read p1.
     */
    override fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                // The automations value is left unchanged and only handed to
                // notifyLiveDataObservers; no other state is touched.
                fragment.sharedAutomationViewModel.automations.notifyLiveDataObservers()
                return Unit
            }

            1 -> {
                // This cast is unchecked, so a list of another element type passes here and fails
                // only when an element is read as UiAutomation.
                val automationList = p1 as List<UiAutomation>
                // The scene_id argument is read again for every element. With no arguments or no
                // scene_id it is null, so only an automation whose sceneId is null could match.
                val automation = automationList.firstOrNull { it.sceneId == fragment.arguments?.getString("scene_id") }
                if (automation == null) {
                    // With no match nothing is written to detail, so the card keeps whatever was
                    // drawn last.
                    fragment.reload()
                } else {
                    (fragment.viewBinding as CardBinding).titleText.setText(automation.name)
                    val detailViewModel = fragment.detailViewModel
                    // The five DeviceActionListener instances differ only by their branch number.
                    // Their resolve results are cast below to a String, a StreamType, two Booleans
                    // and a List, and any other runtime type throws.
                    val label = DeviceActionListener(fragment, 0)
                    val streamType = DeviceActionListener(fragment, 1)
                    val isAlarmTypeCanSet = DeviceActionListener(fragment, 2)
                    val isSirenTypeCanSet = DeviceActionListener(fragment, 3)
                    val deviceStatus = DeviceActionListener(fragment, 4)
                    // Groups and functions are built from the copy, while the device status lookup
                    // for editability uses the ids of the original automation.
                    val copiedAutomation = automation.copy()
                    // The event side carries one device: the EventGroup takes the copy's
                    // solsaLixId, uid and idx, and each event rule item becomes one EventFunction
                    // in it.
                    val event = EventGroup(copiedAutomation.solsaLixId, copiedAutomation.uid, copiedAutomation.idx)
                    for (ruleItem in copiedAutomation.event) {
                        // The rule definition is the first current rule whose status equals the
                        // item's type. When there is none, the function is not editable and its
                        // unit is null.
                        val function = detailViewModel.automationEventRule.currentRules().firstOrNull { it.status == ruleItem.type }
                        // A function is editable only when its rule allows it and no entry of the
                        // device status list satisfies AutomationPredicates.blocksEdit. That list
                        // comes from the automation's own ids, so it is the same for every rule,
                        // yet it is resolved again on each pass.
                        event.functions.add(
                            EventFunction(
                                ruleItem.type, ruleItem.value, ruleItem.operator,
                                (function?.editable ?: false) && !(deviceStatus.resolve(automation.solsaLixId, automation.uid, automation.idx) as List<Any?>)
                                    .containBy(AutomationPredicates.blocksEdit),
                                function?.unit
                            )
                        )
                    }
                    val actionGroups = ArrayList<ActionGroup>()
                    // Push notifications are grouped per uid/idx, device actions per device
                    val groupedActions = copiedAutomation.action.groupBy {
                        // Two push notifications with uid 2 and idx 0 share the key
                        // "notification.2.0" and land in one group, whatever their solsaLixId. A
                        // device action of "abc", uid 2, idx 0 gets the key "abc.2.0".
                        if (it.type == SettingType.setting_push_notification.code) {
                            "notification.${it.uid}.${it.idx}"
                        } else {
                            "${it.solsaLixId}.${it.uid}.${it.idx}"
                        }
                    }
                    // groupBy keeps keys in the order they first appear in
                    // copiedAutomation.action, so action cards follow that order apart from the
                    // move to the front below.
                    for ((key, actions) in groupedActions) {
                        if (key.isEmpty()) {
                            continue
                        }
                        // Splits the key back into its three ids. For example, "abc.3.1" gives
                        // solsalixId "abc", uid 3 and idx 1. A solsaLixId containing '.' would shift
                        // the parts, and toInt would then throw NumberFormatException.
                        val parts = key.split(".")
                        // For a notification group parts[0] is "notification", so the ActionGroup
                        // and each of its ActionFunctions carry that word as solsalixId. Branch 2
                        // tests for it to choose the push icon and title.
                        val solsalixId = parts[0]
                        val uid = parts[1].toInt()
                        val idx = parts[2].toInt()
                        val functions = ArrayList<ActionFunction>()
                        for (action in actions) {
                            // A null action value becomes state 0.
                            val state = action.value ?: 0
                            // The resolvers take the action's own ids, not the ones parsed from
                            // the key, so inside a notification group they still see each action's
                            // real solsaLixId.
                            val actionStreamType = streamType.resolve(action.solsaLixId, action.uid, action.idx) as UiDevice.StreamType
                            val actionLabel = label.resolve(action.solsaLixId, action.uid, action.idx) as String
                            val alarmTypeCanSet = isAlarmTypeCanSet.resolve(action.solsaLixId, action.uid, action.idx) as Boolean
                            val sirenTypeCanSet = isSirenTypeCanSet.resolve(action.solsaLixId, action.uid, action.idx) as Boolean
                            functions.add(
                                ActionFunction(
                                    solsalixId, uid, idx, SettingType.fromValue(action.type), state, actionLabel,
                                    actionStreamType, alarmTypeCanSet, sirenTypeCanSet
                                )
                            )
                        }
                        // Each key yields one ActionGroup holding one ActionFunction per action in
                        // that key's list.
                        actionGroups.add(ActionGroup(solsalixId, uid, idx, functions))
                    }
                    // The first matching group is shown at the top of the list
                    val frontIndex = actionGroups.indexOfFirst { it.functions.containBy(AutomationPredicates.movesToFront) }
                    if (frontIndex >= 0) {
                        // removeAt runs first, so add(0, …) reinserts that same group at the head
                        // and the group count stays the same.
                        actionGroups.add(0, actionGroups.removeAt(frontIndex))
                    }
                    // setValue is LiveData's main-thread setter, so branch 1 must run on the main
                    // thread. The second field repeats the event's solsalixId.
                    detailViewModel.detail.setValue(
                        AutomationDetailInfo(
                            copiedAutomation.sceneId,
                            event.solsalixId,
                            event,
                            actionGroups
                        )
                    )
                }
                return Unit
            }

            2 -> {
                // A null device list leaves uiDevice null. The status layout and its click handler
                // are then left as they are, and the icon falls back to default socket and
                // hardware values.
                val deviceList = fragment.sharedDeviceViewModel.uiDevices.value
                // The cast throws if p1 is not an AutomationDetailInfo.
                val detailData = p1 as AutomationDetailInfo
                val event = detailData.event
                // The event device is matched on all three of solsalixId, uid and idx.
                val uiDevice = deviceList?.firstOrNull { uiDevice ->
                    uiDevice.solsaLixNo == event.solsalixId && (uiDevice.idx == event.idx && uiDevice.uid == event.uid)
                }
                if (uiDevice != null) {
                    // Battery state is read once and passed to the click listener, which therefore
                    // sees it as it was at drawing time.
                    val isBattery = uiDevice.isInsufficientBattery()
                    (fragment.viewBinding as CardBinding).innerLayout.visibility = View.VISIBLE
                    (fragment.viewBinding as CardBinding).cardView.setCardBackgroundColor(
                        AppUtils.getColorCompat(
                            R.color.color_smartRed,
                            fragment
                        )
                    )
                    // The status layout has just been made visible on a red card, and only the
                    // final else hides it and switches to the offline-icon colour. Checks run in
                    // order and the first true one wins, so a device that is both upgrading and
                    // offline shows the updating image. Third-party control, offline and low
                    // battery all show the same offline image.
                    when {
                        uiDevice.isFWUpgrading() -> {
                            AppUtils.loadImageResource(
                                (fragment.viewBinding as CardBinding).iconTwo,
                                R.drawable.app_updating
                            )
                        }

                        uiDevice.controlledBy3rdParty -> {
                            (fragment.viewBinding as CardBinding).iconTwo.setImageResource(R.drawable.app_offline)
                        }
                        !uiDevice.isOnline -> {
                            (fragment.viewBinding as CardBinding).iconTwo.setImageResource(R.drawable.app_offline)
                        }
                        isBattery -> {
                            (fragment.viewBinding as CardBinding).iconTwo.setImageResource(R.drawable.app_offline)
                        }
                        else -> {
                            (fragment.viewBinding as CardBinding).innerLayout.visibility =
                                View.GONE
                            (fragment.viewBinding as CardBinding).cardView.setCardBackgroundColor(
                                AppUtils.getColorCompat(
                                    R.color.color_offlineIcon, fragment
                                )
                            )
                        }
                    }
                    // The listener is attached whenever the device is found, even when the status
                    // layout was just hidden, and clicks are debounced over 500 ms. The last
                    // argument 0 marks the event card, while action cards pass 1.
                    AppUtils.setDebouncedClick((fragment.viewBinding as CardBinding).innerLayout,
                        500L,
                        DebounceClickListener(uiDevice, fragment, isBattery, 0)
                    )
                }
                (fragment.viewBinding as CardBinding).labelOne.text = fragment.sharedDeviceViewModel.deviceLabel(detailData.event.uid, detailData.event.idx, event.solsalixId)
                // Unknown devices fall back to socketType "" and hardwareVersion "A"; the 0 and 2
                // arguments are passed as given.
                AppUtils.getDeviceIconResWithDefaults(fragment.sharedDeviceViewModel.deviceKey(detailData.event.uid, detailData.event.idx, event.solsalixId),
                    uiDevice?.socketType ?: "", uiDevice?.hardwareVersion ?: "A", 0, detailData.event.idx, 2
                ).let { (fragment.viewBinding as CardBinding).iconOne.setImageResource(it) }
                // The first two children of rowTwo stay, and only the rows added after them are
                // removed. With five children, removeViews(2, 3) leaves two, so redrawing never
                // stacks function rows twice.
                if ((fragment.viewBinding as CardBinding).rowTwo.childCount > 2) {
                    (fragment.viewBinding as CardBinding).rowTwo.run {
                        removeViews(2, childCount - 2)
                    }
                }
                val viewModel = fragment.sharedDeviceViewModel
                // Each row is inflated with attachToRoot false so it takes layout params from
                // rowTwo, and it is added only after all of its fields are set.
                detailData.event.functions.forEachIndexed { index, function ->
                    val inflate = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.automation2_adapter_event_function, (fragment.viewBinding as CardBinding).rowTwo, false)
                    // The device status is looked up with the ids in detailViewModel.detail.value,
                    // not with detailData's ids, falling back to "", 0 and 0 when detail is empty.
                    inflate.findViewById<ImageView>(R.id.iconImage).setImageResource(ContentHelper.getIconRes(viewModel
                            .deviceStatus(fragment.detailViewModel.detail.value?.event?.solsalixId
                                            ?: "", fragment.detailViewModel.detail.value?.event?.uid ?: 0,
                                        fragment.detailViewModel.detail.value?.event?.idx ?: 0, function.type),
                                function.value
                                )
                    )
                    // The title resource comes from ContentHelper.getTitleRes with the same status
                    // and value that chose the icon.
                    inflate.findViewById<TextView>(R.id.labelText).setText(fragment.getString(ContentHelper.getTitleRes(viewModel.deviceStatus(fragment.detailViewModel.detail.value?.event?.solsalixId
                                        ?: "", fragment.detailViewModel.detail.value?.event?.uid ?: 0,
                                    fragment.detailViewModel.detail.value?.event?.idx ?: 0, function.type),
                            function.value
                        )
                    ))
                    val propertyTextView = inflate.findViewById<TextView>(R.id.propText)
                    // When the view is hidden, its text is still filled in just below.
                    AppUtils.setViewVisible(propertyTextView, function.isEditable)

                    // Symbol, value and unit are joined with no spaces. A symbol ">", value 30 and
                    // unit "%" give ">30%".
                    val valueText = "${function.operator.symbol}${function.value}${function.unit}"
                    propertyTextView.text = valueText
                    // Only the last row hides its io view; with a single function, that row is
                    // also the first.
                    if (index == detailData.event.functions.size - 1) {
                        AppUtils.hideView(inflate.findViewById(R.id.io))
                    }
                    (fragment.viewBinding as CardBinding).rowTwo.addView(inflate)
                }
                (fragment.viewBinding as CardBinding).rowOne.removeAllViews()
                detailData.action.forEach { action ->
                    val inflate2 = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.automation2_adapter_action, (fragment.viewBinding as CardBinding).rowOne, false)
                    // Every action card starts red, and it stays red even when its status layout
                    // is hidden below.
                    inflate2.findViewById<CardView>(R.id.cardView).setCardBackgroundColor(
                        AppUtils.getColorCompat(
                            R.color.color_smartRed,
                            fragment
                        )
                    )
                    // The device is matched on the same three ids as the event device. A
                    // notification group's solsalixId "notification" matches only a device whose
                    // solsaLixNo is that word.
                    val uiDevice2 = fragment.sharedDeviceViewModel.uiDevices.value?.firstOrNull { uiDevice2 ->
                        uiDevice2.solsaLixNo == action.solsalixId && (uiDevice2.idx == action.idx && uiDevice2.uid == action.uid)
                    }
                    if (uiDevice2 != null) {
                        val isBattery2 = uiDevice2.isInsufficientBattery()
                        // The status layout is shown first and hidden only by the final else
                        // below.
                        inflate2.findViewById<ConstraintLayout>(R.id.statusLayout).setVisibility(View.VISIBLE)
                        val imageView = inflate2.findViewById<ImageView>(R.id.statusImage)
                        val constraintLayout = inflate2.findViewById<ConstraintLayout>(R.id.statusLayout)
                        // Precedence matches the event card: upgrading, then third-party control,
                        // offline and low battery, and otherwise the layout is hidden.
                        when {
                            uiDevice2.isFWUpgrading() -> {
                                AppUtils.loadImageResource(imageView, R.drawable.app_updating)
                            }

                            uiDevice2.controlledBy3rdParty -> {
                                imageView.setImageResource(R.drawable.app_offline)
                            }
                            !uiDevice2.isOnline -> {
                                imageView.setImageResource(R.drawable.app_offline)
                            }
                            isBattery2 -> {
                                imageView.setImageResource(R.drawable.app_offline)
                            }
                            else -> {
                                constraintLayout.visibility =
                                    View.GONE
                            }
                        }
                        // The listener is attached even when the layout was hidden, debounced over
                        // 500 ms, and passes 1 to DebounceClickListener where the event card
                        // passes 0.
                        AppUtils.setDebouncedClick( inflate2.findViewById(R.id.statusLayout),
                            500L,
                            DebounceClickListener(uiDevice2, fragment, isBattery2, 1)
                        )
                    }
                    // The "notification" check mirrors the key prefix that branch 1 gives
                    // push-notification groups.
                    inflate2.findViewById<ImageView>(R.id.deviceIconImage).setImageResource(
                        if (action.solsalixId == "notification") {
                            R.drawable.app_push_notification
                        } else {
                            AppUtils.getDeviceIconResWithDefaults(fragment.sharedDeviceViewModel.deviceKey(action.uid, action.idx, action.solsalixId), uiDevice2?.socketType
                                               ?: "", uiDevice2?.hardwareVersion ?: "A", 0, action.idx, 2)
                        }
                    )
                    inflate2.findViewById<TextView>(R.id.deviceNameText).text = if (action.solsalixId == "notification") fragment.getString(R.string.automation_event_push_notification)
                    else fragment.sharedDeviceViewModel.deviceLabel(action.uid, action.idx, action.solsalixId)
                    // One row is built per ActionFunction and placed in the card's
                    // actionFunctionLayout. The card itself is added to rowOne only after all of
                    // its rows.
                    action.functions.forEachIndexed { index, functionItem ->
                        val inflate3 = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.automation2_adapter_action_function,
                            (fragment.viewBinding as CardBinding).rowOne, false
                        )
                        // The device is looked up by the function's group ids and may be null. It
                        // shadows the event's uiDevice, supplies the name in the storage dialogs,
                        // and is passed to MultiTaskLambda.
                        val uiDevice = fragment.sharedDeviceViewModel.findDevice(functionItem.solsalixId, functionItem.uid, functionItem.idx, null)
                        inflate3.findViewById<ImageView>(R.id.settingIconImage).setImageResource(AppUtils.getSettingIconRes(functionItem.type))
                        inflate3.findViewById<TextView>(R.id.settingNameText).setText(fragment.getString(AppUtils.getSettingTitleRes(functionItem.type)))
                        // Only alarm settings get a value text here; every other type leaves
                        // settingValueText as inflated.
                        when(functionItem.type) {
                            SettingType.setting_alarm -> {
                                // When either capability is set, the state is read as a sound
                                // code.
                                if (functionItem.alarmTypeCanSet || functionItem.sirenTypeCanSet) {
                                    // Each of the seven known codes shows "- " plus that sound's
                                    // label. Any other code also shows the Emergency label, so
                                    // Emergency and unknown codes look the same.
                                    inflate3.findViewById<TextView>(R.id.settingValueText).text = when (functionItem.state) {
                                        AlarmSound.Fire.code -> "- " + AlarmSound.Fire.label
                                        AlarmSound.Ambulance.code -> "- " + AlarmSound.Ambulance.label
                                        AlarmSound.Police.code -> "- " + AlarmSound.Police.label
                                        AlarmSound.Door_Chime.code -> "- " + AlarmSound.Door_Chime.label
                                        AlarmSound.Beep.code -> "- " + AlarmSound.Beep.label
                                        AlarmSound.Emergency.code -> "- " + AlarmSound.Emergency.label
                                        AlarmSound.Dog_Barking.code -> "- " + AlarmSound.Dog_Barking.label
                                        else -> "- " + AlarmSound.Emergency.label
                                    }
                                } else {
                                    // An alarm whose sound can't be set is the plain siren (this
                                    // version's setting_alarm stands for both).
                                    // Siren shows "on" only for state 1, and every other value shows
                                    // "off".
                                    inflate3.findViewById<TextView>(R.id.settingValueText).setText(if (functionItem.state == 1) fragment.getString(R.string.automation_action_on) else fragment.getString(R.string.automation_action_off))
                                }
                            }

                            else -> {}
                        }
                        val isRecording = functionItem.type == SettingType.setting_recording
                        val settingType = inflate3.findViewById<View>(R.id.settingTypeImage)
                        // The type image is shown only on recording rows, but recordTypeText below
                        // is set on every row from its stream type.
                        AppUtils.setViewVisible(settingType, isRecording)
                        // The when covers the four StreamType values without an else, so adding an
                        // enum value stops compilation here.
                        inflate3.findViewById<TextView>(R.id.recordTypeText).text = when (functionItem.streamType) {
                            UiDevice.StreamType.CLOUD -> fragment.getString(R.string.automation_event_stream_type_saving)
                            UiDevice.StreamType.SD -> fragment.getString(R.string.automation_event_stream_type_nvr)
                            UiDevice.StreamType.NONE -> fragment.getString(R.string.automation_msg_title_ftp)
                            UiDevice.StreamType.HDD -> fragment.getString(R.string.automation_msg_cloud_recording)
                        }
                        // Only recording rows get the storage or plan checks and a click handler.
                        if (isRecording) {
                            // The ref holds the dialog to show on click. Each branch below either
                            // stores a DialogCondition with planButton shown on a blue background,
                            // or leaves the ref empty with planButton hidden on a gray background.
                            // ActionHandler receives the ref itself rather than its value.
                            val ref = Ref.ObjectRef<Any?>()
                            when (functionItem.streamType) {
                                // Cloud checks run in order: a full plan first, then no active
                                // plan for this device, then an expired or missing subscription.
                                UiDevice.StreamType.CLOUD -> {
                                    val bintang = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                                    // The plan is full when its device count reaches the maximum:
                                    // 5 devices in the plan with maxDeviceCount 5 counts as full.
                                    // A null value or a non-UiSubscription skips to the next
                                    // check.
                                    if ((bintang as? UiSubscription)?.deviceInPlan?.size?.let { it >= (bintang as? UiSubscription)?.maxDeviceCount!! } == true) {
                                        AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                        val title = fragment.getString(R.string.automation_msg_reached_maxlimit_title)
                                        val message = fragment.getString(R.string.automation_msg_reached_maxlimit_message)
                                        val string = fragment.getString(R.string.pop_btn_upgrade_my_plan)
                                        ref.element = DialogCondition(
                                            title = title,
                                            message = message,
                                            right = Button2(AnimationCallback(fragment, 0), string),
                                            left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                        )
                                    } else {
                                        // hasActivePlan is asked with the function's uid and
                                        // solsalixId; idx is not passed.
                                        val bintang2 = fragment.sharedSubscriptionViewModel.hasActivePlan(functionItem.uid, functionItem.solsalixId)
                                        if (!bintang2) {
                                            AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                            inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                            val title2 = fragment.getString(R.string.subscription_get_started)
                                            val message2 = fragment.getString(R.string.automation_msg_no_plan)
                                            val string2 = fragment.getString(R.string.pop_btn_activate)
                                            // The callback gets the function's device, which may
                                            // be null, with branch 12. Button2 receives its invoke
                                            // reference and true.
                                            val valueCallback3 = MultiTaskLambda(uiDevice, fragment, functionItem, 12)
                                            ref.element = DialogCondition(
                                                title = title2,
                                                message = message2,
                                                right = Button2(valueCallback3::invoke, string2, true),
                                                left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                            )
                                        } else {
                                            val bintang2 = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value as? UiSubscription
                                            // The row counts as fine only when a subscription
                                            // value exists and is either not a UiSubscription or
                                            // not expired. A null value falls through to the
                                            // plan-expired dialog.
                                            if (fragment.sharedSubscriptionViewModel.subscriptionLiveData.value != null && (bintang2 == null || !isExpired(bintang2))) {
                                                AppUtils.hideView(inflate3.findViewById(R.id.planButton))
                                                inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor( AppUtils.getColorCompat(R.color.color_bgGray, fragment))
                                            } else {
                                                AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                                inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                                val title3 = fragment.getString(R.string.plan_expired_title)
                                                val message4 = fragment.getString(R.string.plan_expired_desc)
                                                val string4 = fragment.getString(R.string.pop_btn_learn_more)
                                                val valueCallback5 = AnimationCallback(fragment, 1)
                                                ref.element = DialogCondition(
                                                    title = title3,
                                                    message = message4,
                                                    right = Button2(valueCallback5, string4),
                                                    left = NeutralButton(fragment.getString(R.string.pop_btn_not_now)),
                                                    topImageResId = R.drawable.img_plan_expired
                                                )
                                            }
                                        }
                                    }
                                }
                                UiDevice.StreamType.SD -> {
                                    // The SD state comes from the device's sdCard setting. A
                                    // missing device or setting gives a null status that matches
                                    // neither case, so the row counts as fine.
                                    val sdCard = fragment.sharedDeviceViewModel.findDevice(functionItem.solsalixId, functionItem.uid, functionItem.idx, null)?.setting?.sdCard
                                    if (sdCard?.status == Setting.StorageStatus.NoDisk) {
                                        AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                        val title4 = fragment.getString(R.string.automation_msg_no_sd_card_title)
                                        // An unknown device name becomes "" in the message.
                                        val message5 = (uiDevice?.name ?: "").let { it1 ->
                                            fragment.getString(
                                                R.string.automation_msg_no_sd_card_message, it1
                                            )
                                        }
                                        val string5 = fragment.getString(R.string.pop_btn_go_to_device_settings)
                                        ref.element = DialogCondition(
                                            title = title4,
                                            message = message5,
                                            right = Button2(ConditionDialog(fragment, functionItem, 1), string5),
                                            left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                        )
                                    } else if (sdCard?.status == Setting.StorageStatus.Unrecognized) {
                                        AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                        val title5 = fragment.getString(R.string.automation_msg_sd_card_unrecognized_title)
                                        val message6 = (uiDevice?.name ?: "").let { it1 ->
                                            fragment.getString(
                                                R.string.automation_msg_sd_card_unrecognized_message,
                                                it1
                                            )
                                        }
                                        val string6 = fragment.getString(R.string.pop_btn_go_to_device_settings)

                                        ref.element = DialogCondition(
                                            title = title5,
                                            message = message6,
                                            right = Button2(ConditionDialog(fragment, functionItem, 2), string6),
                                            left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                        )
                                    } else {
                                        AppUtils.hideView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_bgGray, fragment))
                                    }
                                }
                                UiDevice.StreamType.HDD -> {
                                    // This works like the SD case, reading hardDiskDrive and
                                    // testing NoHardDiskDrive in place of NoDisk.
                                    val state = fragment.sharedDeviceViewModel.findDevice(functionItem.solsalixId, functionItem.uid, functionItem.idx, null)?.setting?.hardDiskDrive
                                    if (state?.status == Setting.StorageStatus.NoHardDiskDrive) {
                                        AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                        val title6 = fragment.getString(R.string.automation_msg_no_hdd_title)
                                        val message7 = (uiDevice?.name ?: "").let { it1 ->
                                            fragment.getString(
                                                R.string.automation_msg_no_hdd_message, it1
                                            )
                                        }
                                        val string7 = fragment.getString(R.string.pop_btn_go_to_device_settings)

                                        ref.element = DialogCondition(
                                            title = title6,
                                            message = message7,
                                            right = Button2(ConditionDialog(fragment, functionItem, 3), string7),
                                            left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                        )
                                    } else if (state?.status == Setting.StorageStatus.Unrecognized) {
                                        AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue,  fragment))
                                        val title7 = fragment.getString(R.string.automation_msg_hdd_unrecognized_title)
                                        val message8 = (uiDevice?.name ?: "").let { it1 ->
                                            fragment.getString(
                                                R.string.automation_msg_hdd_unrecognized_message,
                                                it1
                                            )
                                        }
                                        val string8 = fragment.getString(R.string.pop_btn_go_to_device_settings)

                                        ref.element = DialogCondition(
                                            title = title7,
                                            message = message8,
                                            right = Button2(ConditionDialog(fragment, functionItem, 4), string8),
                                            left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                        )
                                    } else {
                                        AppUtils.hideView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor( AppUtils.getColorCompat(R.color.color_bgGray, fragment))
                                    }
                                }
                                UiDevice.StreamType.NONE -> {
                                    val bintang3 = fragment.sharedSubscriptionViewModel.subscriptionLiveData.value
                                    // Only an expired UiSubscription triggers the trial dialog.
                                    // Unlike the cloud case, a null value or another type counts
                                    // as fine here.
                                    if ((bintang3 as? UiSubscription)?.let { isExpired(it) } == true) {
                                        AppUtils.showView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor(AppUtils.getColorCompat(R.color.color_stwBlue, fragment))
                                        val title8 = fragment.getString(R.string.trial_expired_title)
                                        val message9 = fragment.getString(R.string.trial_expired_message)
                                        val string9 = fragment.getString(R.string.renew_plan)
                                        ref.element = DialogCondition(
                                            title = title8,
                                            message = message9,
                                            right = Button2(AnimationCallback(fragment, 2), string9),
                                            left = NeutralButton(fragment.getString(R.string.pop_btn_not_now))
                                        )
                                    } else {
                                        AppUtils.hideView(inflate3.findViewById(R.id.planButton))
                                        inflate3.findViewById<LinearLayout>(R.id.actionLayout).setBackgroundColor( AppUtils.getColorCompat(R.color.color_bgGray, fragment))
                                    }
                                }
                            }
                            // The whole function row is the click target, debounced over 500 ms.
                            // ActionHandler receives the ref, 19 and the fragment, and the ref is
                            // already filled when the handler is created.
                            AppUtils.setDebouncedClick(inflate3, 500L, ActionHandler(ref, 19, fragment))
                        }
                        // Only the last function row of each card hides its lineView.
                        if (index == action.functions.size - 1) {
                            AppUtils.hideView(inflate3.findViewById(R.id.lineView))
                        }
                        inflate2.findViewById<LinearLayout>(R.id.actionFunctionLayout).addView(inflate3)
                    }
                    (fragment.viewBinding as CardBinding).rowOne.addView(inflate2)
                }
                return Unit
            }

            3 -> {
                // A null p1 does nothing.
                val labelProvider = p1 as LabelProvider?
                if (labelProvider != null) {
                    // The subtitle is the scene key passed to hasScheduleForScene, while the title
                    // is put into the dialog title. Both casts throw if sharedViewModel.value or
                    // dialogController have other types.
                    if ((fragment.sharedViewModel.value as SharedScheduleViewModel).hasScheduleForScene(labelProvider.subtitle)) {
                        (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(R.string.automation_msg_schedule_inused_title, labelProvider.title), message = fragment.getString(R.string.automation_msg_schedule_inused_message), right = Button2(label = fragment.getString(R.string.pop_btn_ok)) ))
                    }
                }
                return Unit
            }

            else -> {
                // Publishes a copy of the matching automation (AppUtils.deepCopy) as the one the edit
                // page (MeltaNoFragment) works on and saves, or null when no automation has this
                // scene_id.
                fragment.sharedAutomationViewModel.automationLiveData.setValue(fragment.sharedAutomationViewModel.automations.value?.firstOrNull { it.sceneId == fragment.arguments?.getString("scene_id") }?.let { AppUtils.deepCopy(it) })
                // This step runs after automationLiveData is set and reads the sceneId from
                // detail, not from the scene_id argument.
                val detailViewModel = fragment.detailViewModel
                // When detail has no value or no sceneId, the let chain yields null and only
                // DebugLog.logDebug runs.
                detailViewModel.detail.value?.sceneId?.let { detailViewModel.onSceneSelected(it) } ?: DebugLog.logDebug()
                return Unit
            }
        }
    }
}
