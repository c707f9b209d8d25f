/*
 * One object serves four callback roles: an RxJava BiFunction, Function and Consumer, and a
 * TouchRectListener. Which method the caller invokes picks the role, and kind picks the branch
 * inside it. The two-argument apply merges devices with automation rules into AddEventDevice
 * entries, and the one-argument apply looks up a device by MAC. accept either fires a haptic click
 * or starts Wi-Fi status checks for setup, and onRestoreDefault puts a boundary or zone screen
 * back to ANY_WAY mode. owner and extra are cast per branch, so a handler must be built with the
 * types its branch expects.
 */
package app.media

import app.automation.addevent.AddEventDevice
import app.automation.addevent.AddEventItem
import app.automation.addevent.AddEventFunction
import app.automation.addevent.EventFeature
import app.automation2.SortComparator as DeviceComparator
import app.boundary.BoundaryCrossingFragment
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.binding.RadioSettingsBinding as ElectricFenceModeBinding
import app.binding.RadioBinding as VirtualBorderModeBinding
import app.setup.PriorityZoneFragment as FenceZoneFragment
import app.setup3.ApWifiStatusCallable
import app.setup3.SetupCallback
import com.drarano.uaprepository.utils.RetryWithDelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.touch.TouchRectListener
import app.zone.PriorityZoneFragment
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing.BoundaryCrossingDetectionViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing.BoundaryCrossingDetectionV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone.PriorityZoneViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.priorityZone.ObjectPriorityZoneViewModel
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.setup.SharedSetupViewModel
import android.net.wifi.WifiManager
import android.view.View
import java.util.ArrayList

        /**
         * Callback shared by several call sites; [kind] selects the behaviour,
         * [owner] and [extra] carry the values it works on.
         */
        class DispatchHandler(
            val owner: Any?,
            val kind: Int,
            val extra: Any?
        )
        :
            io.reactivex.rxjava3.functions.BiFunction<Any, Any, Any>,
            TouchRectListener,
            io.reactivex.rxjava3.functions.Function<Any, Any>,
            io.reactivex.rxjava3.functions.Consumer<Any> {

            /**
             * Ignores kind. t1 is the device list, t2 the rules, and extra flags devices to mark
             * invalid. Other types throw ClassCastException at these casts.
             */
            override fun apply(t1: Any, t2: Any): Any {
                    val deviceList = t1 as List<UiDevice>
                    val rules = t2 as List<AutomationEventRule>
                    val invalidFlags = extra as (UiDevice) -> Boolean
                    // sortedWith is stable, so the second comparator sets the order and the first
                    // only breaks its ties; swapping the two calls changes the result.
                    val sortedDevices = deviceList.sortedWith(DeviceComparator(9)).sortedWith(DeviceComparator(10))
                    // The outer result list; inside the rule loop the name value is shadowed by
                    // rule.value, and the add at the device step targets this list again.
                    val value = ArrayList<AddEventDevice>()

                    sortedDevices.forEach { device ->
                            val items = ArrayList<AddEventItem>()

                            rules.forEach { rule ->
                                if( device.statusList.contains(rule.status) ) {
                                    val status = rule.status
                                    val value = rule.value
                                    val oper = UiAutomation.Event.getOperatorFrom(rule.operator)
                                    val mac = device.mac
                                    val uuid = device.uid
                                    val idx = device.idx
                                    val hardware = device.hardwareVersion
                                    // A rule's editable flag survives only if containBy does not
                                    // find NON_EDITABLE in the device's feature.
                                    val editable = rule.editable && !containBy(device.feature, EventFeature.NON_EDITABLE)
                                    // Missing bounds default to 0..100; a rule with min 5 and no
                                    // max gives 5..100.
                                    val max = rule.max ?: 100
                                    val min = rule.min ?: 0
                                    val unit = rule.unit

                                    items.add(
                                        AddEventFunction(status,
                                            false,
                                            value,
                                            oper,
                                            editable,
                                            unit,
                                            1,
                                            mac,
                                            uuid,
                                            idx,
                                            hardware,
                                            max,
                                            min
                                        )
                                    )
                                }
                            }

                        // A device is kept only if it has at least one item; a device the
                        // predicate flags is kept and marked invalid.
                        if (items.isNotEmpty()) {
                                        val model = device.model
                                        val name = device.name
                                        val mac = device.mac
                                        val uuid = device.uid
                                        val idx = device.idx
                                        val solsalixNo = device.solsaLixNo
                                        val hardware = device.hardwareVersion
                                        val _3rdApp = device.controlledBy3rdParty
                                        val online = device.isOnline
                                        val upgrading = device.isFWUpgrading
                                        val battery = device.isInsufficientBattery
                                        val linkage = device.socketType
                                        // The predicate runs once for each device that produced
                                        // items, and never for the others.
                                        val invalid = invalidFlags.invoke(device)

                                        value.add(
                                            AddEventDevice(0,
                                                uuid,
                                                idx,
                                                model,
                                                name,
                                                mac,
                                                hardware,
                                                solsalixNo,
                                                linkage,
                                                items,
                                                online,
                                                _3rdApp,
                                                upgrading,
                                                battery,
                                                false,
                                                false,
                                                invalid
                                            )
                                        )
                        }
                    }

                // Holds AddEventDevice entries in the sorted device order; with no devices or no
                // matching rules it is empty.
                return value
            }

            /**
             * kind is not consulted, so every handler used as a Function takes this single branch.
             */
            override fun apply(t: Any): Any {
                when (kind) {

                    else -> {
                        val datas = t as List<DeviceList>
                        // Side output: the caller reads element afterwards to get the matched
                        // device's gen, while the return value carries its solsalixId.
                        val self  = owner as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                        val mac   = extra as String
                        var target: DeviceList? = null

                        // Exact String equality, and the first match wins; a duplicate MAC later
                        // in the list is never reached.
                        for (item in datas) {
                            if( item.mac == mac ) {
                                target = item
                                break
                            }
                        }

                        if( target != null ) {
                            val targetId = target!!.solsalixId
                            self.element = target!!.gen
                            return targetId
                        }

                        // When this runs inside an RxJava operator, RxJava routes the exception to
                        // the stream's onError.
                        throw Exception("Device not found, mac = ${mac}")
                    }
                }
            }


            override fun accept(t: Any) {
                // The emitted value t is ignored by both branches.
                when (kind) {

                    1 -> {
                        val onClick = extra as (View) -> Unit
                        val view = owner as View
                        // Haptic feedback is requested before the click handler runs, and owner
                        // serves as the view for both.
                        view.performHapticFeedback(3)
                        onClick.invoke( view )
                    }

                    else -> {
                        val self = owner as SharedSetupViewModel
                        val manager = extra as WifiManager
                        // fromCallable runs this callable, built from the manager and view model,
                        // on each subscription; retryWhen passes its failures to RetryWithDelay,
                        // which decides whether to resubscribe.
                        val delegate = ApWifiStatusCallable(manager, self)
                        val source = Observable.fromCallable(delegate)
                        val retry = RetryWithDelay(3, 10000L)
                        val single = source.retryWhen(retry)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                        // Two SetupCallback instances share the same view model: the first
                        // receives the value, the second the error.
                        val onSuccess = SetupCallback(self, 11)
                        val onError = SetupCallback(self, 12)
                        // The subscription is kept in the view model's disposables, so clearing them
                        // stops the retries.
                        val callback = single.subscribe(onSuccess, onError)
                        self.disposables.add(callback)
                    }
                }
            }

            override fun onRestoreDefault() {
                // Any kind other than 2, 4 and 5, including 0 and 1, falls to the else branch and
                // expects the app.setup fragment.
                when (kind) {

                    2 -> {
                        // Boundary branches 2 and 5 take the binding as owner and the fragment as
                        // extra, while zone branches take them the other way round, so swapped
                        // constructor arguments fail at these casts.
                        val binding = owner as VirtualBorderModeBinding
                        val self = extra as BoundaryCrossingFragment
                        // Boundary screens also hide the direction panel; zone screens only reset
                        // the mode and disable the option.
                        AppUtils.hideView( binding.directionPanel )
                        self.settingViewModel.virtualBorderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }

                    4 -> {
                        // This PriorityZoneFragment is the app.zone class, distinct from the
                        // app.setup class imported as FenceZoneFragment in the else branch.
                        val self = owner as PriorityZoneFragment
                        val binding = extra as ElectricFenceModeBinding
                        self.settingViewModel.electricFenceMode.value = Setting.IvaElectricFence.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }

                    5 -> {
                        val binding = owner as VirtualBorderModeBinding
                        val self = extra as BoundaryCrossingDetectionV2Fragment
                        AppUtils.hideView( binding.directionPanel )
                        self.settingViewModel.virtualBorderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }

                    else -> {
                        val self = owner as FenceZoneFragment
                        val binding = extra as ElectricFenceModeBinding
                        self.settingViewModel.fenceMode.value = Setting.IvaElectricFence.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }
                }
            }

}

// Restoring the default line or zone hides the direction options and disables what the finished
// selection enabled (see ResetViewsTask and ZoneApplyAction).
private val VirtualBorderModeBinding.directionPanel get() = optionsLayout
/**
 * anyWayOption is labelText on the boundary binding but titleText on the fence binding, so each
 * restore branch disables a different view.
 */
private val VirtualBorderModeBinding.anyWayOption get() = labelText
private val ElectricFenceModeBinding.anyWayOption get() = titleText

// The mode the restored default writes is each screen's own mode state: the crossing line's
// direction on the boundary screens, the fence direction on the zone screens.
private val BoundaryCrossingFragment.settingViewModel get() = viewModel
private val BoundaryCrossingDetectionViewModel.virtualBorderMode get() = lineState
private val BoundaryCrossingDetectionV2Fragment.settingViewModel get() = viewModel
private val BoundaryCrossingDetectionV2ViewModel.virtualBorderMode get() = lineState
private val PriorityZoneFragment.settingViewModel get() = viewModel
private val PriorityZoneViewModel.electricFenceMode get() = currentMode
private val FenceZoneFragment.settingViewModel get() = viewModel
private val ObjectPriorityZoneViewModel.fenceMode get() = currentMode
