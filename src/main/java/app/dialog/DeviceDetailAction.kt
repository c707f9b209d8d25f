/*
 * Routes the callbacks of a device detail screen through one Function1 type, where each instance
 * runs the branch picked by its index. Index 9 gets the device LiveData and copies its value into
 * deviceDetailViewModel.deviceName. It also raises the offline and battery flags, starts a zipped
 * info-and-list refresh stream, and registers an index 8 instance that copies later values. Index
 * 13 draws a UiDevice into the SettingsBinding through bindDevice. Index 15 groups trigger history
 * into dated items stored in deviceStatus, and index 16 inflates those items into row2. The
 * countdown passes through index 3 (picker), the else branch (stores the pick in refreshInterval),
 * index 14 (label and button) and index 2 (start or stop). The ticker subscriber is kept in the
 * view model's deviceDetail field.
 */
package app.dialog

import app.media.AppUtils.notifyLiveDataObservers
import androidx.fragment.app.a_2

import app.binding.SettingsBinding
import app.common.CallbackSubscriber
import app.common.DisposableUtils
import app.common.MainScheduler
import app.common.ObservableFlatMapOperator
import app.common.RxStream
import app.common.SchedulerPool
import app.common.TimeUtils
import app.common.UnknownItemException
import app.util.DeviceCommands
import app.device.DeviceConverter
import app.device2.SettingEntry
import app.device2.SettingType
import app.handler.ErrorHandler
import app.media.AppUtils
import app.auth2.BundleUtils
import app.automation2.Button2
import app.media.ConsumeTouchListener
import app.automation2.DeviceWidgetHandler
import app.automation2.DialogCondition
import app.automation2.SharedDeviceViewModelHandler
import app.dispatch2.ColorCompat
import app.dispatch2.DrawableCompat
import event.filter.EventIconMapper
import powerconsumption.PowerConsumptionFragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData

import com.drarano.uaprepository.getDeviceInfo
import com.drarano.uaprepository.readDeviceList
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.TriggerEventAndAction
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Click handlers and observers of the device detail screen; [index] selects which one runs.
 */
