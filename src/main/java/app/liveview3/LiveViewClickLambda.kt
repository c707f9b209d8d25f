/*
 * Runs one of twenty-nine numbered handlers for the live view fragment, or a panel-opening
 * default, with the number fixed when the object is built and the payload cast per case. Instances
 * act as click listeners, LiveData observers and command callbacks, and some cases build further
 * instances: case 5 registers case 4 as an observer, 22 passes 20 or 21 and 25 passes 23 or 24 to
 * device commands. Each case reads and writes the fragment's shared state, mainly
 * liveViewModel.selectedDevice, isMuted, isPtzLocked, panTiltView, isPaused and overlayController.
 * The private binding properties at the end give the generated view fields the names the cases
 * use.
 */
package app.liveview3

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.PositiveButton
import app.automation3.PanTiltView
import app.automation3.PopupController
import app.binding.MainScreenBinding
import app.util.DeviceCommands as SpotlightCommands
import app.util.DeviceCommands
import app.media.AppUtils
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.R
import app.liveview2.LiveViewPlayer2
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * The index never changes after construction, so one instance always runs the same case; the value
 * it receives must match the cast that case makes, or the cast throws before any work is done.
 */
class LiveViewClickLambda(
    val fragment: LiveViewFragment,
    val index: Int) : Function1<Any?, Unit> {
    /**
     * Most cases finish by falling off the end of the when; the early returns only skip the rest
     * of their own case, since nothing follows the when.
     */
    override fun invoke(value: Any?) {
        when (index) {
            // Cases 0 and 2 do the same thing: start or stop recording through the view model,
            // then slide the bottom panel away.
            0 -> {
                fragment.liveViewModel.triggerRecord()
                fragment.animateBottomPanel(false)
            }
            1 -> {
                fragment.showTutorial(PortraitPanel, true)
            }
            2 -> {
                fragment.liveViewModel.triggerRecord()
                fragment.animateBottomPanel(false)
            }
            3 -> {
                fragment.showTutorial(TopPanel, true)
            }
            // Case 4 observes a LiveData of devices: a null device reloads the fragment and leaves
            // selectedDevice as it was, and any other device replaces it.
            4 -> {
                value as UiDevice?
                if (value == null) {
                    fragment.reload()
                    return
                } else {
                    fragment.liveViewModel.selectedDevice.value = value
                }
            }
            5 -> {
                // The cast is unchecked for the type argument, so only the MutableLiveData part is
                // verified here.
                value as MutableLiveData<UiDevice?>
                // Copies the current value at once, so the screen does not wait for the first
                // change to learn the device.
                fragment.liveViewModel.selectedDevice.value = value.value
                // Later values of the same LiveData go to a new case-4 instance, which reloads on
                // null instead of storing it.
                AppUtils.observeLiveData(value, fragment, LiveViewClickLambda(fragment, 4))
            }
            6 -> {
                val binding = fragment.viewBinding as MainScreenBinding

                value as UiDevice?
                value ?: return
                // Acts only on an update for the device on screen: both mac and uid must match, so
                // a device with the same mac but another uid is ignored, as is any update while
                // nothing is selected and the value has a mac or uid.
                if (value.mac != fragment.liveViewModel.selectedDevice.value?.mac
                    || value.uid != fragment.liveViewModel.selectedDevice.value?.uid
                )
                    return

                // The pause flag is used up by one matching update: that call clears it and
                // changes nothing else, and only the next matching update shows the loading view
                // and stops the stream.
                if (fragment.isPaused) {
                    fragment.isPaused = false

                    return
                }

                // The loading view is shown before the stream stops and the panel hides, so the
                // screen does not sit empty while the player shuts down.
                binding.loadingView.visibility = View.VISIBLE
                fragment.stopStream()
                fragment.setPanelVisible(false)
            }
            7 -> {
                val binding = this.fragment.viewBinding as MainScreenBinding

                // A null flag leaves everything unchanged, including profileIndex.
                val it = value as Boolean?
                it ?: return

                val gridLayout = binding.gridLayout
                val fullscreenIcon = binding.fullscreenIcon
                val orientationIconSecondary = binding.orientationIconSecondary
                val orientationIcon = binding.orientationIcon
                if (it) {
                    val activity = this.fragment.activity
                    if (activity != null) {
                        val i: Int
                        val isLandscape = this.fragment.isLandscape
                        // Worked cases: landscape with a saved PORTRAIT gives LANDSCAPE; portrait
                        // with a saved REVERSE_LANDSCAPE gives PORTRAIT; landscape with a saved
                        // REVERSE_LANDSCAPE, or portrait with a saved PORTRAIT, keeps the saved
                        // value.
                        val currentPage = this.fragment.currentPage
                        // A saved portrait orientation turns to landscape, a saved landscape one to portrait
                        if (isLandscape && (currentPage == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                                    || currentPage == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                            i = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        } else if (isLandscape) {
                            i = currentPage
                        } else {
                            i = if (currentPage == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                || currentPage == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                currentPage
                            }
                        }
                        // Skipped when the fragment is detached from its activity; the icon and
                        // panel changes below still run.
                        activity.requestedOrientation = i
                    }
                    // The true path swaps both orientation icons, shows the fullscreen icon, hides
                    // the grid and menu, and enables pan-tilt input if that view exists.
                    orientationIcon.setImageResource(R.drawable.stream)
                    orientationIconSecondary.setImageResource(R.drawable.game_on)
                    AppUtils.showView(fullscreenIcon)
                    AppUtils.hideView(gridLayout)
                    AppUtils.hideView(binding.menuLayout)
                    val panTiltView2 = this.fragment.panTiltView
                    panTiltView2?.setEnable(true)

                    // Both paths leave profileIndex at 3; the true path must set it before
                    // returning.
                    fragment.liveViewModel.profileIndex = 3
                    return
                }
                val model = fragment.sharedViewModel

                val selectedDevice = fragment.liveViewModel.selectedDevice.value
                // Without a selected device the false path ends before the command and before any
                // icon changes, so the true-path icons stay on screen.
                selectedDevice ?: return
                val callback1 = ChannelCallback(fragment, 9)

                // Only the false path sends the game mode command. It always passes 3, and its answer
                // refreshes the PTZ controls (ChannelCallback 9).
                DeviceCommands.setGameMode(model, selectedDevice, 3, callback1)

                val panTiltView = fragment.panTiltView
                // Disabling the pan-tilt view here makes the grid below the touch control when it
                // is shown.
                panTiltView?.setEnable(false)
                orientationIcon.setImageResource(R.drawable.game_off)
                orientationIconSecondary.setImageResource(R.drawable.stream_off)
                AppUtils.hideView(fullscreenIcon)
                // Devices without PTZ leave the grid as the true path left it. With PTZ, the grid
                // shows only when both slide panels sit at translationY 0, tap control mode is
                // stored and the screen is portrait; in landscape it is always hidden.
                if (fragment.liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ) == true) {
                    AppUtils.setViewVisible(
                        gridLayout,
                        binding.slidePanel.translationY == 0f
                                && fragment.liveViewModel.repository.readPTControlMode() == PTControlMode.TAP
                                && !fragment.isLandscape
                                && binding.slideSubPanel.translationY == 0f
                    )
                }

                fragment.liveViewModel.profileIndex = 3
            }
            // Case 8 applies one device snapshot to the whole screen; the value must be a non-null
            // UiDevice, or the cast fails.
            8 -> {
                val binding = this.fragment.viewBinding as MainScreenBinding
                val device = value as UiDevice
                binding.modelLabel.text = device.model
                binding.nameLabel.text = device.name
                binding.nameLabelLandscape.text = device.name
                val panorama = device.setting.panorama

                // The panorama bitmap is replaced on every snapshot, even when the snapshot holds
                // no panorama.
                this.fragment.panoramaBitmap = AppUtils.decodeBase64Bitmap(panorama?.picture)
                // Only privacy-capable devices with a known cameraEnable change the privacy state;
                // a null cameraEnable leaves controls, stream and isMuted as they were.
                if (device.feature.contains(Feature.PRIVACY)) {
                    val cameraEnable = device.setting.cameraEnable
                    if (cameraEnable != null) {
                        this.fragment.updateControlVisibility(!cameraEnable)
                        val player = this.fragment.liveStream
                        // Turning the camera off stops a playing stream. Turning it back on while
                        // it was muted and the player is idle hides the panel instead.
                        if (!cameraEnable && player != null && player.isPlaying) {
                            this.fragment.stopStream()
                        } else if (this.fragment.isMuted && cameraEnable && player != null && !player.isPlaying) {
                            this.fragment.setPanelVisible(false)
                        }
                        // isMuted is written after the checks above, so the else-if compares
                        // against the state before this snapshot.
                        this.fragment.isMuted = !cameraEnable
                    }
                }
                if (device.feature.contains(Feature.PTZ)) {
                    val ptzRange = device.setting.ptzRange
                    val ptz = device.setting.ptz
                    // Pan-tilt setup needs both the range and the current position; if either is
                    // missing, the view keeps its old position and modes.
                    if (ptzRange != null && ptz != null) {
                        val ceilingMode: Boolean? = device.setting.rotate?.switch
                        val existingView = fragment.panTiltView
                        // The pan-tilt view is built once, added to the frame container and kept
                        // invisible; later snapshots only move its markers. whiteView and redView
                        // must already exist, or the !! checks throw.
                        if (existingView == null) {
                            val pan = ptz.p
                            val tilt = ptz.t
                            val context = fragment.requireContext()
                            val callback1 = TiltListener(fragment, 1)

                            fragment.panTiltView = PanTiltView(context, callback1)
                            binding.frameContainer.addView(fragment.panTiltView)
                            fragment.panTiltView?.visibility = View.INVISIBLE
                            val panTiltView = fragment.panTiltView
                            if (panTiltView != null) {
                                // The range is set before the markers are placed, so placement
                                // uses this device's limits.
                                panTiltView.setPanTiltRange(ptzRange.p.max, ptzRange.p.min, ptzRange.t.max, ptzRange.t.min)
                                panTiltView.placeRedView(pan, tilt, panTiltView.whiteView!!)
                                panTiltView.placeRedView(pan, tilt, panTiltView.redView!!)
                                panTiltView.panPosition = pan
                                panTiltView.tiltPosition = tilt

                                // isMuted already reflects this snapshot's cameraEnable, so with
                                // the camera off the red marker is not shown.
                                if (!fragment.isMuted) {
                                    panTiltView.showRedView()
                                }
                            }
                        } else {
                            existingView.placeRedView(ptz.p, ptz.t, existingView.whiteView!!)
                            existingView.placeRedView(ptz.p, ptz.t, existingView.redView!!)
                            existingView.panPosition = ptz.p
                            existingView.tiltPosition = ptz.t
                            if (!fragment.isMuted) {
                                existingView.showRedView()
                            }
                        }
                        // A missing rotate setting counts as not ceiling mode. Pan-only is read
                        // from the selected device in the view model, not from this snapshot, and
                        // the reverse flag comes from the repository.
                        fragment.panTiltView?.setCellingMode(ceilingMode ?: false)
                        fragment.panTiltView?.setPanOnly(
                            fragment.liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true)
                        fragment.panTiltView?.setMoveReverse(fragment.liveViewModel.repository.readReverseEnable())
                    }
                }
                if (device.feature.contains(Feature.SPOTLIGHT)) {
                    val spotlight = device.setting.spotlight
                    // A missing spotlight or switch counts as off.
                    val spotlightOn = spotlight?.switch == Setting.Spotlight.Switch.ON

                    val spotlightButtonIcon = binding.spotlightButtonIcon
                    val spotlightIcon = binding.spotlightIcon
                    if (spotlightOn) {
                        // A lit spotlight locks PTZ. Only a LiveViewPlayer2 clears that lock
                        // when the light goes off, so with any other player it stays set.
                        fragment.isPtzLocked = true
                        spotlightIcon?.setImageResource(R.drawable.spotlight_on)
                        spotlightButtonIcon?.setImageResource(R.drawable.light_glass_on)
                        val waveView = fragment.spotlightWaveView
                        // The wave view is filled only when it exists and reports that it is not
                        // fully connected; a null view makes the comparison false, so nothing
                        // happens.
                        if (waveView?.isFullyConnected() == false) {
                            fragment.spotlightWaveView?.setPercentOfLoading(100)
                        }
                    } else {
                        fragment.spotlightWaveView?.setPercentOfLoading(0)
                        spotlightIcon?.setImageResource(R.drawable.spotlight_off)
                        spotlightButtonIcon?.setImageResource(R.drawable.light_glass_off)
                        if (fragment.isPtzLocked) {
                            val player = fragment.liveStream
                            if (player is LiveViewPlayer2) {
                                fragment.isPtzLocked = false
                                // The lock is cleared before the player is told the spotlight is
                                // off.
                                player.scheduleSpotlight(false)
                            }
                        }
                    }
                }
                if (device.feature.contains(Feature.SIREN)) {
                    val isSiren = device.status.alarm?.isSiren
                    val sirenButtonIcon = binding.sirenButtonIcon
                    val sirenIcon = binding.sirenIcon
                    // A missing alarm or siren flag counts as off.
                    if (isSiren ?: false) {
                        sirenIcon?.setImageResource(R.drawable.siren)
                        sirenButtonIcon?.setImageResource(R.drawable.siren_mode_on)
                        val sirenWaveView = fragment.sirenWaveView
                        // Same fill rule as the spotlight wave view.
                        if (sirenWaveView?.isFullyConnected() == false) {
                            fragment.sirenWaveView?.setPercentOfLoading(100)
                        }
                    } else {
                        fragment.sirenWaveView?.setPercentOfLoading(0)
                        sirenIcon?.setImageResource(R.drawable.siren_off)
                        sirenButtonIcon?.setImageResource(R.drawable.siren_mode_off)
                    }
                }
                val batteryIcon = binding.batteryIcon
                if (device.status.battery != null) {
                    val battery = device.status.battery
                    if (battery != null) {
                        // Charging wins over the level. Otherwise, for example, 70 gives
                        // battery_100, 50 gives battery_50, 25 gives battery_25 and 21 or less
                        // gives battery_0.
                        if (battery.isCharge == true) {
                            batteryIcon.setImageResource(R.drawable.charge)
                        } else if (battery.value > 66.0f) {
                            batteryIcon.setImageResource(R.drawable.battery_100)
                        } else if (battery.value > 33.0f) {
                            batteryIcon.setImageResource(R.drawable.battery_50)
                        } else if (battery.value > 21.0f) {
                            batteryIcon.setImageResource(R.drawable.battery_25)
                        } else {
                            if (battery.value.toInt() in 11 until 21)
                                batteryIcon.setImageResource(R.drawable.battery_0)
                            else batteryIcon.setImageResource(R.drawable.battery_0)
                        }
                    }
                } else {
                    AppUtils.hideView(batteryIcon)
                }

                val streamTypeIcon = binding.streamTypeIcon
                // NONE hides the icon and any other type shows the optimized one (this version's
                // stream types have no M or L, which had their own images).
                if (device.streamType != UiDevice.StreamType.NONE) {
                    AppUtils.showView(streamTypeIcon)
                    when (device.streamType) {
                        else -> streamTypeIcon.setImageResource(R.drawable.optimized)
                    }
                } else {
                    AppUtils.hideView(streamTypeIcon)
                }

                val wifiIcon = binding.wifiIcon
                if (device.status.wifi != null) {
                    val wifi = device.status.wifi
                    if (wifi != null) {
                        // Worked values: 67 and above show full, 34 to 66 show half, and 33 or
                        // less show empty.
                        if (wifi.strength > 66) {
                            wifiIcon.setImageResource(R.drawable.wifi_full)
                        } else if (wifi.strength > 33) {
                            wifiIcon.setImageResource(R.drawable.wifi_half)
                        } else {
                            wifiIcon.setImageResource(R.drawable.wifi_empty)
                        }
                    }
                } else {
                    AppUtils.hideView(wifiIcon)
                }
                // A null auto-tracking setting hides the icon.
                if (device.setting.isAutoTrackingEnable == true) {
                    AppUtils.showView(binding.autoTrackingIcon)
                } else {
                    AppUtils.hideView(binding.autoTrackingIcon)
                }

                // Status items are refreshed last, after every view above has been updated from
                // the same snapshot.
                fragment.liveViewModel.updateStatusItems(device)
            }
            // Case 9 hands the list to the preset adapter; the element type is not checked by the
            // cast.
            9 -> fragment.presetAdapter.submitList(value as List<Any?>)
            10 -> {
                val binding = fragment.viewBinding as MainScreenBinding
                val isVisible = value as Boolean
                val controlsLayout = binding.controlsLayout

                // Showing the controls leaves the loading view alone; hiding them also removes the
                // loading view.
                if (isVisible) {
                    controlsLayout.visibility = View.VISIBLE
                } else {
                    controlsLayout.visibility = View.GONE
                    binding.loadingView.visibility = View.GONE
                }
            }
            11 -> {
                val binding = fragment.viewBinding as MainScreenBinding
                // The fragment keeps the flag before the icons change, so other code reading
                // autoStartEnabled sees the new value.
                fragment.autoStartEnabled = value as Boolean

                val autoStartEnabled1 = value

                if (autoStartEnabled1) {
                    binding.autoStartIcon.setImageResource(R.drawable.video_auto_start_on)
                    binding.autoStartButtonIcon.setImageResource(R.drawable.voice_on)
                } else {
                    binding.autoStartIcon.setImageResource(R.drawable.video_auto_start_off)
                    binding.autoStartButtonIcon.setImageResource(R.drawable.voice_off)
                }
                val player = fragment.liveStream
                // A toast appears only while the player exists and is playing: turning the option
                // on confirms the saved preference, and turning it off shows the auto-start
                // prompt.
                if (player != null && player.isPlaying) {
                    if (autoStartEnabled1) {
                        Toast.makeText(
                            fragment.context,
                            fragment.getString(R.string.your_preference_updated),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            fragment.context,
                            fragment.getString(R.string.allow_stream_to_auto_start),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            12 -> {
                val it = value as Boolean
                // A false value does nothing. On true, the recording UI stops before the dialog,
                // whose only button is OK; dialogController must be a MainActivity, or the cast
                // throws.
                if (it) {
                    fragment.stopRecordingUi()
                    val dialogController = fragment.dialogController
                    val okButton = Button2(label = fragment.getString(R.string.pop_btn_ok))
                    (dialogController as MainActivity).showDialog(DialogCondition(
                        fragment.getString(R.string.sd_card_unmounted),
                        fragment.getString(R.string.sd_unmounted_message),
                        down = okButton))
                }
            }
            13 -> {
                val binding = fragment.viewBinding as MainScreenBinding
                val expanded = value as Boolean
                val summaryCard = binding.summaryCard

                val expandArrowButton = binding.expandArrowButton
                val expandArrow = binding.expandArrow
                // Expanding swaps both arrows to up and shows the summary card; collapsing swaps
                // them to down and removes the card from layout with GONE.
                if (expanded) {
                    expandArrow.setImageResource(R.drawable.keyboard_arrow_up)
                    expandArrowButton.setImageResource(R.drawable.ic_up)
                    summaryCard.visibility = View.VISIBLE
                } else {
                    expandArrow.setImageResource(R.drawable.keyboard_arrow_down)
                    expandArrowButton.setImageResource(R.drawable.ic_down)
                    summaryCard.visibility = View.GONE
                }
            }
            14 -> {
                val it = value as String?
                val binding = fragment.viewBinding as MainScreenBinding
                // A null string goes straight to the label, which then shows no text.
                binding.timeLabel.text = it
                return

            }
            15 -> {
                val nvrDevices = value as List<UiDevice>
                // Takes the first device whose mac equals the selected device's mac; if nothing
                // matches, the stream keeps running.
                val matchingDevice = nvrDevices.firstOrNull { device: UiDevice -> device.mac == fragment.liveViewModel.selectedDevice.value?.mac }
                if (matchingDevice?.controlledBy3rdParty == true) fragment.stopStream()
            }
            16 -> {
                val listProfile1 = fragment.profileList
                // The profile panel opens only when the fragment holds at least one profile; a
                // null or empty list does nothing.
                if (!listProfile1.isNullOrEmpty()) {
                    fragment.updateOverlay(ProfilePanel)
                    fragment.animateTopPanel(true)
                }
            }
            // Cases 17 and 18 set the overlay before animating, so the panel slides in already
            // holding the right content.
            17 -> {
                fragment.updateOverlay(TopPanel)
                fragment.animateTopPanel(true)
            }
            18 -> {
                fragment.updateOverlay(PortraitPanel)
                fragment.animateBottomPanel(true)
            }
            19 -> {
                val view = value as View
                // Each call builds a new popup and stores it in overlayController, replacing any
                // earlier reference. The anchor and gravity are set before the content is inflated
                // and before show.
                val popupController = PopupController(fragment.requireContext())
                fragment.overlayController = popupController
                popupController.setAnchor(view)
                popupController.resetGravity()
                popupController.inflateContent(
                    R.layout.view_audio_plot,
                    AudioTalkListener2(fragment, 7)
                )
                popupController.listener = DeviceViewListener(fragment, 7)
                popupController.show()
            }
            20 -> {
                // Cases 20, 21, 23 and 24 ignore the result but still cast it, so a non-Boolean
                // result throws before the toast.
                value as Boolean
                Toast.makeText(fragment.context, fragment.getString(R.string.spotlight_on), Toast.LENGTH_SHORT).show()
            }
            21 -> {
                value as Boolean
                Toast.makeText(fragment.context, fragment.getString(R.string.spotlight_off), Toast.LENGTH_SHORT).show()
            }
            22 -> {
                val newSpotlight = fragment.liveViewModel.selectedDevice.value?.setting?.spotlight
                // Without a spotlight setting nothing is sent. A switch of OFF is set to ON; any
                // other state, ON or null, is set to OFF.
                if (newSpotlight != null) {
                    val toggleState = fragment.liveViewModel.selectedDevice.value?.setting?.spotlight?.switch
                    if (toggleState == Setting.Spotlight.Switch.OFF) {
                        newSpotlight.switch = Setting.Spotlight.Switch.ON
                        val model = fragment.sharedViewModel
                        // The spotlight object is changed before the command is sent, and the
                        // callback index picks the toast: 20 for on, 21 for off.
                        fragment.liveViewModel.selectedDevice.value?.let { uiDevice ->
                            SpotlightCommands.sendSpotlight(model, uiDevice, newSpotlight, LiveViewClickLambda(fragment, 20))
                        }
                    } else {
                        newSpotlight.switch = Setting.Spotlight.Switch.OFF
                        val model = fragment.sharedViewModel
                        fragment.liveViewModel.selectedDevice.value?.let { uiDevice ->
                            SpotlightCommands.sendSpotlight(model, uiDevice, newSpotlight, LiveViewClickLambda(fragment, 21))
                        }
                    }
                }
            }
            23 -> {
                value as Boolean
                Toast.makeText(fragment.context, fragment.getString(R.string.siren_on), Toast.LENGTH_SHORT).show()
            }
            24 -> {
                value as Boolean
                Toast.makeText(fragment.context, fragment.getString(R.string.siren_off), Toast.LENGTH_SHORT).show()
            }
            25 -> {
                // The command asks for the opposite of the current siren flag: a sounding siren is
                // sent false with toast case 24, and anything else is sent true with case 23.
                if (fragment.liveViewModel.selectedDevice.value?.status?.alarm?.isSiren == true) {
                    val model = fragment.sharedViewModel
                    fragment.liveViewModel.selectedDevice.value?.let { it1 ->
                        DeviceCommands.setSirenAlarmDefault(2,
                            LiveViewClickLambda(fragment, 24),
                            it1,
                            model, false)
                    }
                } else {
                    val model = fragment.sharedViewModel
                    fragment.liveViewModel.selectedDevice.value?.let { it1 ->
                        DeviceCommands.setSirenAlarmDefault(2,
                            LiveViewClickLambda(fragment, 23),
                            it1,
                            model, true)
                    }
                }
            }
            26 -> {
                // While recording, a snapshot waits for confirmation: yes goes to ChannelCallback
                // 5, no closes the dialog, and the return skips the direct snapshot below.
                if (fragment.liveViewModel.isRecording.value == true) {
                    val dialogController = fragment.dialogController
                    val title = fragment.getString(R.string.sd_record_notice)
                    val message = fragment.getString(R.string.sd_record_notice_message)
                    val noButton = NegativeButton(fragment.getString(R.string.pop_btn_no), false, null)
                    val yesButton = PositiveButton(ChannelCallback(fragment, 5),
                        fragment.getString(R.string.pop_btn_yes))
                    (dialogController as MainActivity).showDialog(DialogCondition(title, message, yesButton, noButton))
                    return
                }

                fragment.liveViewModel.takeSnapshot()
            }
            27 -> {
                val anchor = value as View
                val context = fragment.requireContext()
                val popupController = PopupController(context)
                fragment.overlayController = popupController
                popupController.setAnchor(anchor)
                popupController.resetGravity()
                // Same popup steps as case 19, but with the listener roles swapped:
                // DeviceViewListener 6 handles the content and AudioTalkListener2 6 is the popup
                // listener.
                popupController.inflateContent(
                    R.layout.audio_talk_editor,
                    DeviceViewListener(fragment, 6)
                )
                popupController.listener = AudioTalkListener2(fragment, 6)
                popupController.show()
            }
            28 -> {
                val anchor = value as View
                val context = fragment.requireContext()
                val popupController = PopupController(context)
                fragment.overlayController = popupController
                popupController.setAnchor(anchor)
                popupController.resetGravity()
                // The block list popup uses TiltListener 3 for its content and DeviceViewListener
                // 4 as its listener.
                popupController.inflateContent(
                    R.layout.block_list_editor,
                    TiltListener(fragment, 3)
                )
                popupController.listener = DeviceViewListener(fragment, 4)
                popupController.show()
            }
            else -> {
                // Any index outside 0 to 28 lands here. PORTRAIT or REVERSE_PORTRAIT gives the
                // portrait panel; any other orientation, and a detached fragment, gives the
                // landscape panel, so SENSOR also opens the landscape one.
                val activity = fragment.activity
                if (activity == null || activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    val activity1 = fragment.activity
                    if (activity1 == null || activity1.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        fragment.updateOverlay(LandscapePanel)
                    } else {
                        fragment.updateOverlay(PortraitPanel)
                    }
                } else {
                    fragment.updateOverlay(PortraitPanel)
                }
                fragment.animateBottomPanel(true)
            }
        }
    }
}

// The gen 1 binding's views under the names these observers use. Each is the view with the same
// id and role that the gen 2 screen's observers (LiveViewUiCallback, DeviceActionHandler) reach by
// field: the loading label, the tilt-to-move icons and the live icon it shows, the landscape PTZ
// overlay, the two slide panels, the device model and name labels, the stream, auto-tracking,
// audio and record icons.
private val MainScreenBinding.loadingView get() = labelG
/**
 * Each of these getters returns the binding field again on every read, so nothing is cached
 * between cases.
 */
private val MainScreenBinding.orientationIcon get() = imageS
private val MainScreenBinding.orientationIconSecondary get() = imageT
private val MainScreenBinding.fullscreenIcon get() = imageU
private val MainScreenBinding.menuLayout get() = menuLayoutA
private val MainScreenBinding.slidePanel get() = roundPanelA
private val MainScreenBinding.slideSubPanel get() = roundPanelB
private val MainScreenBinding.modelLabel get() = labelA
private val MainScreenBinding.nameLabel get() = labelB
private val MainScreenBinding.nameLabelLandscape get() = labelF
private val MainScreenBinding.streamTypeIcon get() = imageS0
private val MainScreenBinding.autoTrackingIcon get() = imageL
private val MainScreenBinding.autoStartIcon get() = imageO0
private val MainScreenBinding.autoStartButtonIcon get() = imageP0
private val MainScreenBinding.expandArrow get() = imageM0
private val MainScreenBinding.expandArrowButton get() = imageN0
