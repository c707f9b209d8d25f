package prironia

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiAutomation.Action as ActionDeviceKey
import callbacks.DeviceCallback
import com.drarano.uaprepository.LiteCfg
import com.drarano.uaprepository.getDeviceInfo
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.readDeviceList
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistUnlinkViewModel
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel
import common.DeviceRefFunction
import common.DeviceResultConsumer
import common.DeviceViewModelFunction
import app.automation2.DialogCondition as DialogConfig
import app.automation2.PositiveButton
import common.RefFunction
import app.device2.SettingType as ActionTypes
import devicecore.DeviceConnection
import devicelist.DeviceListFunction
import app.automation.addevent.DecibelPickerFragment as DurationPickerFragment
import app.firmware.upgrade.FirmwareUpgradeDialog
import app.binding.StatusIconBinding as ClearableInputHolder
import app.binding.StatusIconBinding2 as NameEditHolder
import holders.ViewfinderHolder
import holders.VoiceAssistPinInfoBinding
import holders.VoiceAssistUnlinkBinding
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import navigation.navigateTo
import com.drarano.uaprepository.utils.RetryWithDelay
import scene.SceneSwitch
import scenecode.SceneCode
import setupflow.AuthResult
import app.setup3.BaseSetupFragment
import setupflow.BindDialogAction
import app.setup3.BindResult
import setupflow.DeviceBindFragment
import setupflow.DeviceDetailFragment
import setupflow.DeviceRegisterFragment
import setupflow.DeviceSelectAction
import app.setup3.DeviceSetupFragment
import app.setup3.GenericResult
import setupflow.ManualSetupAction
import setupflow.RegisterRetryAction
import setupflow.SetupCodeAction
import setupflow.SetupExitFragment
import setupflow.WanDialogAction
import setupflow.WanSetupFragment
import com.drarano.unify.model.UiAutomation.Action as SysCmdCondition
import app.devicelist.ItemViewHolder as LabelViewHolder
import voiceassist.PinInfoFragment

/**
 * One function object serves many callbacks: kind picks the branch and fixes the types that target
 * and arg must have. A mismatched pair throws ClassCastException. Branches that only act fall
 * through and return Unit.
 */
class DispatchLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Each branch assumes a fixed pair of target and arg types, so the kind passed at
        // construction must match the call site.
        when (kind) {
            2 -> {
                ((target as PinInfoFragment).viewModelLazy.value as VoiceAssistUnlinkViewModel).unlinkUseCase.invoke()
            }
            3 -> {
                (target as FirmwareUpgradeDialog).dismiss()
            }
            6 -> {
                val parameter = arg as LiteCfg.DeviceParameter
                // Matches on model alone, and no other field of the unit is compared.
                return (target as DeviceInfo.Unit).model == parameter.model
            }
            7 -> {
                (target as DialogConfig).webLink.onClick?.invoke()
            }
            8 -> {
                val schedule = arg as UiSchedule
                val idx = schedule.idx
                val device = (target as ScheduleCalendarViewModel).selectedDevice
                // With no selected device the right side is null, so only a schedule whose idx is
                // also null would match.
                return idx == device?.idx
            }
            9 -> {
                (target as DurationPickerFragment).dismiss()
            }
            10 -> {
                val binding = target as VoiceAssistPinInfoBinding
                val text = binding.etName.text
                // Empty text is left as it is.
                if (text.length > 0) {
                    binding.etName.setText("")
                }
            }
            11 -> {
                val device = arg as UiDevice
                val solsaLixNo = device.solsaLixNo
                val other = target as SysCmdCondition
                // All three keys must agree: number, uid and idx. Matching on any one alone is not
                // enough.
                return solsaLixNo == other.solsaLixNo && device.uid == other.deviceUid && device.idx == other.deviceIdx
            }
            12 -> {
                val text = arg as String?
                (target as LabelViewHolder).voiceAssistItemLabel?.text = text
            }
            14 -> {
                val binding = target as VoiceAssistUnlinkBinding
                val enabled = binding.etName.isEnabled
                val etName = binding.etName
                // The first tap only enables the field and swaps the icon. Later taps clear the
                // text, and only when there is some.
                if (!enabled) {
                    etName.isEnabled = true
                    binding.accountFrame.setImageResource(2131231100)
                } else {
                    val text = etName.text
                    if (text.length > 0) {
                        etName.setText(null)
                    }
                }
            }
            15 -> {
                val action = arg as UiAutomation.Action
                val solsaLixId = action.solsaLixId
                val other = target as ActionDeviceKey
                return solsaLixId == other.solsaLixNo && action.uid == other.deviceUid && action.idx == other.deviceIdx &&
                    action.type != ActionTypes.setting_push_notification.code
            }
            16 -> {
                val event = arg as UiAutomation.Event
                val type = event.type
                val rule = target as AutomationEventRule
                // An editable rule matches any value of the same type. A fixed rule also needs the
                // exact value.
                return type == rule.status && (rule.editable || event.value == rule.value)
            }
            18 -> {
                val holder = target as NameEditHolder
                val enabled = holder.etName.isEnabled
                val etName = holder.etName
                if (!enabled) {
                    etName.isEnabled = true
                    holder.editIcon.setImageResource(2131231100)
                } else {
                    val text = etName.text
                    if (text.length > 0) {
                        etName.setText(null)
                    }
                }
            }
            19 -> {
                (target as ViewfinderHolder).viewfinder.refresh()
            }
            22 -> {
                val code = arg as SceneCode
                // Mapping is by ordinal, so reordering SceneCode's constants changes which switch
                // state is posted.
                val state = when (code.ordinal) {
                    0 -> SceneSwitch.ON
                    1 -> SceneSwitch.OFF
                    2 -> SceneSwitch.DO_NOTHING
                    else -> throw NoWhenBranchMatchedException()
                }
                (target as MutableLiveData<SceneSwitch>).value = state
            }
            23 -> {
                val result = arg as GenericResult?
                val fragment = target as WanSetupFragment
                // A null result and any unlisted value are ignored.
                when (result) {
                    GenericResult.GET_WAN_CONNECT_DATA -> {
                        fragment.viewModel().continueSetup()
                    }
                    GenericResult.GET_WAN_CONNECT_DATA_ERROR -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131758317)
                        val message = fragment.getString(2131757204, fragment.viewModel().wifiInfo().ssid)
                        val ok = fragment.getString(2131757169)
                        val action = WanDialogAction(fragment, 0)
                        val button = PositiveButton(2, action, ok)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    else -> {}
                }
            }
            24 -> {
                val result = arg as AuthResult?
                val fragment = target as DeviceRegisterFragment
                when (result) {
                    // This result needs no action here.
                    AuthResult.SETTING_AP_MODE_SUCCESS -> {}
                    AuthResult.SETTING_AP_MODE_BINGO -> {
                        // In recovery mode the device's old connection is dropped before its info
                        // is fetched again.
                        if (fragment.setupViewModel().session.setupData().mRecoveryMode) {
                            val device = fragment.device
                            if (device != null) {
                                val sharedDeviceViewModelLazy = fragment.sharedDeviceViewModelLazy
                                val sharedDeviceViewModel = sharedDeviceViewModelLazy.value
                                if (device.gen == 1) {
                                    // Gen 1 devices are released by number. A non-numeric
                                    // solsaLixNo throws NumberFormatException.
                                    val deviceNo = Integer.parseInt(device.solsaLixNo)
                                    sharedDeviceViewModel.legacyDevices.release(deviceNo)
                                } else {
                                    val mac = device.mac
                                    val connections = sharedDeviceViewModel.deviceConnections.connections
                                    // The connection is closed and then removed, so later lookups
                                    // by mac never return a closed connection.
                                    val connection = connections[mac] as DeviceConnection?
                                    connection?.close()
                                    connections.remove(mac)
                                }
                                val viewModel = sharedDeviceViewModelLazy.value
                                // Missing AP info yields an empty SSID rather than null.
                                val ssid = fragment.setupViewModel().apInfo?.ssid?.urlDecode() ?: ""
                                val callback = DeviceCallback(fragment, device, 3)
                                val infoRef = Ref.ObjectRef<Any?>()
                                val listRef = Ref.ObjectRef<Any?>()
                                // The shared list starts empty, not null, before the chained steps
                                // fill it.
                                listRef.element = emptyList<Any?>()
                                val solsaLixNo = device.solsaLixNo
                                val requests = listOf(DeviceInfoRequest(solsaLixNo))
                                val repository = viewModel.repository
                                // Device info and the device list are combined, then passed through the view model's steps
                                val source = P9.d_2.s(
                                    repository.getDeviceInfo(requests),
                                    repository.readDeviceList(),
                                    DeviceViewModelFunction(viewModel, 12)
                                ).h(RefFunction(infoRef, 0))
                                    .h(DeviceListFunction(listRef, viewModel, ssid, 10))
                                    .h(DeviceRefFunction(viewModel, listRef))
                                val unit = TimeUnit.SECONDS
                                val scheduler = ma.f_2.b
                                // Both are checked for null before the delayed source is built.
                                W9.f_2.b(unit, "unit is null")
                                W9.f_2.b(scheduler, "scheduler is null")
                                // The combined request starts after a 10-second delay; max with 0
                                // keeps the delay from being negative.
                                val delayed = aa.r_2(source, Math.max(0L, 10L), unit, scheduler)
                                    .h(DeviceViewModelFunction(viewModel, 14))
                                val retry = RetryWithDelay(60, 3000L)
                                // Work runs on ma.f_2.c, and results are delivered on the
                                // scheduler from R9.b_2.a().
                                val observable = aa.c0_2(delayed, retry, 1).p(ma.f_2.c).l(R9.b_2.a())
                                val onResult = DeviceResultConsumer(viewModel, callback, 2)
                                val onError = DeviceResultConsumer(viewModel, callback, 3)
                                val observer = ga.c_2(onResult, onError)
                                observable.m(observer)
                                // The subscription is registered with the view model's disposables
                                // alongside its other work.
                                viewModel.disposables.a(observer)
                            }
                        } else if (fragment.setupViewModel().session.setupData().mFlow == SetupData.FLOW_BLE) {
                            fragment.setupViewModel().startBleSetup()
                        } else {
                            fragment.setupViewModel().session.navigator.navigateTo(ManualSetupAction(), true)
                        }
                    }
                    // A session timeout always asks before retrying, whatever the flow.
                    AuthResult.SESSION_TIMEOUT -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131757054)
                        val message = fragment.getString(2131757328)
                        val retryText = fragment.getString(2131757174)
                        val action = RegisterRetryAction(fragment, 0)
                        val button = PositiveButton(2, action, retryText)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    else -> {
                        // Other failures show a retry dialog in BLE flows but retry directly in
                        // all other flows.
                        if (fragment.setupViewModel().session.setupData().mFlow == SetupData.FLOW_BLE) {
                            val host = fragment.requireDialogHost()
                            val title = fragment.getString(2131758609)
                            val message = fragment.getString(2131757328)
                            val retryText = fragment.getString(2131757174)
                            val action = RegisterRetryAction(fragment, 1)
                            val button = PositiveButton(2, action, retryText)
                            val config = DialogConfig(title, message, button)
                            (host as MainActivity).showDialog(config)
                        } else {
                            fragment.setupViewModel().retrySetup()
                        }
                    }
                }
            }
            25 -> {
                val result = arg as BindResult?
                val fragment = target as DeviceBindFragment
                when (result) {
                    BindResult.FAIL_GET_TUTK_INFO -> {
                        val model = fragment.setupViewModel()
                        val session = model.session
                        val data = session.setupData()
                        val flow = data.mFlow
                        val isBle = flow == SetupData.FLOW_BLE
                        if (isBle) {
                            val devices = model.discoveredDevices
                            // A null or non-list value fails this check and falls to the
                            // setup-code test below. A list of one device, or none, connects
                            // directly.
                            if (devices is List<*>) {
                                if (devices.size > 1) {
                                    session.navigator.navigateTo(DeviceSelectAction(), true)
                                } else {
                                    model.connectDevice()
                                }
                            } else if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                                session.navigator.navigateTo(SetupCodeAction(), true)
                            } else {
                                model.connectDevice()
                            }
                        } else if (data.mFlow != SetupData.FLOW_DA && data.mFlow != SetupData.FLOW_GATEWAY) {
                            model.startSetup()
                        } else if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                            session.navigator.navigateTo(SetupCodeAction(), true)
                        } else {
                            model.connectDevice()
                        }
                    }
                    BindResult.FAIL_DEVICE_REQUEST -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131757424)
                        val message = fragment.getString(2131755979)
                        val ok = fragment.getString(2131757169)
                        val action = BindDialogAction(fragment, 0)
                        val button = PositiveButton(2, action, ok)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    BindResult.FAIL_DEVICE_BIND_TUTK_ACCOUNT -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131757022)
                        val message = fragment.getString(2131757028)
                        val ok = fragment.getString(2131757169)
                        val action = BindDialogAction(fragment, 1)
                        val button = PositiveButton(2, action, ok)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    BindResult.FAIL_DEVICE_BIND_TUTK -> {
                        val flow = fragment.setupViewModel().session.setupData().mFlow
                        // DCP Ethernet, DCP AP and WPS flows rebind without asking. All other
                        // flows show the error dialog first.
                        if (flow != SetupData.FLOW_DCP_ETHERNET &&
                            fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_DCP_AP &&
                            fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_WPS
                        ) {
                            val host = fragment.requireDialogHost()
                            val title = fragment.getString(2131757424)
                            val message = fragment.getString(2131758460)
                            val ok = fragment.getString(2131757169)
                            val action = BindDialogAction(fragment, 2)
                            val button = PositiveButton(2, action, ok)
                            val config = DialogConfig(title, message, button)
                            (host as MainActivity).showDialog(config)
                        } else {
                            fragment.setupViewModel().bindDevice()
                        }
                    }
                    BindResult.FAIL_DEVICE_BIND_TUTK_SSID_AND_PASSWORD -> {
                        // Wired setups and the "Gateway" category rebind without asking, and the
                        // category comparison is case-sensitive.
                        if (!fragment.setupViewModel().isWired() &&
                            fragment.setupViewModel().session.setupData().mCategory != "Gateway"
                        ) {
                            val flow = fragment.setupViewModel().session.setupData().mFlow
                            if (flow != SetupData.FLOW_DCP_ETHERNET &&
                                fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_DCP_AP &&
                                fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_WPS
                            ) {
                                val host = fragment.requireDialogHost()
                                val title = fragment.getString(2131757424)
                                val message = fragment.getString(2131758460)
                                val ok = fragment.getString(2131757169)
                                val action = BindDialogAction(fragment, 3)
                                val button = PositiveButton(2, action, ok)
                                val config = DialogConfig(title, message, button)
                                (host as MainActivity).showDialog(config)
                            } else {
                                fragment.setupViewModel().bindDevice()
                            }
                        } else {
                            fragment.setupViewModel().bindDevice()
                        }
                    }
                    else -> {}
                }
            }
            26 -> {
                (target as ClearableInputHolder).analyticsCard.setText("")
            }
            27 -> {
                val data = arg as MutableLiveData<*>
                // A null value leaves the fragment's current device unchanged.
                val value = data.value as UiDevice?
                if (value != null) {
                    (target as DeviceDetailFragment).device = value
                }
            }
            28 -> {
                val data = arg as MutableLiveData<*>
                val value = data.value as UiDevice?
                if (value != null) {
                    (target as DeviceSetupFragment).device = value
                }
            }
            else -> {
                // Every kind not listed above, including negative ones, opens the exit
                // confirmation.
                BaseSetupFragment.showExitConfirm(target as SetupExitFragment, 3)
            }
        }
        return Unit
    }
}