class DeviceDetailAction(
    val fragment: DeviceDetailFragment,
    val index: Int,
) : Function1<Any?, Any?> {
    /**
     * The type of o1 depends on index: UiDevice for 8 and 13, MutableLiveData<UiDevice> for 9,
     * Int? for 14, lists for 15 and 16, and a Number for the else branch. Several branches ignore
     * it. Every branch ends at the shared return of Unit.
     */
    override fun invoke(o1: Any?): Any? {
        when (index) {
            // Hands the current device to deviceCallback; when deviceName holds null nothing is
            // called.
            0 -> {
                val viewModel = fragment.deviceDetailViewModel
                viewModel.deviceName.value?.let { device ->
                    viewModel.deviceCallback(device)
                }
            }

            // Toggles the plug with a single type 16 SettingEntry sent to the device's mac. The
            // plug!! throws when the device carries no plug setting.
            1 -> {
                val viewModel = fragment.deviceDetailViewModel
                viewModel.deviceName.value?.let { device ->
                    val plug = device.setting.plug!!
                    // uid and idx tie the entry to this device; type 16 is the same value that the
                    // countdown branches use.
                    val entry = SettingEntry().apply {
                        uid = device.uid
                        idx = device.idx
                        type = 16
                    }
                    // Sends the inverse of the current state: switch true gives 0 and switch false
                    // gives 1.
                    entry.metadata["value"] = if (!plug.`switch`) 1 else 0
                    // The entry is wrapped in a list because setMacAccess takes a list of entries.
                    val k = DeviceConverter.wrapInList(entry)
                    AppUtils.setMacAccess(viewModel.devManager, device.mac, k)
                }
            }

            // One button serves two roles: stop a running countdown or start a new one from the
            // picked duration.
            2 -> {
                val current = fragment.deviceDetailViewModel.deviceName.value
                // A countdown counts as running only when the timer is non-null and not 0L. For
                // example, a timer of 0 or null takes the start path.
                val isCountActive = current?.setting?.plug?.timer != null &&
                        (current.setting?.plug?.timer ?: -1) != 0L
                if (isCountActive) {
                    // A countdown is running: stop it
                    val viewModel = fragment.deviceDetailViewModel
                    viewModel.deviceName.value?.let { device ->
                        val entry = SettingEntry().apply {
                            uid = device.uid
                            idx = device.idx
                            type = 16
                        }
                        // A timer of 0 in the entry's metadata is the stop request.
                        entry.metadata["timer"] = 0
                        val k = DeviceConverter.wrapInList(entry)
                        AppUtils.setMacAccess(viewModel.devManager, device.mac, k)
                        // The ticker started in bindDevice is disposed here and the field is
                        // cleared, so the next bind does not find a stale subscriber.
                        val isDisposed = viewModel.deviceDetail?.isDisposed
                        if (!isDisposed!!) {
                            viewModel.deviceDetail!!.dispose()
                            viewModel.deviceDetail = null
                        }
                        // Calls notifyLiveDataObservers on deviceName after the ticker is gone, so
                        // its observers run again with the same device.
                        viewModel.deviceName.notifyLiveDataObservers()
                    }
                } else {
                    // No countdown: start one with the picked duration
                    val timer = fragment.deviceDetailViewModel.refreshInterval.value
                    // A picked duration of exactly 0 sends nothing; any other value, or null, goes
                    // on to build the entry.
                    if (timer == null || timer != 0) {
                        val viewModel = fragment.deviceDetailViewModel
                        viewModel.deviceName.value?.let { device ->
                            device.setting.plug?.let { plug ->
                                val entry = SettingEntry().apply {
                                    uid = device.uid
                                    idx = device.idx
                                    type = 16
                                }
                                // The switch value is 1 only when enableState is true; both false
                                // and null send 0.
                                entry.metadata["value"] =
                                    if (plug.enableState != null) (if (plug.enableState!!) 1 else 0) else 0
                                // The timer sent is an absolute end time: the picked seconds plus
                                // the current second. For example, 300 picked at second 1,000,000
                                // sends 1,000,300.
                                val currentSecond = entry.getCurrentSecond()
                                entry.metadata["timer"] =
                                    viewModel.refreshInterval.value!!.toLong() + currentSecond
                                val k = DeviceConverter.wrapInList(entry)
                                AppUtils.setMacAccess(viewModel.devManager, device.mac, k)
                            }
                        }
                    }
                }
            }

            // Opens the countdown picker, seeded with the stored interval and with negative values
            // clamped to 0. For example, -5 is passed as 0 and 90 is passed as 90.
            3 -> {
                val timer = fragment.deviceDetailViewModel.refreshInterval.value!!.toInt().let {
                    if (it < 0) 0 else it
                }
                TimePickerFragment().apply {
                    // Index 17 has no branch of its own, so it falls to else, which writes the
                    // picked number into refreshInterval.
                    callback = DeviceDetailAction(fragment, 17)
                    val bundle = Bundle()
                    bundle.putInt("key_second", timer)
                    arguments = bundle
                    show(fragment.parentFragmentManager, "BottomCountdownPicker")
                }
            }

            // Siren button. When the alarm is already sounding, it calls setSirenAlarmDefault with
            // false as the last argument; otherwise it calls it with true.
            4 -> {
                val viewModel = fragment.deviceDetailViewModel.deviceName.value
                val sharedDeviceViewModel = fragment.sharedDeviceViewModel
                // The turn-on path also requires that the feature list lacks SIREN_CANNOT_TURN_ON;
                // a device with that feature and no sounding siren gets no call.
                if (viewModel != null && viewModel.status?.alarm != null && viewModel.status!!.alarm!!.isSiren) {
                    fragment.deviceDetailViewModel.deviceName.value?.let { device ->
                        DeviceCommands.setSirenAlarmDefault(
                            10,
                            null,
                            device, sharedDeviceViewModel.value, false
                        )
                    }
                } else if (fragment.deviceDetailViewModel.deviceName.value?.feature != null
                    && !fragment.deviceDetailViewModel.deviceName.value!!.feature.contains(Feature.SIREN_CANNOT_TURN_ON)
                ) {
                    // The same 10 and null arguments as the stop call; only the trailing flag
                    // differs.
                    DeviceCommands.setSirenAlarmDefault(
                        10,
                        null,
                        fragment.deviceDetailViewModel.deviceName.value!!,
                        sharedDeviceViewModel.value,
                        true
                    )
                }
            }

            5 -> {
                // A null device passes this check, but the lets below then do nothing. The sheet
                // opens only for an online device with solsaLixNo, uid and idx all present.
                if (fragment.deviceDetailViewModel.deviceName.value == null ||
                    fragment.deviceDetailViewModel.deviceName.value!!.isOnline
                ) {
                    fragment.deviceDetailViewModel.deviceName.value?.solsaLixNo?.let { deviceId ->
                        fragment.deviceDetailViewModel.deviceName.value?.uid?.let { gid ->
                            fragment.deviceDetailViewModel.deviceName.value?.idx?.let { position ->
                                SharedDeviceSheet().apply {
                                    this.deviceId = deviceId
                                    this.gid = gid
                                    this.position = position
                                    show(fragment.parentFragmentManager, "BottomAlertType")
                                }
                            }
                        }
                    }
                }
            }

            // Index 6 only delegates to deviceNavigator on the view model.
            6 -> fragment.deviceDetailViewModel.deviceNavigator()

            // Opens the power consumption screen only for an online device that reports current or
            // total power; otherwise the click does nothing.
            7 -> {
                fragment.deviceDetailViewModel.deviceName.value?.let { device ->
                    if ((device.status.currentPower != null ||
                                device.status.totalPower != null) &&
                        device.isOnline
                    ) {
                        val mac = device.mac
                        val uid = device.uid
                        val idx = device.idx
                        // Arguments are passed to createBundle in the order shown, and key_idx is
                        // added afterwards with putInt.
                        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                        bundle.putInt("key_idx", idx)
                        PowerConsumptionFragment().apply {
                            arguments = bundle
                            val transaction = a_2(fragment.parentFragmentManager)
                            // The flag is set before show, so it is already in place when show
                            // runs.
                            addToBackStackEnabled = true
                            show(transaction)
                        }
                    }
                }
            }

            // Observer for later device values: a null value is ignored, so deviceName keeps the
            // last non-null device.
            8 -> (o1 as UiDevice?)?.let { fragment.deviceDetailViewModel.deviceName.value = it }

            // Initial setup, run with the device's LiveData: it seeds deviceName, raises the
            // status flags, starts a refresh and observes later changes.
            9 -> {
                val liveData = o1 as MutableLiveData<UiDevice>
                fragment.deviceDetailViewModel.deviceName.value = liveData.value
                // deviceEvents becomes true when the device is offline, or when it is online (or
                // isOnline is unknown) but inRange is explicitly false. A null inRange leaves the
                // flag alone. This branch only ever sets these flags to true.
                if (liveData.value?.isOnline != false) {
                    if (liveData.value?.status?.inRange?.isInRange == false) {
                        fragment.deviceDetailViewModel.deviceEvents.value = true
                    }
                } else {
                    fragment.deviceDetailViewModel.deviceEvents.value = true
                }

                // The two battery flags exclude each other: insufficient battery wins and sets
                // commandEvents, and low battery sets errorEvents only otherwise.
                if (liveData.value?.isInsufficientBattery == true) {
                    fragment.deviceDetailViewModel.commandEvents.value = true
                } else if (liveData.value?.isLowBattery == true) {
                    fragment.deviceDetailViewModel.errorEvents.value = true
                }
                liveData.value?.let { device ->
                    // Refresh the device info and the device list
                    val sharedDeviceViewModel = fragment.sharedDeviceViewModel.value
                    // The request list holds one DeviceInfoRequest, keyed by the device's
                    // solsaLixNo.
                    val requests = DeviceConverter.wrapInList(DeviceInfoRequest(device.solsaLixNo))
                    val repository = sharedDeviceViewModel.repository
                    // Pairs the device info response with the device list read; handler 4 combines
                    // each pair into the value passed downstream.
                    val source = RxStream.zip(
                        repository.getDeviceInfo(requests),
                        repository.readDeviceList(),
                        SharedDeviceViewModelHandler(sharedDeviceViewModel, 4),
                    )
                    // The combined value passes through two flat-map steps (handlers 5 and 6) and
                    // then two map steps (handlers 8 and 9). The work is subscribed on the io pool
                    // and observed on the main scheduler.
                    val mapped = ObservableFlatMapOperator(source, SharedDeviceViewModelHandler(sharedDeviceViewModel, 5), 0)
                    val stream = ObservableFlatMapOperator(mapped, SharedDeviceViewModelHandler(sharedDeviceViewModel, 6), 0)
                        .map(SharedDeviceViewModelHandler(sharedDeviceViewModel, 8))
                        .map(SharedDeviceViewModelHandler(sharedDeviceViewModel, 9))
                        .subscribeOn(SchedulerPool.io)
                        .observeOn(MainScheduler.get())
                    // The subscriber takes handlers DeviceWidgetHandler(15) and
                    // SharedDeviceViewModelHandler(10).
                    val subscriber = CallbackSubscriber(
                        DeviceWidgetHandler(15),
                        SharedDeviceViewModelHandler(sharedDeviceViewModel, 10),
                    )
                    stream.subscribe(subscriber)
                    // The subscription is held in the shared view model's disposables rather than
                    // this fragment's, so its lifetime follows that container.
                    sharedDeviceViewModel.disposables.add(subscriber)
                }

                // Registers an index 8 instance as an observer with the fragment as owner, so
                // later LiveData values replace deviceName.
                AppUtils.observeLiveData(
                    liveData,
                    fragment,
                    DeviceDetailAction(fragment, 8),
                )
            }

            // Connect dialog. It is shown only when deviceEvents is not true and the device has a
            // model. The message is the model's display name, or the insufficient-battery text
            // when modelDisplayName returns null.
            10 -> {
                if (fragment.deviceDetailViewModel.deviceEvents.value != true) {
                    val title = fragment.getString(R.string.dialog_connect_device)
                    fragment.deviceDetailViewModel.deviceName.value?.model?.let {
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                title,
                                fragment.modelDisplayName(it)
                                    ?: fragment.getString(R.string.pop_msg_insufficient_battery),
                                button2 = Button2(6, null, fragment.getString(R.string.pop_btn_ok)),
                            )
                        )
                    }
                }
            }

            // Same dialog shape as index 10 but with the insufficient-battery title, and it is
            // also skipped when deviceEvents is true.
            11 -> {
                if (fragment.deviceDetailViewModel.deviceEvents.value != true) {
                    val title = fragment.getString(R.string.insufficient_battery)
                    fragment.deviceDetailViewModel.deviceName.value?.model?.let {
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                title,
                                fragment.modelDisplayName(it)
                                    ?: fragment.getString(R.string.pop_msg_insufficient_battery),
                                button2 = Button2(6, null, fragment.getString(R.string.pop_btn_ok)),
                            )
                        )
                    }
                }
            }

            // Picks the success message by device type. A gateway gets the gateway text and a plug
            // gets the offline text. A sensor without WIFI_CONNECTING gets the sensor text. A
            // sensor with WIFI_CONNECTING gets the battery text when it has BATTERY, and the
            // offline text otherwise. Anything else, including a null device, gets the gateway
            // text.
            12 -> {
                (fragment.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        fragment.getString(R.string.dialog_connect_succssesful),
                        if (fragment.deviceDetailViewModel.deviceName.value?.deviceType == DeviceType.GATEWAY) fragment.getString(
                            R.string.dialog_connect_gateway_successful
                        ) else if (fragment.deviceDetailViewModel.deviceName.value?.deviceType == DeviceType.PLUG) fragment.getString(
                            R.string.dialog_connect_offline
                        ) else if (fragment.deviceDetailViewModel.deviceName.value?.deviceType == DeviceType.SENSOR && fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(
                                Feature.WIFI_CONNECTING
                            ) != true
                        )
                            fragment.getString(
                                R.string.dialog_connect_sensor_successful
                            ) else if (fragment.deviceDetailViewModel.deviceName.value?.deviceType == DeviceType.SENSOR && fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(
                                Feature.WIFI_CONNECTING
                            ) == true
                        ) {
                            if (fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(Feature.BATTERY) == true)
                                fragment.getString(
                                    R.string.dialog_connect_successful_battery
                                ) else fragment.getString(R.string.dialog_connect_offline)
                        } else fragment.getString(R.string.dialog_connect_gateway_successful),
                        button2 = Button2(6, null, fragment.getString(R.string.pop_btn_ok)),
                    )
                )
            }

            // Index 13 draws the given device into the settings view.
            13 -> bindDevice(o1 as UiDevice)

            // Shows a second count through formatTimeValue with a mode 0 CountLabelUpdater. The
            // button is disabled only for exactly 0; null keeps it enabled.
            14 -> {
                val second = o1 as Int?
                val binding = fragment.viewBinding!! as SettingsBinding
                AppUtils.formatTimeValue(second, false, CountLabelUpdater(binding, fragment, 0), 1)
                AppUtils.setViewEnabled(
                    binding.button,
                    second == null || second != 0,
                )
            }

            // Turns trigger history into display items, but only when the list is non-null and a
            // device is loaded; otherwise deviceStatus keeps its old value.
            15 -> {
                val actions = o1 as List<TriggerEventAndAction>?
                val viewModel = fragment.deviceDetailViewModel
                if (actions != null && viewModel.deviceName.value != null) {
                    // One date header per day, followed by that day's events and actions
                    val items = mutableListOf<ImageLoadCallback>()
                    // groupBy keeps the days in first-seen order and the items of each day in
                    // their original order, so the list's order carries through to the screen.
                    actions.groupBy { t ->
                        TimeUtils.truncateToDay(t.timestamp)
                    }.forEach { t ->
                        items += AutomationItem2(t.key)
                        t.value.forEach { item ->
                            items += Event2(
                                type = item.action?.let {
                                    Action(
                                        type = SettingType.fromValue(
                                            item.action?.type ?: -1
                                        ),
                                        value = item.action?.value ?: 0,
                                        triggerBy = item.event?.name ?: "",
                                    )
                                } ?: ChannelCallback(
                                    eid = item.event?.eid ?: 0,
                                ),
                                time = item.timestamp,
                            )
                        }
                    }
                    // Publishing the full list at once lets the index 16 observer redraw the whole
                    // history.
                    viewModel.deviceStatus.value = items
                }
            }

            // Draws the history items into row2: a date row for each header and an event row for
            // each Event2.
            16 -> {
                val data = o1 as List<ImageLoadCallback>
                val binding = fragment.viewBinding!! as SettingsBinding
                // Old rows are cleared only when isLoading is already true and new data is
                // non-empty. A call made before isLoading is true appends, and an empty list keeps
                // the existing rows.
                if (fragment.isLoading && data.isNotEmpty()) {
                    binding.row2.removeAllViews()
                }
                // text9 is visible only when there is nothing to show.
                AppUtils.setViewVisible(binding.text9, data.isEmpty())
                binding.row2.apply {
                    data.map { item ->
                        if (item is AutomationItem2) {
                            val view2 =
                                LayoutInflater.from(fragment.requireContext())
                                    .inflate(
                                        R.layout.item_template,
                                        binding.row2,
                                        false
                                    )
                            // The header date uses "MM/dd E" in the default locale, for example
                            // 03/14 with a short weekday name.
                            view2.findViewById<TextView>(R.id.date).text =
                                SimpleDateFormat(
                                    "MM/dd E",
                                    Locale.getDefault()
                                ).format(item.date)
                            view2
                        } else if (item is Event2) {
                            val view = LayoutInflater.from(fragment.requireContext())
                                .inflate(
                                    R.layout.item_event_visualize,
                                    binding.row2,
                                    false
                                )
                            // Item types other than ChannelCallback and Action keep the layout's
                            // default icon and text.
                            when (item.type) {
                                is ChannelCallback -> {
                                    view.findViewById<ImageView>(R.id.icon).apply {
                                        // Both the icon and the title for an event come from its
                                        // eid through EventIconMapper.
                                        setImageResource(EventIconMapper.iconFor(item.type.eid))
                                    }
                                    view.findViewById<TextView>(R.id.text).apply {
                                        text = fragment.getString(
                                            EventIconMapper.titleFor(
                                                item.type.eid
                                            )
                                        )
                                    }
                                }

                                is Action -> {
                                    view.findViewById<ImageView>(R.id.icon).apply {
                                        setImageResource(
                                            AppUtils.getSettingIconRes(
                                                item.type.type
                                            )
                                        )
                                    }
                                    view.findViewById<TextView>(R.id.text).apply {
                                        text = fragment.getString(
                                            R.string.item_event_visualize_action,
                                            if (item.type.value > 0)
                                                fragment.getString(R.string.item_turn_on)
                                            else fragment.getString(R.string.item_turn_off),
                                            item.type.triggerBy
                                        )
                                    }
                                }

                                else -> {}
                            }
                            // Each event row shows its time as 24-hour "HH:mm".
                            view.findViewById<TextView>(R.id.time).apply {
                                text = SimpleDateFormat(
                                    "HH:mm",
                                    Locale.getDefault()
                                ).format(item.time)
                            }
                            view
                        } else throw UnknownItemException(15)
                    }.forEach { addView(it) }
                }

                // Set after the first render so that later non-empty lists replace the rows
                // instead of appending to them.
                fragment.isLoading = true
            }

            else -> {
                // Picker result: the Number is converted with toInt, so a fractional value loses
                // its fraction, and the result becomes the new refreshInterval.
                val stableIntervalSeconds = (o1 as Number).toInt()
                fragment.deviceDetailViewModel.refreshInterval.value = stableIntervalSeconds
            }
        }
        return Unit
    }

    /**
     * Draws one device into the settings view: alarm row, battery, last activity, power, plug
     * controls with the countdown ticker, title and status badge. Most features and flags are read
     * from deviceName, not from the argument.
     */
    private fun bindDevice(it: UiDevice) {
        val binding = fragment.viewBinding!! as SettingsBinding
        // Alert switch
        if (it.status.alarm != null && it.status.alarm!!.isSiren && fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(
                Feature.WATER_DETECTION
            ) == true
        ) {
            binding.text15.text = fragment.getString(R.string.button_connect_leak)
            AppUtils.loadImageResource(binding.icon1, R.drawable.ic_leak)
        } else if (it.status.alarm != null && it.status.alarm!!.isSiren || fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(
                Feature.WATER_DETECTION
            ) != true
        ) {
            // A siren alarm shows on with the leak icon, a non-siren alarm shows off with the
            // siren icon, and no alarm disables the icon.
            if (it.status.alarm != null && it.status.alarm!!.isSiren) {
                binding.text15.apply {
                    setTextColor(ColorCompat.getColor(fragment.resources, R.color.black, null))
                    typeface = Typeface.DEFAULT_BOLD
                    text = fragment.getString(R.string.device_on)
                }
                AppUtils.loadImageResource(binding.icon1, R.drawable.ic_leak)
            } else if (it.status.alarm != null && !it.status.alarm!!.isSiren) {
                binding.text15.apply {
                    setTextColor(ColorCompat.getColor(fragment.resources, R.color.black, null))
                    typeface = Typeface.DEFAULT_BOLD
                    text = fragment.getString(R.string.device_off)
                }
                AppUtils.loadImageResource(binding.icon1, R.drawable.ic_siren)
            } else {
                AppUtils.disableImageView(binding.icon1)
            }
        } else if (it.status.waterLeak?.isLeak == true) {
            // When the device is known offline, the format_min_min text replaces the leak state.
            binding.text15.text =
                if (fragment.deviceDetailViewModel.deviceName.value?.isOnline == false) fragment.getString(
                    R.string.format_min_min
                ) else fragment.getString(R.string.water_leaking)
            AppUtils.loadImageResource(binding.icon1, R.drawable.ic_siren)
        } else {
            binding.text15.text =
                if (fragment.deviceDetailViewModel.deviceName.value?.isOnline == false) fragment.getString(
                    R.string.format_min_min
                ) else fragment.getString(R.string.water_no_leak)
            AppUtils.loadImageResource(binding.icon1, R.drawable.ic_siren)
        }

        // The battery row and its divider are hidden when there is no battery reading or when the
        // insufficient-battery or offline flag is up. text8 is shown instead for BATTERY devices
        // without SHOW_LAT.
        if (it.status.battery == null || fragment.deviceDetailViewModel.commandEvents.value == true || fragment.deviceDetailViewModel.deviceEvents.value == true) {
            AppUtils.hideView(binding.divider1)
            AppUtils.hideView(binding.row1)
            if (fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(Feature.BATTERY) == true && fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(
                    Feature.SHOW_LAT
                ) != true
            ) {
                AppUtils.showView(binding.text8)
            }
        }

        // Last activity time, in seconds
        val string = fragment.deviceDetailViewModel.deviceName.value?.lat
        val updater = FormattedLabelUpdater(binding, fragment)

        if (string != null && string != 0L) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = 1000L * string.toLong()
            // Calendar.MONTH is zero-based, so 1 is added; January passes 1.
            updater(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
            )
        } else {
            // A missing or zero lat passes six zeros to the updater.
            updater(0, 0, 0, 0, 0, 0)
        }
        // The battery level is drawn only when neither status flag is up, and then text8 is
        // hidden.
        if (fragment.deviceDetailViewModel.deviceEvents.value != true &&
            fragment.deviceDetailViewModel.commandEvents.value != true
        ) {
            it.status.battery?.apply {
                AppUtils.hideView(binding.text8)
                val level = this.value.toInt()

                // Levels map to icons by device class; the local it shadows the device parameter
                // inside this block. With EXTREME_LOW_POWER_CONSUMPTION, 0–5 gives no image, 6–40
                // the 25 icon, 41–80 the 50 icon and 81–100 the 100 icon. Otherwise, 0–10 gives
                // none, 11–20 the 10 icon, 21–40 the 25 icon, 41–80 the 50 icon and 81–100 the 100
                // icon. Anything outside 0–100 gives 0.
                @DrawableRes val it = when {
                    fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(Feature.EXTREME_LOW_POWER_CONSUMPTION) == true -> {
                        when (level) {
                            in 0..5 -> 0

                            in 6..40 -> R.drawable.ic_battery25pp

                            in 41..80 -> R.drawable.ic_battery50pp

                            in 81..100 -> R.drawable.ic_battery100pp

                            else -> 0
                        }
                    }

                    else -> {
                        when (level) {
                            in 0..10 -> 0

                            in 11..20 -> R.drawable.ic_battery10pp

                            in 21..40 -> R.drawable.ic_battery25pp

                            in 41..80 -> R.drawable.ic_battery50pp

                            in 81..100 -> R.drawable.ic_battery100pp

                            else -> 0
                        }
                    }
                }
                // The label reads, for example, "85 %", with a space before the sign.
                val text = "${level.toString()} %"
                binding.icon3.setImageResource(it)
                binding.text1.text = text
            }
        }

        // The power row is dimmed to half opacity when the device reports no power figures or is
        // known offline.
        if ((it.status.currentPower != null || it.status.totalPower != null) &&
            fragment.deviceDetailViewModel.deviceName.value?.isOnline != false
        ) {
            binding.row3.alpha = 1.0f
        } else {
            binding.row3.alpha = 0.5f
        }
        // row4 is hidden for devices that have POWER_CONSUMPTION_FROM_CLOUD.
        AppUtils.setViewVisible(
            binding.row4,
            fragment.deviceDetailViewModel.deviceName.value?.feature?.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD) != true,
        )
        // Current power is written only for a device known online, formatted to 2 decimals with a
        // W suffix.
        if (it.status.currentPower != null && fragment.deviceDetailViewModel?.deviceName?.value?.isOnline == true) {
            binding.text5.apply {
                val value = "${
                    AppUtils.formatDecimal(
                        it.status.currentPower!!.value,
                        2
                    )
                } W"
                text = value
                setTextColor(AppUtils.getColorCompat(R.color.black, fragment))
            }
        }
        if (it.status.totalPower != null && fragment.deviceDetailViewModel?.deviceName?.value?.isOnline == true) {
            // Monthly energy uses the first month entry, or 0.0 when there is none, divided by
            // 1000 and formatted to 1 decimal. For example, 2345.0 is passed as 2.345.
            val power = it.status.totalPower!!.month?.firstOrNull()?.value ?: 0.0
            binding.text11.apply {
                val value = "${
                    AppUtils.formatDecimal(
                        power / 1_000,
                        1
                    )
                } kWh"
                text = value
                setTextColor(AppUtils.getColorCompat(R.color.black, fragment))
                AppUtils.showView(this)
            }
        }
        binding.apply {
            val plug = it.setting.plug
            // Plug controls appear only for a plug whose device is not known offline; otherwise
            // the else branch shows touch-blocking dividers.
            if (plug != null && fragment.deviceDetailViewModel.deviceName.value?.isOnline != false) {
                plug.apply {
                    AppUtils.hideView(divider2)
                    AppUtils.hideView(divider3)

                    val color = ColorCompat.getColor(
                        fragment.resources,
                        R.color.black,
                        null
                    )

                    text10.setTextColor(color)
                    AppUtils.showView(card3)
                    // panel2 shows a running countdown and panel3 shows the idle state; the same
                    // timer test is used as in the index 2 branch.
                    if (timer != null && timer != 0L) {
                        AppUtils.showView(panel2)
                        AppUtils.hideView(panel3)
                    } else {
                        AppUtils.hideView(panel2)
                        AppUtils.showView(panel3)
                    }

                    timer?.apply {
                        when (this) {
                            // Timer 0 means idle. On first load the plug's enableState in
                            // deviceName is set to true, and the switch is enabled with the
                            // refresh button style.
                            0L -> {
                                if (fragment.isFirstLoad) {
                                    fragment.deviceDetailViewModel.deviceName.value?.setting?.plug?.enableState =
                                        true
                                }
                                AppUtils.enableView(switch1)
                                button.text = fragment.getString(R.string.button_refresh)
                                button.background = DrawableCompat.getDrawable(
                                    fragment.resources,
                                    R.drawable.bg_rounded_secondary_2,
                                    null
                                )
                                // Assigning refreshInterval its own value makes the
                                // MutableLiveData dispatch it to observers again, which redraws
                                // the countdown label and button.
                                fragment.deviceDetailViewModel.refreshInterval.value =
                                    fragment.deviceDetailViewModel.refreshInterval.value
                            }

                            else -> {
                                // While a countdown runs, the switch is locked and the label
                                // counts toward the timer through a mode 1 CountLabelUpdater.
                                AppUtils.disableView(switch1)
                                AppUtils.countdownTo(
                                    this,
                                    CountLabelUpdater(binding, fragment, 1)
                                )
                                button.text = fragment.getString(R.string.button_stop)
                                button.background = DrawableCompat.getDrawable(
                                    fragment.resources,
                                    R.drawable.bg_rounded_red_secondary_2,
                                    null
                                )
                                // Restart the countdown ticker every 500 ms
                                val viewModel = fragment.deviceDetailViewModel
                                // Any earlier ticker is disposed first, so a rebind leaves only
                                // one ticker running for this view model.
                                viewModel.deviceDetail?.let { subscriber ->
                                    DisposableUtils.dispose(subscriber)
                                    viewModel.deviceDetail = null
                                }
                                // Ticks every 500 ms, after a first delay of 500 ms, on the
                                // computation scheduler. Each tick goes to a CountdownTickHandler
                                // that holds the remaining timer and the view model.
                                viewModel.deviceName.value?.setting?.plug?.timer?.let { remaining ->
                                    val ticks = RxStream.interval(
                                        500L,
                                        500L,
                                        TimeUnit.MILLISECONDS,
                                        SchedulerPool.computation
                                    )
                                        .subscribeOn(SchedulerPool.io)
                                        .observeOn(MainScheduler.get())
                                    val subscriber = CallbackSubscriber(
                                        CountdownTickHandler(0, remaining, viewModel),
                                        ErrorHandler(28)
                                    )
                                    ticks.subscribe(subscriber)
                                    // The subscriber is kept in deviceDetail so the stop button
                                    // and the next bind can dispose it, and in disposables for the
                                    // view model's own cleanup.
                                    viewModel.deviceDetail = subscriber
                                    viewModel.disposables.add(subscriber)
                                }
                            }
                        }
                    }

                    // A null enableState leaves switch1 and text14 as they were.
                    enableState?.apply {
                        switch1.isChecked = this
                        text14.text = if (this) fragment.getString(R.string.device_on) else fragment.getString(R.string.device_off)
                    }
                    // The on/off text and icon follow switch, while switch1 follows enableState;
                    // the two fields can differ.
                    text10.text = if (switch) fragment.getString(R.string.device_on) else fragment.getString(R.string.device_off)
                    icon5.setImageResource(if (switch) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
                }
            } else {
                AppUtils.showView(divider3)
                // Both dividers get ConsumeTouchListener(1) when shown.
                divider3.setOnTouchListener(ConsumeTouchListener(1))
                AppUtils.showView(divider2)
                divider2.setOnTouchListener(ConsumeTouchListener(1))
                AppUtils.hideView(panel2)
            }
        }

        binding.apply {
            // The toolbar shows the device name and text7 shows the raw model string.
            toolbarLayout.title = it.name
            text7.text = it.model
            // Status badge: background, label and icon
            val notificationProgress by lazy {
                // The device counts as in range only when it is online and inRange is not
                // explicitly false; a null inRange counts as in range.
                val isInRange = it.isOnline && it.status.inRange?.isInRange != false
                when {
                    !isInRange -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_deep_orange_rounded,
                            fragment
                        ) to (fragment.getString(R.string.offline) to R.drawable.ic_offline)
                    }

                    it.isInsufficientBattery -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_deep_orange_rounded,
                            fragment
                        ) to (fragment.getString(R.string.insufficient_battery) to R.drawable.ic_rundown)
                    }

                    it.status.waterLeak?.isLeak == true -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_leak_rounded,
                            fragment
                        ) to (fragment.getString(R.string.alert_event_water_leaked) to R.drawable.ic_water_leaked)
                    }

                    it.status.contact?.isOpen == true -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_deep_purple_rounded,
                            fragment
                        ) to (fragment.getString(R.string.open) to R.drawable.ic_doors_opened)
                    }

                    it.status.contact?.isOpen == false -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_deep_blue_rounded,
                            fragment
                        ) to (fragment.getString(R.string.close) to R.drawable.ic_doors_closed)
                    }

                    it.feature.contains(Feature.POWER_SAVING) -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_deep_blue_rounded,
                            fragment
                        ) to (fragment.getString(R.string.power_saving) to R.drawable.ic_sleep)
                    }

                    it.feature.contains(Feature.WATER_DETECTION) -> {
                        AppUtils.getDrawableCompat(
                            R.drawable.bg_deep_blue_rounded,
                            fragment
                        ) to (fragment.getString(R.string.dry) to R.drawable.ic_alarm_go_off)
                    }

                    else -> {
                        // No match yields a null background, an empty label and icon 0.
                        null to ("" to 0)
                    }
                }
            }

            row5.background = notificationProgress.first
            (notificationProgress.second.first.isNotEmpty()).apply {
                AppUtils.setViewVisible(row5, this)
                icon7.setImageResource(notificationProgress.second.second)
                text12.text = notificationProgress.second.first
            }
        }
    }
}
