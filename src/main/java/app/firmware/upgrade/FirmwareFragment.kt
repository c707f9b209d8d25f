/*
 * Shows a device's firmware versions and lets the user start a manual upgrade or set up automatic
 * upgrades: whether they are on, the time of day, and how early to remind. onCreateViewHook looks
 * up the device from the fragment arguments and splits its settings into four view-model LiveData
 * fields: the device, the start time in minutes after midnight, the reminder choice and the enable
 * flag. setupViews observes each field to update the layout. setupListeners lets the dialogs and
 * the switch write edited values back into the same fields, and reload sends them to the device in
 * one command.
 */
package app.firmware.upgrade

import android.view.LayoutInflater
import android.view.ViewGroup
import app.auth2.BundleUtils
import app.binding.FirmwareBinding
import app.util.DeviceCommands
import app.firmware.upgrade.joinVersion
import app.ui.base.BaseFragment
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import event.filter.EventFilterCallback
import ui.bedtime.TimePickerFragment
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.FwUpdateStatus
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.firmware.FirmwareViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class FirmwareFragment : BaseFragment<FirmwareBinding>() {

    private val sharedViewModel: SharedDeviceViewModel by sharedViewModel()

    private val viewModel: FirmwareViewModel by viewModel()

    /**
     * Sends the auto-upgrade settings only when both the enable flag and the start time are
     * loaded; otherwise it falls straight back to the base reload. If no device is set, nothing is
     * sent and the base reload is not called. When a command is sent, the base reload runs in its
     * callback, after the progress indicator is hidden.
     */
    override fun reload() {
        if (viewModel.errorLiveData.value == null || viewModel.statusLiveData.value == null) {
            super.reload()
            return
        }

        // Turns minutes after midnight into zero-padded HH:mm. For example, 465 gives h = 7 and
        // 465 - 420 = 45, so "07:45"; Locale.ENGLISH keeps the digits ASCII.
        val num = viewModel.statusLiveData.value ?: 0
        val result = StringBuilder().apply {
            val locale = Locale.ENGLISH
            val h = num / 60
            append(String.format(locale, "%02d", h)).append(":")
            append(String.format(locale, "%02d", num - h * 60))
        }

        viewModel.versionLiveData.value?.let {
            progressController.show()

            val strStartTime = result.toString()

            // The enable value is taken from the switch's checked state. The reminder is sent as
            // its seconds, or 0 when the reminder field is null.
            DeviceCommands.setFirmwareAutoUpgrade(
                sharedViewModel,
                it,
                viewBinding.autoUpgradeSwitch.isChecked,
                viewModel.progressLiveData.value?.seconds ?: 0,
                strStartTime,
                callback = {
                    progressController.hide()
                    super.reload()
                }
            )
        }

    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?)
            = FirmwareBinding.inflate(inflater, container, false)

    override fun onCreateViewHook() {
        // Looks up the device by the mac, uid and index arguments; with arguments present, a
        // missing integer key gives 0.
        sharedViewModel.findDevice(
            arguments?.getString("key_mac"),
            arguments?.getInt("key_uid"),
            arguments?.getInt("key_idx"),
        ) { device ->
            device.value?.let { mDevice ->
                viewModel.versionLiveData.value = mDevice

                //time
                mDevice.setting.autoFirmwareUpdateTime?.let { str ->
                    val hour = str.substringBefore(":", str).toInt()
                    // Everything below, including the reminder and the enable flag, is set only
                    // when the device has a stored time, so a device without one leaves those
                    // fields as they were.
                    mDevice.setting.autoFirmwareUpdateTime?.let { itStr ->
                        val min = itStr.substringAfter(":", itStr).toInt()
                        // Stored as minutes after midnight, so "13:30" gives 60 * 13 + 30 = 810.
                        viewModel.statusLiveData.value = 60 * hour + min

                        //remind
                        viewModel.progressLiveData.value = mDevice.setting.autoFirmwareUpdateRemind?.let { remind ->
                            when(remind) {
                                // Reminder seconds map to a choice, and a null or any other value
                                // becomes DONT_REMIND.
                                300 -> AddEventFilters.BEFORE_5_MINUTES
                                900 -> AddEventFilters.BEFORE_15_MINUTES
                                10800 -> AddEventFilters.BEFORE_3_HOURS
                                else -> AddEventFilters.DONT_REMIND
                            }
                        } ?: AddEventFilters.DONT_REMIND

                        //enable
                        viewModel.errorLiveData.value = mDevice.setting.autoFirmwareUpdateEnable
                    }
                }
            }

        }
    }

    override fun setupViews() {
        // An up-to-date device shows only that text. Otherwise the update text and the latest
        // version row appear, and the manual button and its text appear only if the device also
        // supports manual upgrade.
        viewModel.versionLiveData.observeLiveData(this) {
            if (it == null) return@observeLiveData
            viewBinding.apply {
                upToDateText.setViewVisible(it.fwUpToDate)
                updateAvailableText.setViewVisible(!it.fwUpToDate)
                latestVersionLayout.setViewVisible(!it.fwUpToDate)
                manualUpgradeButton.setViewVisible(!it.fwUpToDate && it.feature.contains(Feature.MANUAL_FW_UPGRADE))
                manualUpgradeText.setViewVisible(!it.fwUpToDate && it.feature.contains(Feature.MANUAL_FW_UPGRADE))
                // On generation-2 devices, a non-empty agent version is appended in parentheses.
                currentVersionText.text = it.firmwareVersion.joinVersion(
                    if (it.agentVersion != "" && it.gen == 2) "(${it.agentVersion})" else ""
                )
                latestVersionText.text = it.latestFirmwareVersion.joinVersion(
                    if (it.latestAgentVersion != "" && it.gen == 2) "(${it.latestAgentVersion})" else ""
                )

                // Each auto-upgrade row needs its feature in the device's list, and the enable
                // observer below narrows the remind and time rows further.
                autoUpgradeLayout.setViewVisible(it.feature.contains(Feature.AUTO_UPGRADE))
                remindLayout.setViewVisible(it.feature.contains(Feature.FIRMWARE_REMIND))
                timeLayout.setViewVisible(it.feature.contains(Feature.FIRMWARE_TIME))
            }
        }

        viewModel.progressLiveData.observeLiveData(this) {
            viewBinding.apply {
                // A null reminder hides the row instead of setting a label.
                if (it == null) remindLayout.hideView()
                else remindText.text = when(it) {
                    AddEventFilters.DONT_REMIND -> getString(R.string.DontRemind)
                    AddEventFilters.BEFORE_5_MINUTES -> getString(R.string.Before5min)
                    AddEventFilters.BEFORE_15_MINUTES -> getString(R.string.Before15min)
                    AddEventFilters.BEFORE_3_HOURS -> getString(R.string.Before3hour)
                }
            }
        }

        viewModel.statusLiveData.observeLiveData(this) {
            viewBinding.apply {
                if (it == null) timeLayout.hideView()
                else {
                    val helper = this

                    val num1 = it
                    // Converts minutes to a 12-hour clock. For example, 810 gives 13:30, marked PM
                    // and shown as 1:30 PM, while 1440 gives hour 24, kept AM and shown as 0:00
                    // AM.
                    val hours = num1 / 60
                    val minutes = num1 - hours * 60
                    var am = "AM"

                    val hour = if (hours >= 12 && hours != 24) {
                        am = "PM"
                        hours
                    } else hours

                    val hour2 = if (hour > 12) {
                        if (hour == 24)
                            0
                        else hour - 12
                    } else hour

                    helper.showTime(hour2, minutes, am)
                }

            }
        }

        viewModel.errorLiveData.observeLiveData(this) {
            viewBinding.apply {
                val timeView = timeLayout
                val remindView = remindLayout
                // Until the enable flag is loaded, the remind and time rows stay hidden.
                if (it == null) {
                    remindView.hideView()
                    timeView.hideView()
                } else {
                    autoUpgradeSwitch.apply {
                        isEnabled = true
                        isChecked = it
                    }

                    // The elvis binds tighter than &&, so a missing device counts as false. Each
                    // row shows only when upgrades are on and the device has the feature.
                    remindView.setViewVisible(it && (viewModel.versionLiveData.value?.feature?.contains(Feature.FIRMWARE_REMIND)) ?: false)
                    timeView.setViewVisible(it && (viewModel.versionLiveData.value?.feature?.contains(Feature.FIRMWARE_TIME)) ?: false)
                }
            }
        }

        // When this device finishes a firmware update, its settings are loaded again. Devices are
        // matched by solsaLixNo.
        sharedViewModel.uiDevices.observeLiveData(this) { devices ->
            devices?.forEach { device ->
                if (device.solsaLixNo == viewModel.versionLiveData.value?.solsaLixNo &&
                    device.fwUpdateStatus == FwUpdateStatus.Completed) {
                    // Reloads the settings from the updated device; each matching entry in the
                    // list triggers one reload.
                    onCreateViewHook()
                }
            }
        }

    }

    override fun setupListeners() {
        viewBinding.apply {
            // The dialog needs a loaded device, since the !! throws without one. The manual update
            // command is sent right after the dialog is shown, and closing the dialog calls
            // firmwareRepository on the view model.
            manualUpgradeButton.setDebouncedClick(500L) {
                val fragmentManager = parentFragmentManager
                FirmwareUpgradeDialog().apply {
                    onClose = { viewModel.firmwareRepository() }
                    device = viewModel.versionLiveData.value!!
                    upgrading = true
                    show(fragmentManager, "")
                }

                DeviceCommands.manualFirmwareUpdate(sharedViewModel, viewModel.versionLiveData.value)
            }
            remindLayout.setDebouncedClick(500L) {
                ReminderDialogFragment().apply {
                    // The chosen reminder only updates the view model and reaches the device in
                    // reload.
                    onSelected = { viewModel.progressLiveData.value = it }
                }.show(parentFragmentManager, "")
            }
            // Does nothing until a time is loaded. The picker works in seconds, so 465 minutes go
            // in as 27900 and the result is divided by 60 back into minutes.
            timeLayout.setDebouncedClick(500L) {
                viewModel.statusLiveData.value?.let {
                    val cancelText = getString(R.string.pop_btn_cancel)
                    TimePickerFragment().apply {
                        arguments = BundleUtils.createBundle("pickerTitle", it * 60, cancelText, "currentSecond").apply {
                            putBoolean("minQuartered", true)
                            putBoolean("canHide", true)
                        }
                        callback = { num -> viewModel.statusLiveData.value = num.toInt() / 60 }
                    }.show(parentFragmentManager, "firmwareTimePicker")
                }

            }
            autoUpgradeSwitch.setDebouncedClick(500L) {
                // Flips the enable flag, and a null flag stays null.
                viewModel.errorLiveData.value = viewModel.errorLiveData.value?.not()
            }
        }

    }

}

/** The version followed by its suffix, e.g. the agent version in parentheses, or alone when the suffix is empty. */
fun String.joinVersion(suffix: String): String = this + suffix

/** Shows the upgrade time on a 12-hour clock, for example 1:30 PM. */
private fun FirmwareBinding.showTime(hour: Int, minute: Int, amPm: String) {
    timeText.text = String.format(Locale.US, "%d:%02d %s", hour, minute, amPm)
}
