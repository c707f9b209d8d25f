/*
 * Routes live-view control clicks to actions on the owning LiveViewFragment, choosing the action
 * by an integer kind fixed when the handler is built. Each instance is a (View) -> Unit that
 * ignores the clicked view and reads its state from the fragment's liveViewModel. Mute clicks
 * check the selected camera's mic setting first. Record and audio clicks ask for confirmation
 * while a recording is running. Preset clicks pass a slot number to LiveViewFragment.setPreset.
 * Confirmation dialogs go through owner.dialogController cast to MainActivity, so that controller
 * must be a MainActivity or the cast throws ClassCastException.
 */
package app.liveview3

import android.Manifest
import android.view.View
import android.widget.Toast
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class LiveViewButtonHandler(
    private val owner: LiveViewFragment,
    private val kind: Int
) : (View) -> Unit {

    override fun invoke(it: View) {
        when (kind) {
            0 -> {
                // With no selected device the click does nothing at all: no dialog is shown and
                // mute is not toggled.
                val device = owner.liveViewModel.selectedDevice.value
                if (device != null) {
                    // A null mic setting counts as not off, so the code falls through to toggling
                    // mute straight away.
                    val mic = device.setting.mic
                    // Mic is off on the camera: ask to turn it on before toggling mute
                    if (mic != null && !mic.switch && owner.liveViewModel.audioEnabled.value == true) {
                        ( owner.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                title = owner.getString(R.string.audio_setting_is_off),
                                message = owner.getString(R.string.mic_setting_is_disable_on_camera_please_turn_on_mic_setting_first),
                                right = PositiveButton(DeviceUpdateAction(owner, device, 0), owner.getString(R.string.item_turn_on)),
                                left = NeutralButton(owner.getString(R.string.pop_btn_later))
                            )
                        )
                    } else {
                        // Reached when the mic switch is on, when the mic setting is missing, or
                        // when audioEnabled is false or null.
                        owner.liveViewModel.toggleMute()
                    }
                }
            }
            1 -> {
                // Asks for storage-write permission with request code 256 and passes a
                // DeviceViewListener of kind 7 as the callback; kind 27 does exactly the same.
                owner.requestPermissionsFor(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 256, DeviceViewListener(owner, 7))
            }
            2 -> {
                LiveViewFragment.onSnapshotClick(owner)
            }
            3 -> {
                // Edit mode is switched off before the orientation change, and the toast appears
                // only if it was actually on.
                if ((owner.liveViewModel.pendingState.value == true)) {
                    owner.liveViewModel.pendingState.value = false
                    Toast.makeText(owner.activity, owner.getString(R.string.edit_mode_off), Toast.LENGTH_SHORT).show()
                }
                // The safe call skips the orientation change when the fragment has no activity.
                owner.activity?.requestedOrientation = 1
            }
            4 -> {
                owner.animateTopPanel(false)
            }
            5 -> {
                // While recording, ask for confirmation first
                if ((owner.liveViewModel.isRecording.value == true)) {
                    ( owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = owner.getString(R.string.start_record),
                            message = owner.getString(R.string.start_record_message),
                            right = PositiveButton(SdRecordingAction(owner, 2), owner.getString(R.string.pop_btn_yes)),
                            left = NeutralButton(owner.getString(R.string.pop_btn_no))
                        )
                    )
                } else {
                    // The stream is stopped even when no device is selected; onPhotoCallback2 then
                    // receives the selected device only if one exists.
                    owner.stopStream()
                    val vm = owner.liveViewModel
                    val selected = vm.selectedDevice.value
                    if (selected != null) {
                        vm.onPhotoCallback2.invoke(selected)
                    }
                }
            }
            6 -> {
                owner.animateBottomPanel(false)
            }
            7 -> {
                // Preset -1 is sent together with the home toast, unlike the numbered slots below.
                LiveViewFragment.gotoPreset(owner, -1)
                Toast.makeText(owner.requireContext(), owner.getString(R.string.home), Toast.LENGTH_SHORT).show()
            }
            8 -> {
                // Kinds map to preset slots in pairs: 8/9 to slot 1, 10/11 to 2, 12/13 to 3, 14/15
                // to 4, 17/18 to 6, 19/20 to 7, 21/22 to 8, 23/24 to 9, and 25 alone to slot 5.
                LiveViewFragment.setPreset(owner, 1)
            }
            9 -> {
                LiveViewFragment.setPreset(owner, 1)
            }
            10 -> {
                LiveViewFragment.setPreset(owner, 2)
            }
            11 -> {
                LiveViewFragment.setPreset(owner, 2)
            }
            12 -> {
                LiveViewFragment.setPreset(owner, 3)
            }
            13 -> {
                LiveViewFragment.setPreset(owner, 3)
            }
            14 -> {
                LiveViewFragment.setPreset(owner, 4)
            }
            15 -> {
                LiveViewFragment.setPreset(owner, 4)
            }
            16 -> {
                val device2 = owner.liveViewModel.selectedDevice.value
                if (device2 != null) {
                    val mic2 = device2.setting.mic
                    // Same mic check as kind 0; the dialog action is built with kind 1, and
                    // DeviceUpdateAction runs the same reset-then-toggle steps for either kind.
                    if (mic2 != null && !mic2.switch && owner.liveViewModel.audioEnabled.value == true) {
                        ( owner.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                title = owner.getString(R.string.audio_setting_is_off),
                                message = owner.getString(R.string.mic_setting_is_disable_on_camera_please_turn_on_mic_setting_first),
                                right = PositiveButton(DeviceUpdateAction(owner, device2, 1), owner.getString(R.string.item_turn_on)),
                                left = NeutralButton(owner.getString(R.string.pop_btn_later))
                            )
                        )
                    } else {
                        owner.liveViewModel.toggleMute()
                    }
                }
            }
            17 -> {
                LiveViewFragment.setPreset(owner, 6)
            }
            18 -> {
                LiveViewFragment.setPreset(owner, 6)
            }
            19 -> {
                LiveViewFragment.setPreset(owner, 7)
            }
            20 -> {
                LiveViewFragment.setPreset(owner, 7)
            }
            21 -> {
                LiveViewFragment.setPreset(owner, 8)
            }
            22 -> {
                LiveViewFragment.setPreset(owner, 8)
            }
            23 -> {
                LiveViewFragment.setPreset(owner, 9)
            }
            24 -> {
                LiveViewFragment.setPreset(owner, 9)
            }
            25 -> {
                LiveViewFragment.setPreset(owner, 5)
            }
            26 -> {
                // Kind 26 shows the panel, while the fallback branch of TutorialClickHandler hides
                // it.
                owner.setPanelVisible(true)
            }
            27 -> {
                owner.requestPermissionsFor(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 256, DeviceViewListener(owner, 7))
            }
            28 -> {
                // The confirmation carries SdRecordingAction kind 3; kind 5 uses 2 and the
                // fallback uses 4, so each branch tells the action which button started it.
                if ((owner.liveViewModel.isRecording.value == true)) {
                    ( owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = owner.getString(R.string.start_record),
                            message = owner.getString(R.string.start_record_message),
                            right = PositiveButton(SdRecordingAction(owner, 3), owner.getString(R.string.pop_btn_yes)),
                            left = NeutralButton(owner.getString(R.string.pop_btn_no))
                        )
                    )
                } else {
                    owner.stopStream()
                    // Without a running recording the stream stops at once and audio is turned
                    // off; the fallback branch does the same but turns audio on.
                    owner.liveViewModel.setAudio(false)
                }
            }
            else -> {
                // The fallback catches every kind not listed above, including negative values and
                // values above 28.
                if ((owner.liveViewModel.isRecording.value == true)) {
                    ( owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = owner.getString(R.string.start_record),
                            message = owner.getString(R.string.start_record_message),
                            right = PositiveButton(SdRecordingAction(owner, 4), owner.getString(R.string.pop_btn_yes)),
                            left = NeutralButton(owner.getString(R.string.pop_btn_no))
                        )
                    )
                } else {
                    owner.stopStream()
                    owner.liveViewModel.setAudio(true)
                }
            }
        }
    }
}
