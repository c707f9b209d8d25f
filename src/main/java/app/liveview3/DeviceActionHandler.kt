/*
 * Dispatches the live view fragment's callbacks by caseIndex. Observer cases copy mute, mic, fps,
 * offline and device-list updates into the binding and player. Click cases open anchored popups,
 * toggle spotlight, siren and game mode, switch panels and request storage permission. Some cases
 * pass new DeviceActionHandler instances as completion callbacks: case 10 reports through 8 or 9,
 * and case 17 through 15 or 16. Dialogs go through owner.dialogController, cast to MainActivity,
 * and popups are kept in owner.overlayController.
 */
package app.liveview3

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Toast
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.TutorialButton
import app.automation2.TutorialDialogCondition
import app.automation3.PopupController
import app.util.DeviceCommands as SpotlightCommands
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * Observer and click callbacks of [LiveViewFragment2]; [caseIndex] selects the action.
 */
class DeviceActionHandler(
    private val owner: LiveViewFragment2,
    private val caseIndex: Int,
) : (Any?) -> Unit {
    /**
     * The type of arg depends on the case. It is a Boolean for state and completion callbacks, a
     * String for fps, a List<UiDevice> for the device list and a View for popup anchors; other
     * cases ignore it. A wrong type fails at the cast.
     */
    override fun invoke(arg: Any?) {
        when (caseIndex) {
            // Records the flag in owner.audioMuted, then swaps both the normal and the white
            // volume icon to the matching drawable.
            0 -> { val muted = arg as Boolean
                val binding = owner.viewBinding
                owner.audioMuted = muted

                val isMuted = muted

                binding.imageVolume.apply {
                    setImageResource(
                        if (isMuted) R.drawable.ic_volmute else R.drawable.ic_volenable
                    )
                }

                binding.imageVolumeWhite.apply {
                    setImageResource(
                        if (isMuted) R.drawable.ic_volmute_white else R.drawable.ic_volenable_white
                    )
                }

                // The toast shows only when a player exists and is playing. A mute change while
                // stopped updates the icons with no message.
                owner.player?.takeIf { it.isPlaying }?.apply {
                    val message = if (isMuted) owner.getString(R.string.msg_audio_disabled) else owner.getString(R.string.msg_audio_enabled)
                    Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show()
                }
                Unit }
            // Only true acts: the streaming UI is stopped and an offline dialog with a single OK
            // button is shown. False leaves the screen unchanged.
            1 -> { val isOffline = arg as Boolean
                if (isOffline) {
                    owner.stopStreamingUi()
                    (owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            owner.getString(R.string.camera_offline),
                            owner.getString(R.string.msg_camera_offline),
                            center = Button2(label = owner.getString(R.string.pop_btn_ok))
                        )
                    )
                }
                Unit }
            2 -> { val isMuted = arg as Boolean
                val binding = owner.viewBinding
                binding.imageMic.setImageResource(
                    if (isMuted) R.drawable.ic_mic_off else R.drawable.ic_mic_on
                )
                binding.imageMicWhite.setImageResource(
                    if (isMuted) R.drawable.ic_mic_off_white else R.drawable.ic_mic_on_white
                )
                // The summary card follows the mic state. It is visible while muted and GONE
                // otherwise, so it takes no layout space when the mic is on.
                binding.summaryCard.visibility = if (isMuted) View.VISIBLE else View.GONE
                Unit }
            3 -> { val fps = arg as String
                val binding = owner.viewBinding
                // The string is shown exactly as received, through labelFps, which maps to labelD
                // below.
                binding.labelFps.text = fps
                Unit }
            // Looks for the currently selected device in the new list by MAC. If the match is now
            // controlled by a third party, the player is stopped. With no match, or a match not so
            // controlled, nothing changes.
            4 -> { val devices = arg as List<UiDevice>
                val device = devices.find { it.mac == owner.liveViewModel.selectedDevice.value?.mac }
                device?.let {
                    if (it.controlledBy3rdParty) owner.stopPlayer()
                }
                Unit }
            // Shows the camera mode tab and animates the bottom panel in. Case 20 does the same
            // but picks the landscape tab when not in portrait.
            5 -> { owner.updateBottomPanel(PanelState.CameraModeTab); owner.animateBottomPanel(true); Unit }
            // A connection failure puts the failure state in the bottom panel but animates the top
            // panel.
            6 -> { owner.updateBottomPanel(PanelState.ConnectFailState); owner.animateTopPanel(true); Unit }
            // Content callbacks go to LiveViewListener index 9 and the popup listener is
            // AudioTalkListener index 9. Case 17 builds the same layout with index 8 for both.
            7 -> { val view = arg as View
                // The new popup replaces whatever overlayController referenced before.
                owner.overlayController = PopupController(owner.requireContext()).apply {
                    setAnchor(view)
                    resetGravity()
                    inflateContent(R.layout.popup_audio_talk, LiveViewListener(owner, 9))
                    listener = AudioTalkListener(owner, 9)
                    show()
                }
                Unit }
            // Completion of the spotlight-on command from case 10; the Boolean is cast but not
            // read. The selected device's spotlight duration fills the time prefix, 0 when any
            // link in the chain is null. For example, a duration of 30 formats
            // msg_message_time_prefix with 30.
            8 -> { arg as Boolean
                Toast.makeText(
                    owner.context,
                    owner.getString(
                        R.string.msg_camera_spotlight_on,
                        owner.getString(R.string.msg_message_time_prefix, owner.liveViewModel.selectedDevice.value?.setting?.spotlight?.duration ?: 0)
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
            // Completion of the spotlight-off command from case 10; the Boolean is not read.
            9 -> { arg as Boolean
                Toast.makeText(
                    owner.context,
                    owner.getString(R.string.msg_camera_spotlight_off),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
            // Toggles the spotlight. OFF becomes ON and is sent with completion case 8; any other
            // switch value becomes OFF and is sent with case 9. The switch is written on the
            // device's own spotlight object before sending, so the sent setting already carries
            // the new value. With no selected device or no spotlight setting, nothing happens.
            10 -> {
                owner.liveViewModel.selectedDevice.value?.let { device ->
                    device.setting?.spotlight?.let { spotlight ->
                        if (owner.liveViewModel.selectedDevice.value?.setting?.spotlight?.switch == Setting.Spotlight.Switch.OFF) {
                            spotlight.switch = Setting.Spotlight.Switch.ON
                            val viewModel = owner.sharedViewModel
                            owner.liveViewModel.selectedDevice.value?.let { selectedDevice ->
                                spotlight.let { setting ->
                                    SpotlightCommands.sendSpotlight(
                                        viewModel = viewModel,
                                        device = selectedDevice,
                                        spotlight = setting,
                                        onActionFinished = DeviceActionHandler(owner, 8)
                                    )
                                }
                            }
                        } else {
                            spotlight.switch = Setting.Spotlight.Switch.OFF
                            val viewModel = owner.sharedViewModel
                            owner.liveViewModel.selectedDevice.value?.let { selectedDevice ->
                                spotlight.let { setting ->
                                    SpotlightCommands.sendSpotlight(
                                        viewModel = viewModel,
                                        device = selectedDevice,
                                        spotlight = setting,
                                        onActionFinished = DeviceActionHandler(owner, 9)
                                    )
                                }
                            }
                        }
                    }
                }
                Unit }
            // Before the game mode tutorial has been seen, fullscreen is locked, the mode is
            // flipped and a tutorial dialog opens. That dialog's button runs ControlActions index
            // 3.
            11 -> {
                if (!owner.liveViewModel.tutorialPrefs.alreadyGameModeTutorial()) {
                    owner.isFullscreenLocked = true
                    owner.liveViewModel.gameModeEnabled.value = !(owner.liveViewModel.gameModeEnabled.value ?: false)
                    val title = owner.getString(R.string.title_game_mode)
                    val message = owner.getString(R.string.msg_game_mode_tutorial)
                    (owner.dialogController as MainActivity).showDialog(
                        TutorialDialogCondition(
                            title = title,
                            message = message,
                            button = TutorialButton(
                                label = owner.getString(R.string.got_it),
                                action = ControlActions(owner, 3)
                            )
                        )
                    )
                } else {
                    // The toast text is picked from the value before the flip, so it names the
                    // state being entered. For example, null is not true, so enable_game_mode
                    // shows, and then !(null ?: false) stores true.
                    Toast.makeText(
                        owner.activity,
                        owner.getString(if (owner.liveViewModel.gameModeEnabled.value != true) R.string.enable_game_mode else R.string.disable_game_mode),
                        Toast.LENGTH_SHORT
                    ).show()
                    owner.liveViewModel.gameModeEnabled.value =
                        !(owner.liveViewModel.gameModeEnabled.value ?: false)
                }
                Unit }
            // Device info popup, with content wired to ViewHandler index 1 and LiveViewListener
            // index 2 as the popup listener.
            12 -> { val view = arg as View
                owner.overlayController = PopupController(owner.requireContext()).apply {
                    setAnchor(view)
                    resetGravity()
                    inflateContent(R.layout.popup_device_info, ViewHandler(owner, 1))
                    listener = LiveViewListener(owner, 2)
                    show()
                }
                Unit }
            // The check-around tutorial dialog appears only while its preference is unset. The
            // CheckAround panel and the top panel animation run every time.
            13 -> {
                if (!owner.liveViewModel.tutorialPrefs.alreadyCheckAroundTutorial()) {
                    (owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            owner.getString(R.string.camera_checking_title),
                            owner.getString(R.string.camera_checking_tutorial), 
                            center = Button2(label = owner.getString(R.string.got_it)),
                            isAnimation = true,
                            centerImageResId = R.drawable.bg_check_around
                        )
                    )
                }
                owner.updateBottomPanel(PanelState.CheckAround)
                owner.animateTopPanel(true)
                Unit }
            // A missing selection returns from invoke at once. With no mic setting, the mic
            // already on, or the prompt not enabled, only the live view state is reset. Otherwise
            // a dialog offers to turn the mic on through DeviceRefreshAction index 0, next to a
            // later button that is given only a label.
            14 -> {
                val device = owner.liveViewModel.selectedDevice.value ?: return
                val mic = device.setting.mic
                if (mic == null || mic.switch || owner.liveViewModel.micPromptEnabled.value != true) {
                    owner.liveViewModel.resetState()
                } else {
                    (owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            owner.getString(R.string.microphone_enable_prompt_title), 
                            owner.getString(R.string.microphone_enable_prompt_message), 
                            right = PositiveButton(DeviceRefreshAction(owner, device, 0), owner.getString(R.string.item_turn_on)), 
                            left = NeutralButton(owner.getString(R.string.pop_btn_later))
                        )
                    )
                }
                Unit }
            // Completion of the siren-off command from case 17; the Boolean is not read.
            15 -> { arg as Boolean
                Toast.makeText(
                    owner.context,
                    owner.getString(R.string.msg_camera_disable_siren_alarm),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
            // Completion of the siren-on command from case 17. The alarm duration fills the time
            // prefix, 0 when any link is null.
            16 -> { arg as Boolean
                Toast.makeText(
                    owner.context,
                    owner.getString(
                        R.string.msg_camera_siren_alarm_on,
                        owner.getString(R.string.msg_message_time_prefix, owner.liveViewModel.selectedDevice.value?.setting?.alarm?.duration ?: 0)
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
            // Devices whose features include CAMERA_SIREN_ALARM_TYPE get a popup on the talk
            // layout with index 8 handlers. Other devices toggle directly: a sounding siren
            // (status.alarm.isSiren) is disabled with completion 15, otherwise it is enabled with
            // completion 16. Without a selected device, no command is sent.
            17 -> { val view = arg as View
                if (owner.liveViewModel.selectedDevice.value?.feature?.contains(Feature.CAMERA_SIREN_ALARM_TYPE) == true) {
                    owner.overlayController = PopupController(owner.requireContext()).apply {
                        setAnchor(view)
                        resetGravity()
                        inflateContent(R.layout.popup_audio_talk, LiveViewListener(owner, 8))
                        listener = AudioTalkListener(owner, 8)
                        show()
                    }
                } else if (owner.liveViewModel.selectedDevice.value?.status?.alarm?.isSiren == true) {
                    val viewModel = owner.sharedViewModel
                    owner.liveViewModel.selectedDevice.value?.let { device ->
                        DeviceCommands.setSirenAlarm(1, DeviceActionHandler(owner, 15), device, viewModel, enable = false)
                    }
                } else {
                    val viewModel = owner.sharedViewModel
                    owner.liveViewModel.selectedDevice.value?.let { device ->
                        DeviceCommands.setSirenAlarm(1, DeviceActionHandler(owner, 16), device, viewModel, enable = true)
                    }
                }
                Unit }
            // popup_dn_mode popup, with LiveViewListener index 7 for content and AudioTalkListener
            // index 7 as the listener.
            18 -> { val view = arg as View
                owner.overlayController = PopupController(owner.requireContext()).apply {
                    setAnchor(view)
                    resetGravity()
                    inflateContent(R.layout.popup_dn_mode, LiveViewListener(owner, 7))
                    listener = AudioTalkListener(owner, 7)
                    show()
                }
                Unit }
            // popup_resolution_k popup, with ViewHandler index 4 for content and LiveViewListener
            // index 5 as the listener.
            19 -> { val view = arg as View
                owner.overlayController = PopupController(owner.requireContext()).apply {
                    setAnchor(view)
                    resetGravity()
                    inflateContent(R.layout.popup_resolution_k, ViewHandler(owner, 4))
                    listener = LiveViewListener(owner, 5)
                    show()
                }
                Unit }
            20 -> { 
                // Portrait and reverse portrait both get CameraModeTab. Any other requested
                // orientation, or a detached activity (null), gets CameraModeTabLandscape.
                if (owner.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    owner.updateBottomPanel(PanelState.CameraModeTab)
                } else if (owner.activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    owner.updateBottomPanel(PanelState.CameraModeTab)
                } else {
                    owner.updateBottomPanel(PanelState.CameraModeTabLandscape)
                }
                owner.animateBottomPanel(true)
                Unit }
            // popup_resolution_h popup, with ViewHandler index 2 for content and LiveViewListener
            // index 3 as the listener.
            21 -> { val view = arg as View
                owner.overlayController = PopupController(owner.requireContext()).apply {
                    setAnchor(view)
                    resetGravity()
                    inflateContent(R.layout.popup_resolution_h, ViewHandler(owner, 2))
                    listener = LiveViewListener(owner, 3)
                    show()
                }
                Unit }
            // Same flow as case 14, except that the turn-on button runs DeviceRefreshAction index
            // 1.
            22 -> {
                val device = owner.liveViewModel.selectedDevice.value ?: return
                val mic = device.setting.mic
                if (mic == null || mic.switch || owner.liveViewModel.micPromptEnabled.value != true) {
                    owner.liveViewModel.resetState()
                } else {
                    (owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            owner.getString(R.string.microphone_enable_prompt_title), 
                            owner.getString(R.string.microphone_enable_prompt_message), 
                            right = PositiveButton(DeviceRefreshAction(owner, device, 1), owner.getString(R.string.item_turn_on)), 
                            left = NeutralButton(owner.getString(R.string.pop_btn_later))
                        )
                    )
                }
                Unit }
            // Requests WRITE_EXTERNAL_STORAGE, passing 256, and routes the outcome to ViewHandler
            // index 8. Case 26 is identical.
            23 -> { owner.requestPermissionsFor(
                    arrayListOf("android.permission.WRITE_EXTERNAL_STORAGE"), 256,
                    ViewHandler(owner, 8)
                ); Unit }
            24 -> { owner.snapshotWithPermission(); Unit }
            // Game mode is cleared, with a toast, only when it is on and fullscreen is not locked.
            // Portrait orientation is requested in every case.
            25 -> { if (owner.liveViewModel.gameModeEnabled.value == true && !owner.isFullscreenLocked) {
                    owner.liveViewModel.gameModeEnabled.value = false
                    Toast.makeText(owner.activity, owner.getString(R.string.disable_game_mode), Toast.LENGTH_SHORT).show()
                }
                owner.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Unit }
            26 -> { owner.requestPermissionsFor(
                    arrayListOf("android.permission.WRITE_EXTERNAL_STORAGE"), 256,
                    ViewHandler(owner, 8)
                ); Unit }
            // Calls the top panel animation with false; case 28 does the same for the bottom
            // panel.
            27 -> { owner.animateTopPanel(false); Unit }
            28 -> { owner.animateBottomPanel(false); Unit }
            // The recording's three minutes are up: it stops, and the stream plays on.
            30 -> { if (arg as Boolean) owner.stopRecording(); Unit }
            else -> { owner.recallPtzPreset(-1)
                // Reached by every caseIndex not matched above, 29 included. The preset recall
                // with -1 runs before this home-position toast.
                Toast.makeText(
                    owner.context,
                    owner.getString(R.string.position_home),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
        }
    }
}

// The gen 2 binding's audio, mic and record-time views under the names the observers use: the
// listen buttons (portrait, landscape) that talk's end resets to unmuted, the mic buttons that
// the mic states (ViewStateI/H) switch, and the label at the gen 1 time label's view id.
private val app.binding.DashboardBinding.imageVolume get() = imageP0
private val app.binding.DashboardBinding.imageVolumeWhite get() = imageQ0
private val app.binding.DashboardBinding.imageMic get() = imageN0
private val app.binding.DashboardBinding.imageMicWhite get() = imageO0
/**
 * These custom getters read the binding field on each access, so no view reference is cached.
 */
private val app.binding.DashboardBinding.labelFps get() = labelD
