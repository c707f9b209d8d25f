/*
 * Dispatches one of several callbacks on an AddActionFragment, chosen by caseIndex, so that a
 * single Function1 type can serve as a device matcher, a LiveData observer or a click action. The
 * matching cases hand the device to the automation view model. The observer cases copy values into
 * view models, the adapter or the title view, and case 4 loads actions off the main thread into
 * the add-action view model. Case 7 checks whether the automation's device records continuously,
 * then either shows a dialog or submits the actions directly. Every case reads its state through
 * owner, so the fragment's view models and binding must exist before invoke runs.
 */
package addaction

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.RepositoryCallbacks
import app.binding.RecyclerWithTitleBinding
import app.geofence.MultiCallback as ViewModelCallback
import app.device2.SettingType
import app.liveview2.MultiCallback
import app.media.AppUtils
import com.drarano.uaprepository.Optional
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import io.reactivex.rxjava3.schedulers.Schedulers

class AutomationHandler(
    private val owner: AddActionFragment,
    private val caseIndex: Int,
) : Function1<Any?, Any> {
    /**
     * Casts p1 to the type the chosen case expects, so a handler built with the wrong caseIndex
     * for its caller throws a ClassCastException or NullPointerException.
     */
    override fun invoke(p1: Any?): Any = when (caseIndex) {
        // Cases 0, 3 and every index above 7 do the same thing: they return whether the automation
        // view model matches the device.
        0 -> run {
            val device = p1 as UiDevice
            owner.automationViewModel.matchesDevice(device)
        }

        1 -> run {
            // The value is only type-checked and otherwise ignored, so any Boolean triggers a
            // refresh.
            p1 as Boolean
            val addActionViewModel = owner.addActionViewModel
            val value = owner.deviceViewModel.devices.value
            // Nothing happens until the device list has loaded; the subscription may still be null
            // and is passed on as it is.
            if (value != null) {
                val mainAutomationViewModel = owner.subscriptionViewModel
                val value2 = mainAutomationViewModel.subscription.value
                // A new case-0 handler serves as the device matcher for the refresh.
                addActionViewModel.refreshDevices(value, AutomationHandler(owner, 0), value2)
            }
            Unit
        }

        2 -> run {
            val automation = p1 as UiAutomation
            owner.automationViewModel.automation.value = automation
            Unit
        }

        3 -> run {
            val device = p1 as UiDevice
            owner.automationViewModel.matchesDevice(device)
        }

        4 -> run {
            val devices = p1 as List<UiDevice>
            // Loads actions only once: the load is skipped when actions already hold a value or
            // when no automation is selected yet.
            if (owner.addActionViewModel.actions.value == null && owner.automationViewModel.automation.value != null) {
                val addActionViewModel = owner.addActionViewModel
                val subscription = owner.subscriptionViewModel.subscription.value
                val deviceMatcher = AutomationHandler(owner, 3)
                val automation = owner.automationViewModel.automation.value
                if (automation != null) {
                    // Single.just evaluates its argument at once, so automationConfig.get() runs
                    // on the calling thread. Only the zip that combines the three values runs on
                    // the io scheduler, and the result is delivered on the main thread. Optional
                    // wraps a subscription that may be null.
                    val observeOn =
                        Single.zip(
                            Single.just(devices),
                            Single.just(addActionViewModel.automationConfig.get()),
                            Single.just(Optional(subscription)),
                            MultiCallback(
                                addActionViewModel,
                                deviceMatcher,
                                automation,
                                25
                            )
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())

                    val observer = observeOn.subscribe(
                        ViewModelCallback(addActionViewModel, 8),
                        RepositoryCallbacks(11)
                    )
                    // The subscription joins the view model's other disposables in the same
                    // composite.
                    addActionViewModel.disposables.add(observer)
                }
            }
            Unit
        }

        5 -> run {
            val adapter = owner.adapter
            // toList copies the list, so the adapter gets its own instance that later changes to
            // the source list cannot alter.
            adapter.submitList((p1 as List<UiDevice>).toList())
            Unit
        }

        6 -> run {
            // The cast throws unless the fragment's binding is a RecyclerWithTitleBinding.
            AppUtils.setViewEnabled((owner.viewBinding as RecyclerWithTitleBinding).titleView, (p1 as Boolean))
            Unit
        }

        7 -> run {
            // Without a selected automation, or without a device matching its solsaLixId, uid and
            // idx, this case does nothing.
            val value = owner.automationViewModel.automation.value

            if (value != null) {
                val uiDevice = owner.deviceViewModel.findDevice(
                    value.solsaLixId,
                    value.uid,
                    value.idx, null
                )

                if (uiDevice != null) {
                    val addActionViewModel = owner.addActionViewModel
                    // Only a device that supports continuous recording and has it switched on
                    // needs the check below; for any other device the result is null.
                    val flag = uiDevice.feature.contains(Feature.CONTINUE_RECORDING)
                            && uiDevice.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                    // There are three outcomes: true means a checked recording action exists for
                    // this device, false means none does, and null means the check did not apply.
                    val hasConfiguredRecording: Boolean? = if (flag) {
                        val actions = addActionViewModel.actions.value

                        val list = ArrayList<AddActionDevice>()

                        if (actions != null) {
                            for (obj in actions) {
                                if (obj is AddActionDevice) {
                                    list.add(obj)
                                }
                            }
                        }

                        // Flattens the functions of every AddActionDevice entry, keeping only
                        // AddActionFunction items; action entries that are not devices are
                        // skipped.
                        val arrayList2 = ArrayList<AddActionFunction>()
                        for (obj2 in list) {
                            val functions = obj2.functions
                            val list2 = ArrayList<AddActionFunction>()
                            for (obj3 in functions) {
                                if (obj3 is AddActionFunction) {
                                    list2.add(obj3)
                                }
                            }
                            arrayList2.addAll(list2)
                        }

                        // An action counts only if it is checked, has the recording type and
                        // matches the device on solsaLixId, idx and uid.
                        val filteredActions = arrayList2.filter {
                            it.isCheck &&
                                    it.solsaLixId == uiDevice.solsaLixNo &&
                                    it.idx == uiDevice.idx &&
                                    it.uid == uiDevice.uid &&
                                    it.actionType == SettingType.setting_recording
                        }

                        // For example, one AddActionDevice holding a checked setting_recording
                        // function with the device's solsaLixNo, idx and uid gives true, while the
                        // same function unchecked gives false.
                        filteredActions.isNotEmpty()
                    } else {
                        null
                    }

                    // The dialog's OK button runs AutomationCallback case 2; submitActions is not
                    // called on this path.
                    if (hasConfiguredRecording == true) {
                        val mainDialogController = owner.dialogController
                        val title = owner.getString(R.string.recording_settings)
                        val message = owner.getString(
                            R.string.recording_settings_contains_n_camera,
                            uiDevice.name
                        )
                        val moveOk = owner.getString(R.string.pop_btn_ok)

                        val ok = Button2(AutomationCallback(owner, 2), moveOk)

                        val dialogCondition =
                            DialogCondition(title = title, message = message, down = ok)
                        (mainDialogController as MainActivity).showDialog(dialogCondition)
                        return@run
                    }

                    // The dialog offers to enable video recording through AutomationCallback case
                    // 3, or to skip it through case 4; the actions are not submitted here either.
                    if (hasConfiguredRecording == false) {
                        val mainDialogController2 = owner.dialogController
                        val title2 = owner.getString(R.string.smart_detection)
                        val message2 = owner.getString(
                            R.string.cannot_find_smart_detection,
                            uiDevice.name
                        )
                        val allow = owner.getString(R.string.enable_video_recording)

                        val positive = Button2(AutomationCallback(owner, 3), allow)

                        val notNow = owner.getString(R.string.pop_btn_not_now)

                        val negative =
                            NeutralButton(notNow, action = AutomationCallback(owner, 4))

                        val dialogCondition2 = DialogCondition(
                            title = title2,
                            message = message2,
                            center = positive,
                            down = negative
                        )

                        (mainDialogController2 as MainActivity).showDialog(dialogCondition2)
                        return@run
                    }

                    // Only a device without continuous recording turned on reaches submitActions
                    // directly.
                    if (hasConfiguredRecording == null) {
                        owner.submitActions()
                    }
                }
            }
            Unit
        }

        else -> run {
            val device = p1 as UiDevice
            owner.automationViewModel.matchesDevice(device)
        }
    }

}
