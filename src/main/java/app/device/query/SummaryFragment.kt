/*
 * Builds the review screen for an automation that is being added: the condition that triggers it
 * and the actions it runs, grouped per target device. Data moves in one direction. The shared
 * automation LiveData is turned once into a SummaryInfo and stored in the fragment-scoped
 * SummaryViewModel, and a second observer on that summary inflates the rows. Device names, stream
 * types, alarm/siren capabilities and edit blocks come from five DeviceQueryFunction instances
 * that differ only by their integer selector. Navigation events from the shared model trigger
 * repository calls, and the name field and next button feed back into the shared automation.
 */
package app.device.query

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.automation.addevent.ContentHelper
import app.automation2.PureScene
import app.automation2.WorkaroundItem
import app.binding.StatusIconBinding2
import app.ralvalix.TextChangeHandler
import app.device2.SettingType
import app.dialog.AlarmSound
import app.media.AppUtils.getDeviceIconResWithDefaults
import app.media.AppUtils.getSettingIconRes
import app.media.AppUtils.getSettingTitleRes
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.observeLiveData as observeData
import java.util.UUID
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.ui.base.BaseFragment
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.automation.addAutomation.summary.SummaryViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SummaryFragment : BaseFragment<StatusIconBinding2>() {
    /**
     * Scoped to this fragment through Koin, so the built summary lives only as long as this
     * screen's ViewModel. The two models below are activity-scoped and shared with the other
     * screens of the same activity.
     */
    val summaryModel by viewModel<SummaryViewModel>()
    val automationModel by activityViewModel<SharedAutomationViewModel>()
    val deviceModel by activityViewModel<SharedDeviceViewModel>()

    override fun setupViews() {
        // Cleared before the observer at the end of this method is registered. A LiveData hands
        // its current value to a new observer, so a navigation event left over from an earlier
        // screen would otherwise fire a repository call at once.
        automationModel.navigationEvent.value = null
        automationModel.automation.observeData(this) { automation ->
            if (automation == null) return@observeData
            // The summary is built only once. This check matters because the summary observer
            // writes the name back into automation, which re-triggers this observer; without the
            // check the summary would be rebuilt and a new random scene id drawn.
            if (summaryModel.summary.value == null) {
                // Each query is called with (solsaLixId, uid, idx), and the result is cast by the
                // caller. The casts below show the expected types: String for 0, StreamType for 1,
                // Boolean for 2 and 3, and a List for 4.
                val nameQuery = DeviceQueryFunction(this@SummaryFragment, 0)
                val streamTypeQuery = DeviceQueryFunction(this@SummaryFragment, 1)
                val alarmTypeQuery = DeviceQueryFunction(this@SummaryFragment, 2)
                val sirenTypeQuery = DeviceQueryFunction(this@SummaryFragment, 3)
                val eventBlockQuery = DeviceQueryFunction(this@SummaryFragment, 4)

                val event = Event2(automation.solsaLixId, automation.uid, automation.idx)
                for (automationEvent in automation.event) {
                    // Picks the first rule whose status equals the event type. When no rule
                    // matches, the row is not editable and has a null unit.
                    val rule = summaryModel.ruleRepository.getEventRules().firstOrNull {
                        it.status == automationEvent.type
                    }
                    // A condition is editable only if its rule allows it and the block list
                    // returned for the automation's own device has no entry matching
                    // EditBlockPredicate.
                    val editable = (rule?.editable ?: false) &&
                        !(eventBlockQuery(automation.solsaLixId, automation.uid, automation.idx) as List<*>)
                            .containBy(EditBlockPredicate)
                    event.functions.add(
                        EventFunction(
                            automationEvent.type,
                            automationEvent.value,
                            automationEvent.operator,
                            editable,
                            rule?.unit
                        )
                    )
                }

                // Keys take the form "solsaLixId.uid.idx". Push notifications get an empty first
                // part, so ".5.2" splits into "", "5" and "2".
                val actions = ArrayList<Action>()
                // Actions are grouped per target device; push notifications carry no device id
                val grouped = automation.action.groupBy { action ->
                    if (action.type == SettingType.setting_push_notification.code) ".${action.uid}.${action.idx}"
                    else "${action.solsaLixId}.${action.uid}.${action.idx}"
                }
                // Each group becomes one Action. For example, the key "abc.5.2" yields solsaLixId
                // "abc", uid 5 and idx 2. A push-notification key such as ".5.2" yields an empty
                // solsaLixId, which the action rows later use to pick the generic icon and label.
                for ((key, group) in grouped) {
                    if (key.isEmpty()) continue
                    val parts = key.split(".")
                    val solsaLixId = parts[0]
                    // uid and idx were written into the key from integers, so parsing them back
                    // gives the original values.
                    val uid = parts[1].toInt()
                    val idx = parts[2].toInt()
                    val functions = ArrayList<ActionFunction>()
                    for (action in group) {
                        // The secondary ActionFunction constructor turns the integer type into a
                        // SettingType. A missing action value falls back to the Emergency alarm
                        // sound code.
                        functions.add(
                            ActionFunction(
                                action.type,
                                action.value ?: AlarmSound.Emergency.code,
                                streamTypeQuery(action.solsaLixId, action.uid, action.idx) as UiDevice.StreamType,
                                alarmTypeQuery(action.solsaLixId, action.uid, action.idx) as Boolean,
                                sirenTypeQuery(action.solsaLixId, action.uid, action.idx) as Boolean
                            )
                        )
                    }
                    actions.add(Action(solsaLixId, uid, idx, functions))
                }

                // The summary's default name is the one reported for the triggering device, not
                // for any action device.
                val name = nameQuery(event.solsalixId, event.uid, event.idx) as String
                val sceneId = automation.sceneId
                // With no existing scene id, a new one is made from a random UUID with its dashes
                // removed, keeping the first 9 hex characters, for example "3f2a9c01b".
                summaryModel.summary.value = SummaryInfo(
                    if (sceneId.isEmpty()) UUID.randomUUID().toString().replace("-", "").take(9) else sceneId,
                    name,
                    event,
                    actions
                )
            }
        }

        // Runs every time the summary changes and inflates the condition rows and the action rows
        // from it.
        summaryModel.summary.observeData(this) { summary ->
            val event = summary!!.event
            // The device is matched on all three ids. When it is not found, the icon lookup falls
            // back to an empty socket type and hardware version "A".
            val curDevice = deviceModel.devices.value?.find {
                it.solsaLixNo == event.solsalixId && it.idx == event.idx && it.uid == event.uid
            }
            viewBinding.apply {
                etName.setText(summaryModel.summary.value?.name)
                // Copies the summary name into the shared automation, so that what submit sends
                // carries the name shown in the field.
                automationModel.automation.value = automationModel.automation.value?.copy(
                    name = summaryModel.summary.value?.name.toString()
                )
                statusIcon.setImageResource(
                    getDeviceIconResWithDefaults(
                        deviceModel.getModelName(
                            event.uid, event.idx, event.solsalixId
                        ),
                        curDevice?.socketType ?: "",
                        curDevice?.hardwareVersion ?: "A",
                        idx = event.idx
                    )
                )
                summaryText.text = deviceModel.getDeviceName(event.uid, event.idx, event.solsalixId)

                // One row is added per event function. Its icon and title come from ContentHelper,
                // keyed by the device's state code for that function type together with the
                // function's value.
                event.functions.forEachIndexed { index, function ->
                    functionList.addView(
                        LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_summary_function, functionList, false).apply {
                                findViewById<ImageView>(R.id.vImage).setImageResource(
                                    ContentHelper.iconRes(
                                        deviceModel.getStateCode(
                                            summaryModel.summary.value?.event?.solsalixId ?: "",
                                            summaryModel.summary.value?.event?.uid ?: 0,
                                            summaryModel.summary.value?.event?.idx ?: 0,
                                            function.type
                                        ), function.value
                                    )
                                )
                                findViewById<TextView>(R.id.title).text = getString(
                                    ContentHelper.textRes(
                                        deviceModel.getStateCode(
                                            summaryModel.summary.value?.event?.solsalixId ?: "",
                                            summaryModel.summary.value?.event?.uid ?: 0,
                                            summaryModel.summary.value?.event?.idx ?: 0,
                                            function.type
                                        ), function.value
                                    )
                                )
                                val value = findViewById<TextView>(R.id.value)
                                // The operator/value/unit text appears only on editable
                                // conditions. For example, operator symbol ">" with value 25 and
                                // unit "%" reads ">25%".
                                value.setViewVisible(function.isEditable)
                                value.text = "${function.operator.symbol}${function.value}${function.unit}"
                                // The separator under the last condition is hidden, so the list
                                // does not end with a stray line.
                                if (index == event.functions.size - 1) findViewById<View>(R.id.line).hide()
                            })
                }

                // Each action group becomes one card, and a nested row is added to the card for
                // each of its functions.
                summary.action.forEach { action ->
                    val curActionDevice = deviceModel.devices.value?.find {
                        it.solsaLixNo == action.solsalixId && it.idx == action.idx && it.uid == action.uid
                    }
                    actionList.addView(
                        LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_summary_action, actionList, false).apply {
                                // An empty solsalixId marks the push-notification group. It gets a
                                // generic icon and a fixed label in place of a device lookup.
                                findViewById<ImageView>(R.id.actionImage).setImageResource(
                                    if (action.solsalixId.isEmpty()) R.drawable.ic_devices_other_black_24dp
                                    else getDeviceIconResWithDefaults(
                                        deviceModel.getModelName(
                                            action.uid, action.idx, action.solsalixId
                                        ),
                                        curActionDevice?.socketType ?: "",
                                        curActionDevice?.hardwareVersion ?: "A",
                                        idx = action.idx
                                    )
                                )
                                findViewById<TextView>(R.id.actionTitle).text =
                                    if (action.solsalixId.isEmpty()) getString(R.string.queryLabelDeleteText)
                                    else deviceModel.getDeviceName(
                                        action.uid, action.idx, action.solsalixId
                                    )
                                // Detail rows go into the card's own inner actionList, found on
                                // the inflated card view. The fragment's actionList is passed only
                                // as the parent for layout parameters, with attachToRoot false.
                                action.functions.forEachIndexed { index, function ->
                                    findViewById<LinearLayout>(R.id.actionList).addView(
                                        LayoutInflater.from(requireContext())
                                            .inflate(R.layout.item_summary_action_detail, actionList, false).apply {
                                                // The stream-type row is shown only for recording
                                                // actions. Its text is still set for every function
                                                // type.
                                                findViewById<View>(R.id.streamTypeLl)
                                                    .setViewVisible(function.type == SettingType.setting_recording)
                                                findViewById<TextView>(R.id.streamType).text =
                                                    getString(function.streamType.stringResId)
                                                findViewById<View>(R.id.detailImage).hide()
                                                findViewById<ImageView>(R.id.typeInfo)
                                                    .setImageResource(getSettingIconRes(function.type))
                                                findViewById<TextView>(R.id.typeText).text =
                                                    getString(getSettingTitleRes(function.type))
                                                // The branch is chosen by the enum's position in
                                                // SettingType, not by a named constant, so
                                                // reordering the enum changes which actions get
                                                // which subtitle.
                                                when (function.type.ordinal) {
                                                    // Position 0 shows the recording-on text when state
                                                    // is 1 and the recording-off text for any other
                                                    // state.
                                                    0 -> {
                                                        findViewById<TextView>(R.id.subTypeText).text =
                                                            if (function.state == 1) getString(R.string.queryRecordingOnText)
                                                            else getString(R.string.queryRecordingOffText)
                                                    }
                                                    3 -> {
                                                        // Position 3 shows a sound subtitle only when the
                                                        // device can set an alarm or siren type. A state
                                                        // that matches no listed AlarmSound code shows the
                                                        // Emergency label, which is also the default given
                                                        // to a null value when the summary is built.
                                                        if (function.alarmTypeCanSet || function.sirenTypeCanSet) {
                                                            findViewById<TextView>(R.id.subTypeText).text =
                                                                if (function.state == AlarmSound.Fire.code) "- ${AlarmSound.Fire.label}"
                                                                else if (function.state == AlarmSound.Ambulance.code) "- ${AlarmSound.Ambulance.label}"
                                                                else if (function.state == AlarmSound.Police.code) "- ${AlarmSound.Police.label}"
                                                                else if (function.state == AlarmSound.Door_Chime.code) "- ${AlarmSound.Door_Chime.label}"
                                                                else if (function.state == AlarmSound.Beep.code) "- ${AlarmSound.Beep.label}"
                                                                else if (function.state == AlarmSound.Emergency.code) "- ${AlarmSound.Emergency.label}"
                                                                else if (function.state == AlarmSound.Dog_Barking.code) "- ${AlarmSound.Dog_Barking.label}"
                                                                else "- ${AlarmSound.Emergency.label}"
                                                        }
                                                    }
                                                    else -> {}
                                                }
                                                // The separator under the card's last detail row is
                                                // hidden, in the same way as for the condition rows.
                                                if (index == action.functions.size - 1) findViewById<View>(R.id.detailLine).hide()
                                            })
                                }
                            })
                }
            }
        }

        // For a PureScene, the summary's scene id is passed to the repository. If the summary is
        // not built yet, the handler returns and no call is made. A WorkaroundItem calls the
        // device repository, and any other value, including the null set when the screen opens, is
        // ignored.
        automationModel.navigationEvent.observeData(this) {
            when (it) {
                is PureScene -> summaryModel.repository.invoke(summaryModel.summary.value?.sceneId ?: return@observeData Unit)
                is WorkaroundItem -> summaryModel.deviceRepository.invoke()
                else -> Unit
            }
        }
    }

    override fun setupListeners() {
        viewBinding.apply {
            // The click is debounced at 500 ms so that a double tap does not submit the automation
            // twice.
            nextButton.setDebouncedClick(500L) {
                automationModel.submit()
            }
            etName.addTextChangedListener(TextChangeHandler(this, 9, this@SummaryFragment))
            // This button clears the name field. The edit then reaches the TextChangeHandler
            // attached above.
            moreButton.setDebouncedClick(500L) {
                etName.setText("")
            }
        }
    }

    /**
     * Inflated without attaching to the container, which is used only for layout parameters.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        StatusIconBinding2.inflate(inflater, container, false)
}
