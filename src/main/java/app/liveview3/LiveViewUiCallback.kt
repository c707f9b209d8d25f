/*
 * Turns live-view events into changes on a LiveViewFragment2, as a function object that takes one
 * untyped argument and runs one branch picked by the integer selector fixed at construction. Most
 * branches read the fragment's liveViewModel.selectedDevice and write the fragment's views and
 * flags: spotlightOn, skipPtzHide, isLocked, snapshotRequested, isPanelShown and refreshTimer.
 * Those flags carry state from one call to the next, so a branch's result can depend on earlier
 * calls. Selector 22 sets the device once and then makes a selector-21 instance to observe later
 * changes. Selector 27 redraws the dashboard from a full device snapshot.
 */
package app.liveview3

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.binding.DashboardBinding
import app.util.DeviceCommands
import app.liveview2.LiveViewPlayer2
import app.media.AppUtils
import app.memoir.download.DispatchTask
import app.media.DebugLog
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import java.util.Timer

/** Live view UI event handler; [selector] picks which event this instance handles. */
class LiveViewUiCallback(
    private val fragment: LiveViewFragment2,
    private val selector: Int
) : (Any?) -> Unit {
    /**
     * The argument is cast to the type the selector expects, with no checks first. Boolean
     * branches throw on null or on a non-Boolean value, while the UiDevice? and subscription
     * branches allow null.
     */
    override fun invoke(arg: Any?) {
        when (selector) {
            // Selectors 0 and 2 run the same two steps: first start recording in the view model,
            // then close the panorama sheet.
            0 -> {
                fragment.liveViewModel.triggerRecord()
                fragment.showPanoramaSheet(false)
            }
            // Selectors 1, 8 and 11 each open the tutorial for a different target; the true flag
            // is passed through to showTutorial unchanged.
            1 -> fragment.showTutorial(CameraModeTab, true)
            2 -> {
                fragment.liveViewModel.triggerRecord()
                fragment.showPanoramaSheet(false)
            }
            // Selectors 3 to 7 and 12 to 16 map to the same five speed values, in the same order:
            // 2, 3, 1, 4, 5.
            3 -> LiveViewFragment2.setPtSpeed(fragment, 2)
            4 -> LiveViewFragment2.setPtSpeed(fragment, 3)
            5 -> LiveViewFragment2.setPtSpeed(fragment, 1)
            6 -> LiveViewFragment2.setPtSpeed(fragment, 4)
            7 -> LiveViewFragment2.setPtSpeed(fragment, 5)
            8 -> fragment.showTutorial(CameraMode, true)
            // The result is reported to a ConnectTask with mode 0. A null device makes
            // solsalixNoWithUid null, and that null is passed on as is.
            9 -> (fragment.requireActivity() as MainActivity).linkSolsalix(
                fragment.liveViewModel.selectedDevice.value?.solsalixNoWithUid,
                onResult = ConnectTask(fragment, 0)
            )
            // Same as selector 9, but it calls the account-link method and reports to a
            // ConnectTask with mode 1.
            10 -> (fragment.requireActivity() as MainActivity).linkSolsalixAccount(
                fragment.liveViewModel.selectedDevice.value?.solsalixNoWithUid,
                ConnectTask(fragment, 1)
            )
            11 -> fragment.showTutorial(CameraSortName, true)
            12 -> LiveViewFragment2.setPtSpeed(fragment, 2)
            13 -> LiveViewFragment2.setPtSpeed(fragment, 3)
            14 -> LiveViewFragment2.setPtSpeed(fragment, 1)
            15 -> LiveViewFragment2.setPtSpeed(fragment, 4)
            16 -> LiveViewFragment2.setPtSpeed(fragment, 5)
            17 -> {
                val on = arg as Boolean
                DebugLog.logDebug("Siren Change $on")
                // The toast appears only when the siren turns on. Turning it off only logs.
                if (on) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(
                            R.string.pop_text_siren_can_use_and_will_turn_off_after,
                            fragment.getString(
                                R.string.pop_text_duration,
                                (fragment.liveViewModel.selectedDevice.value
                                    ?.setting?.alarm?.duration ?: 0)
                            )
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            18 -> {
                val on = arg as Boolean
                DebugLog.logDebug("Siren Change $on")
                // Unlike selector 17, this toast appears whatever the Boolean is. The value is
                // only logged.
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.pop_text_turn_on_siren_first),
                    Toast.LENGTH_SHORT
                ).show()
                // The label is always set to the siren text, with no check of the device's
                // features; selector 20 is the variant that checks.
                fragment.sirenLabel?.text =
                    fragment.getString(R.string.camera_turn_off_siren)
            }
            19 -> {
                val on = arg as Boolean
                DebugLog.logDebug("Siren Change $on")
                // Same as selector 17: the duration toast appears only on true.
                if (on) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(
                            R.string.pop_text_siren_can_use_and_will_turn_off_after,
                            fragment.getString(
                                R.string.pop_text_duration,
                                (fragment.liveViewModel.selectedDevice.value
                                    ?.setting?.alarm?.duration ?: 0)
                            )
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            20 -> {
                val on = arg as Boolean
                DebugLog.logDebug("Siren Change $on")
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.pop_text_turn_on_siren_first),
                    Toast.LENGTH_SHORT
                ).show()
                // The label follows the device type. Devices listing CAMERA_SIREN_ALARM_TYPE get
                // the siren text, and all others get the strobe text. With no device, the
                // comparison with true fails, so the strobe text is chosen.
                fragment.sirenLabel?.text = if (
                    fragment.liveViewModel.selectedDevice.value?.let {
                        it.feature?.contains(Feature.CAMERA_SIREN_ALARM_TYPE)
                    } == true
                ) fragment.getString(R.string.camera_turn_off_siren)
                else fragment.getString(R.string.camera_turn_off_strobe)
            }
            // This is the observer that selector 22 installs. A null device is ignored, so the
            // current selection stays as it was.
            21 -> (arg as UiDevice?)?.let {
                fragment.liveViewModel.selectedDevice.value = it
            }
            22 -> {
                // The cast is unchecked. It assumes the LiveData holds UiDevice values.
                val liveData = arg as MutableLiveData<UiDevice>
                // The current value is copied at once, so the view model does not wait for the
                // first observer callback. Later changes arrive through the selector-21 callback
                // below.
                fragment.liveViewModel.selectedDevice.value = liveData.value
                AppUtils.observeLiveData(
                    liveData,
                    fragment,
                    LiveViewUiCallback(fragment, 21)
                )
            }
            // Only updates for the selected device count: both mac and uid must match. Updates for
            // other devices, and null, are ignored.
            23 -> (arg as UiDevice?)?.let {
                if (it.mac == fragment.liveViewModel.selectedDevice.value?.mac &&
                    it.uid == fragment.liveViewModel.selectedDevice.value?.uid
                ) {
                    // A pending snapshot request uses up exactly one matching update. The flag is
                    // cleared and playback is left alone.
                    if (fragment.snapshotRequested) {
                        fragment.snapshotRequested = false
                    } else {
                        (fragment.viewBinding as DashboardBinding).labelE.visibility = View.VISIBLE
                        fragment.stopPlayer()
                        fragment.startLive(false)
                    }
                }
            }
            24 -> {
                val subscription = arg as UiSubscriptionWelbenor?
                val binding = fragment.viewBinding as DashboardBinding
                val optionB = binding.imageB0
                val optionA = binding.imageA0
                // A null subscription counts as inactive and hides both options.
                if (subscription != null && subscription.isActive()) {
                    val sharedViewModel =
                        fragment.welbenorViewModelLazy.value as SharedWelbenorViewModel
                    val settings =
                        sharedViewModel.welbenorSettings.value
                    // The first location whose device list holds the selected device's
                    // solsalixNoWithUid decides. No settings or no locations give null.
                    val panelLocation = settings?.locations?.firstOrNull { location ->
                        location.devices.contains(
                            fragment.liveViewModel.selectedDevice.value?.solsalixNoWithUid
                        )
                    }
                    // If the subscription is active but no location holds the device, neither
                    // branch runs, so the options keep their last visibility.
                    if (panelLocation != null) {
                        AppUtils.showView(optionA)
                        AppUtils.showView(optionB)
                    }
                } else {
                    AppUtils.hideView(optionA)
                    AppUtils.hideView(optionB)
                }
            }
            25 -> {
                val binding = fragment.viewBinding as DashboardBinding
                val sharedViewModel =
                    fragment.welbenorViewModelLazy.value as SharedWelbenorViewModel
                // Unlike selector 24, this ignores the subscription. The panel counts as present
                // whenever any location lists the device.
                val isPanelProcess = sharedViewModel.welbenorSettings.value?.locations?.firstOrNull { location ->
                    location.devices.contains(fragment.liveViewModel.selectedDevice.value?.solsalixNoWithUid)
                } != null
                // The result is saved on the fragment, so other code can see which layout is
                // active.
                fragment.isPanelShown = isPanelProcess
                val optionB = binding.imageB0
                val optionA = binding.imageA0
                // The two layouts swap. With a panel, the panel and secondary layouts are hidden
                // behind their buttons and the icons use their "_2" images; without one, the
                // layouts are shown and the buttons hidden.
                if (isPanelProcess) {
                    fragment.panelLayout?.let { AppUtils.hideView(it) }
                    fragment.panelButton?.let { AppUtils.showView(it) }
                    optionA.setImageResource(R.drawable.btn_mode_environment_2)
                    fragment.secondaryLayout?.let { AppUtils.hideView(it) }
                    fragment.secondaryButton?.let { AppUtils.showView(it) }
                    optionB.setImageResource(R.drawable.btn_mode_panel_2)
                } else {
                    fragment.panelLayout?.let { AppUtils.showView(it) }
                    fragment.panelButton?.let { AppUtils.hideView(it) }
                    optionA.setImageResource(R.drawable.btn_mode_environment)
                    fragment.secondaryLayout?.let { AppUtils.showView(it) }
                    fragment.secondaryButton?.let { AppUtils.hideView(it) }
                    optionB.setImageResource(R.drawable.btn_mode_panel)
                }
            }
            26 -> {
                val newValue = arg as Boolean?
                val binding = fragment.viewBinding as DashboardBinding
                val device = fragment.liveViewModel.selectedDevice.value
                // Nothing happens for a null value or for a device without TILT_TO_MOVE; the
                // orientation, timer and controls are left as they were.
                if (newValue != null && device?.feature?.contains(Feature.TILT_TO_MOVE) == true) {
                        val targetOn = newValue
                        val manualModeView = binding.imageV
                        val auto = binding.imageU
                        val manual = binding.imageT
                        if (targetOn) {
                            // Keep the current orientation if it fits the layout, else force the layout's own
                            fragment.activity?.requestedOrientation =
                                if (fragment.isLandscape) {
                                    // Example: if isLandscape is true and currentStatus is
                                    // PORTRAIT, LANDSCAPE is requested. If isLandscape is false
                                    // and currentStatus is REVERSE_LANDSCAPE, PORTRAIT is
                                    // requested. Any other mix keeps currentStatus.
                                    if (fragment.currentStatus ==
                                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                                        fragment.currentStatus ==
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    ) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                    else fragment.currentStatus
                                } else if (fragment.currentStatus !=
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                                    fragment.currentStatus !=
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                ) fragment.currentStatus
                                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                            // While the mode is on, the auto icon uses its "_2" image and the
                            // manual one does not. The off branch swaps them back.
                            manual.setImageResource(R.drawable.btn_mode_manual)
                            auto.setImageResource(R.drawable.btn_mode_auto_2)
                            AppUtils.showView(manualModeView)
                            fragment.hideSecondaryControls()
                            AppUtils.hideView(binding.menuLayoutA)
                            // Touch PTZ control is turned off while the mode runs. The off branch
                            // turns it back on.
                            fragment.ptzControl?.setEnable(false)
                            fragment.liveViewModel.profileIndex = 3
                            // A new Timer is stored on the fragment so the off branch can cancel
                            // it. The task runs at once, then every 200 milliseconds.
                            val timer = Timer()
                            fragment.refreshTimer = timer
                            timer.schedule(
                                DispatchTask(fragment, 3),
                                0,
                                200
                            )
                        } else {
                            // This cancels whichever timer the last on-transition stored.
                            fragment.refreshTimer.cancel()
                            // The last sensor reading is cleared.
                            fragment.liveViewModel.sensorEvent = null
                            // A mode change is sent only when the device is not checking around. A
                            // null device or a null flag also counts as not checking.
                            if (!(fragment.liveViewModel.selectedDevice.value
                                    ?.setting?.isCheckingAround == true)
                            ) {
                                // If no device is selected, the elvis return leaves invoke right
                                // here. The steps after it, including turning PTZ control back on,
                                // do not run.
                                DeviceCommands.setGameMode(
                                    fragment.sharedDeviceViewModel,
                                    fragment.liveViewModel.selectedDevice.value
                                        ?: return,
                                    3,
                                    ControlActions(fragment, 12)
                                )
                            }
                            fragment.ptzControl?.setEnable(true)
                            manual.setImageResource(R.drawable.btn_mode_manual_2)
                            auto.setImageResource(R.drawable.btn_mode_auto)
                            AppUtils.hideView(manualModeView)

                            val isPtzSupport =
                                fragment.liveViewModel.selectedDevice.value?.let {
                                    it.feature?.contains(Feature.PTZ)
                                } == true
                            // The PTZ panel is considered only for devices with the PTZ feature.
                            if (isPtzSupport) {
                                // The panel is shown only if four things hold: both round panels
                                // sit at translationY 0, the stored control mode is TAP, and the
                                // screen is not landscape. If any one fails, it is hidden.
                                fragment.setPtzPanelVisible(
                                    binding.roundPanelA.translationY == 0f &&
                                            fragment.liveViewModel.repository.readPTControlMode() == PTControlMode.TAP &&
                                            !fragment.isLandscape &&
                                            binding.roundPanelB.translationY == 0f
                                )
                            }
                            // Both branches leave profileIndex at 3.
                            fragment.liveViewModel.profileIndex = 3
                        }
                }
            }
            27 -> {
                // Non-null cast: a null device here throws.
                val device = arg as UiDevice
                val binding = fragment.viewBinding as DashboardBinding
                binding.labelA.text = device.name
                fragment.panoramaBitmap =
                    AppUtils.decodeBase64Bitmap(device.setting.panorama?.picture)
                // Privacy handling runs only when cameraEnable is present. A null value leaves the
                // controls and the player alone.
                if (device.feature.contains(Feature.PRIVACY)) {
                    device.setting.cameraEnable?.let { cameraEnabled ->
                        fragment.updateControlsVisibility(!cameraEnabled)
                        val player = fragment.player
                        // A disabled camera stops a playing stream. A null player counts as not
                        // playing.
                        if (!cameraEnabled && player?.isPlaying == true) {
                            fragment.stopPlayer()
                        } else if (fragment.skipPtzHide && cameraEnabled && player?.isPlaying == false) {
                            fragment.startLive(false)
                        }
                        // This records whether the camera was off. A later update can then restart
                        // the stream once it turns back on.
                        fragment.skipPtzHide = !cameraEnabled
                    }
                }
                // PTZ handling is skipped while pendingState is true.
                if (device.feature.contains(Feature.PTZ) &&
                    fragment.liveViewModel.pendingState.value != true
                ) {
                    // While locked, the lock stays only as long as the device reports
                    // isCheckingAround true. The overlay is not redrawn on the update that unlocks
                    // it; the next update redraws it.
                    if (fragment.isLocked) {
                        fragment.isLocked = device.setting.isCheckingAround == true
                    } else {
                        // The overlay is redrawn only when both ptzRange and ptz are present. The
                        // rotate switch may be null.
                        device.setting.ptzRange?.let { range ->
                            device.setting.ptz?.let { ptz ->
                                fragment.updatePtzOverlay(
                                    range,
                                    ptz,
                                    device.setting.rotate?.`switch`
                                )
                            }
                        }
                    }
                }
                if (device.feature.contains(Feature.SPOTLIGHT)) {
                    val spotlightOn =
                        device.setting.spotlight?.`switch` == Setting.Spotlight.Switch.ON
                    val spotlightA = binding.imageR0
                    val spotlightB = binding.imageS0

                    // When the light is on, the flag is set, and the wave view is filled to 100
                    // only if it is not already fully connected.
                    if (spotlightOn) {
                        fragment.spotlightOn = true
                        spotlightB?.setImageResource(R.drawable.btn_light)
                        spotlightA?.setImageResource(R.drawable.btn_light_on)
                        fragment.spotlightWaveView?.run {
                            if (!isFullyConnected()) setPercentOfLoading(100)
                        }
                        fragment.spotlightLabel?.text =
                            fragment.getString(R.string.camera_turn_on_spotlight)
                    } else {
                        // When the light is off, the wave view is emptied and the icons are set to
                        // the off images.
                        fragment.spotlightWaveView?.setPercentOfLoading(0)
                        spotlightB?.setImageResource(R.drawable.btn_light_2)
                        spotlightA?.setImageResource(R.drawable.btn_light_off)
                        fragment.spotlightLabel?.text =
                            fragment.getString(R.string.camera_turn_off_strobe)
                        val player = fragment.player
                        // The player is told to turn the spotlight off only on an on-to-off
                        // change, which is seen through the flag. The flag is then cleared, so
                        // repeated off updates do not call it again.
                        if (player is LiveViewPlayer2 && fragment.spotlightOn) {
                            fragment.spotlightOn = false
                            player.scheduleSpotlight(false)
                        }
                    }
                }
                if (device.feature.contains(Feature.SIREN)) {
                    // A missing alarm status counts as siren off.
                    val isSirenOn = device.status.alarm?.isSiren == true
                    val sirenB = binding.imageL0
                    val sirenA = binding.imageK0
                    if (isSirenOn) {
                        sirenA?.setImageResource(R.drawable.btn_siren)
                        sirenB?.setImageResource(R.drawable.btn_siren_on)
                        when {
                            device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) ->
                                when (device.status.alarm?.sirenType) {
                                    1 -> {
                                        fragment.ptzWaveView?.run {
                                            if (!isFullyConnected()) setPercentOfLoading(100)
                                        }
                                        fragment.dockWaveView?.setPercentOfLoading(0)
                                        fragment.sirenWaveView?.run {
                                            if (!isFullyConnected()) setPercentOfLoading(100)
                                        }
                                        fragment.strobeWaveView?.setPercentOfLoading(0)
                                    }
                                    7 -> {
                                        fragment.dockWaveView?.run {
                                            if (!isFullyConnected()) setPercentOfLoading(100)
                                        }
                                        fragment.ptzWaveView?.setPercentOfLoading(0)
                                        fragment.strobeWaveView?.run {
                                            if (!isFullyConnected()) setPercentOfLoading(100)
                                        }
                                        fragment.sirenWaveView?.setPercentOfLoading(0)
                                    }
                                }
                            else -> {
                                fragment.ptzWaveView?.run {
                                    if (!isFullyConnected()) setPercentOfLoading(100)
                                }
                                fragment.sirenWaveView?.run {
                                    if (!isFullyConnected()) setPercentOfLoading(100)
                                }
                            }
                        }
                        fragment.sirenLabel?.text = fragment.getString(
                            if (device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE))
                                R.string.camera_turn_on_siren
                            else
                                R.string.camera_turn_on_spotlight
                        )
                    } else {
                        // When the siren is off, all four wave views are emptied, whatever alarm
                        // type the device has.
                        fragment.ptzWaveView?.setPercentOfLoading(0)
                        fragment.sirenWaveView?.setPercentOfLoading(0)
                        fragment.dockWaveView?.setPercentOfLoading(0)
                        fragment.strobeWaveView?.setPercentOfLoading(0)
                        sirenA?.setImageResource(R.drawable.btn_siren_2)
                        sirenB?.setImageResource(R.drawable.btn_siren_off)
                        fragment.sirenLabel?.text =
                            if (device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE))
                                fragment.getString(R.string.camera_turn_off_siren)
                            else fragment.getString(R.string.camera_turn_off_strobe)
                    }
                }
                if (device.feature.contains(Feature.CHECK_AROUND)) {
                    // Only an explicit false counts as not checking. A null isCheckingAround falls
                    // into the else branch and locks the controls.
                    val checkingAroundOff =
                        device.setting.isCheckingAround == false
                    val modeA = binding.imageP
                    val modeB = binding.imageO
                    if (checkingAroundOff) {
                        modeB?.setImageResource(R.drawable.btn_around_1)
                        modeA?.setImageResource(R.drawable.btn_check_around)
                        modeB?.let { AppUtils.setViewEnabled(it, true) }
                        modeA?.isClickable = true
                        LiveViewFragment2.setControlsEnabled(fragment, true)
                    } else {
                        // Setting isLocked here makes the PTZ section on later updates skip the
                        // overlay until isCheckingAround is no longer true.
                        fragment.isLocked = true
                        modeB?.setImageResource(R.drawable.btn_around_off)
                        modeA?.setImageResource(R.drawable.btn_check_around_2)
                        LiveViewFragment2.setControlsEnabled(fragment, false)
                    }

                    // The five speed labels are enabled only when isCheckingAround is exactly
                    // false, and disabled while checking or when the value is null.
                    fragment.checkAroundVerySlowText?.let {
                        AppUtils.setViewEnabled(
                            it,
                            device.setting.isCheckingAround == false
                        )
                    }
                    fragment.checkAroundSlowText?.let {
                        AppUtils.setViewEnabled(
                            it,
                            device.setting.isCheckingAround == false
                        )
                    }
                    fragment.checkAroundNormalText?.let {
                        AppUtils.setViewEnabled(
                            it,
                            device.setting.isCheckingAround == false
                        )
                    }
                    fragment.checkAroundFastText?.let {
                        AppUtils.setViewEnabled(
                            it,
                            device.setting.isCheckingAround == false
                        )
                    }
                    fragment.checkAroundVeryFastText?.let {
                        AppUtils.setViewEnabled(
                            it,
                            device.setting.isCheckingAround == false
                        )
                    }
                }

                val binding2 = fragment.viewBinding as DashboardBinding
                // The checks run from top to bottom. Charging wins. Otherwise, for example, 80
                // gives full, 50 gives 75, 30 gives 50, 15 gives 20, and 21 or below also gives
                // 20. With no battery status, the icon is hidden.
                device.status.battery?.let { battery ->
                    when {
                        battery.isCharge == true -> binding2.imageM
                            .setImageResource(R.drawable.ic_battery_charge)
                        battery.value > 66 -> binding2.imageM
                            .setImageResource(R.drawable.ic_battery_full)
                        battery.value > 33 -> binding2.imageM
                            .setImageResource(R.drawable.ic_battery_75)
                        battery.value > 21 -> binding2.imageM
                            .setImageResource(R.drawable.ic_battery_50)
                        battery.value.toInt() in 11..20 -> binding2.imageM
                            .setImageResource(R.drawable.ic_battery_20)
                        else -> binding2.imageM
                            .setImageResource(R.drawable.ic_battery_20)
                    }
                } ?: AppUtils.hideView(binding2.imageM)
                // NONE hides the resolution icon. SD maps to 1024 and any other type to 4k (this
                // version's stream types have no MD).
                if (device.streamType != UiDevice.StreamType.NONE) {
                    // The icon is shown again here, in case an earlier NONE update hid it.
                    AppUtils.showView(binding2.imageT0)
                    when (device.streamType) {
                        UiDevice.StreamType.SD -> binding2.imageT0
                            .setImageResource(R.drawable.ic_resol_1024)
                        else -> binding2.imageT0
                            .setImageResource(R.drawable.ic_resol_4k)
                    }
                } else AppUtils.hideView(binding2.imageT0)

                // Example: strength 70 gives rssi_4, 40 gives rssi_3, and 20 gives rssi_2. A
                // missing wifi status hides the icon.
                device.status.wifi?.let {
                    when {
                        it.strength > 66 -> binding2.imageW0
                            .setImageResource(R.drawable.ic_rssi_4)
                        it.strength > 33 -> binding2.imageW0
                            .setImageResource(R.drawable.ic_rssi_3)
                        else -> binding2.imageW0
                            .setImageResource(R.drawable.ic_rssi_2)
                    }
                } ?: AppUtils.hideView(binding2.imageW0)
                // The icon is shown only when auto tracking is exactly true. False and null both
                // hide it.
                if (device.setting.isAutoTrackingEnable == true) {
                    AppUtils.showView(binding2.imageL)
                } else AppUtils.hideView(binding2.imageL)
                // The icon is shown only when both hold: the recording type is ContinueRecording
                // and the stream is SD.
                if (device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording &&
                    device.streamType == UiDevice.StreamType.SD
                ) AppUtils.showView(binding2.imageQ)
                else AppUtils.hideView(binding2.imageQ)
                val showSkeletonIcon =
                    device.feature.contains(Feature.SKELETON_DETECTION)
                // With hybrid privacy mode, the icon is shown only when skeletonLiveEnable is
                // true, and any color filter set earlier stays on it.
                if (showSkeletonIcon &&
                    device.feature.contains(Feature.HYBRID_PRIVACY_MODE)
                ) {
                    if (device.setting.skeletonLiveEnable == true) {
                        AppUtils.showView(binding2.imageM0)
                    } else AppUtils.hideView(binding2.imageM0)
                } else if (device.feature.contains(Feature.SKELETON_DETECTION) &&
                    !device.feature.contains(Feature.HYBRID_PRIVACY_MODE)
                ) {
                    // Without hybrid privacy mode, true shows the icon plain, false shows it
                    // greyed by a semi-transparent grey filter, and null hides it. Devices without
                    // SKELETON_DETECTION leave the icon untouched.
                    when {
                        device.setting.skeletonLiveEnable == true -> {
                            AppUtils.showView(binding2.imageM0)
                            binding2.imageM0.colorFilter = null
                        }
                        device.setting.skeletonLiveEnable == false -> {
                            AppUtils.showView(binding2.imageM0)
                            binding2.imageM0.setColorFilter(
                                Color.argb(100, 100, 100, 100)
                            )
                        }
                        else -> AppUtils.hideView(binding2.imageM0)
                    }
                }
                // The view model's status items are refreshed last, from the same snapshot the
                // views were drawn from.
                fragment.liveViewModel.updateStatusItems(device)
            }
            28 -> {
                // Unchecked list cast: the items are given to the preset adapter as they are.
                val subscription = arg as List<*>
                fragment.presetAdapter.submitList(subscription)
            }
            else -> {
                // This covers every selector not listed above. A true value shows the controls. A
                // false value hides both the controls and labelE.
                val newValue = arg as Boolean
                val binding = fragment.viewBinding as DashboardBinding
                if (newValue) {
                    binding.controlsLayoutA.visibility = View.VISIBLE
                } else {
                    binding.controlsLayoutA.visibility = View.GONE
                    binding.labelE.visibility = View.GONE
                }
            }
        }
    }
}
