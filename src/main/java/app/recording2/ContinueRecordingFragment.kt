/*
 * Shows and changes the continuous-recording mode of one device picked from the shared device
 * list. setupViews finds the device whose mac, uid and idx match the arguments, stores it in the
 * recording-type view model and seeds the mode once. setupListeners lets the user switch the mode
 * through confirmation dialogs. The device lookup and both button actions write the same
 * continueType value, and its observer swaps the two icons, so the screen follows the latest
 * choice whether it came from the device or the user.
 */
package app.recording2

import android.view.LayoutInflater
import android.view.ViewGroup

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.binding.ContinueRecordingBinding
import app.device.setContinueRecording
import app.ui.base.BaseFragment
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible

import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.storage.continueRecording.RecordingTypeViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContinueRecordingFragment : BaseFragment<ContinueRecordingBinding>() {

    /**
     * Holds the selected device and the mode shown on screen, and is scoped to this fragment by
     * Koin.
     */
    private val recordingTypeViewModel: RecordingTypeViewModel by viewModel()

    /**
     * Kept as a lazy delegate and read through .value, so the shared view model is resolved on
     * first use in setupViews or in a click.
     */
    private val sharedDeviceViewModelLazy = sharedViewModel<SharedDeviceViewModel>()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ContinueRecordingBinding {
        return ContinueRecordingBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        sharedDeviceViewModelLazy.value.devices.observe(this) { devices ->
            // The device is identified by the mac, uid and idx passed in the arguments
            val device = devices.find { it.mac == arguments?.getString("key_mac") && it.uid == arguments?.getInt("key_uid") && it.idx == arguments?.getInt("key_idx") }
            // When no device matches, nothing is stored and the icons keep their current state.
            device?.run {
                recordingTypeViewModel.selectedDevice.value = device
                // Seeds the mode only once, so later device-list updates do not overwrite a mode
                // the user already picked with the buttons.
                if (recordingTypeViewModel.continueType.value == null) {
                    recordingTypeViewModel.continueType.value = device.setting.continueRecording
                }
            }
        }
        recordingTypeViewModel.continueType.observe(this) { type ->
            val binding = viewBinding as ContinueRecordingBinding
            // A null mode leaves both icons unchanged. Any non-null mode other than
            // ContinueRecording shows the event icon.
            if (type != null) {
                binding.continueIcon.setViewVisible(type == Setting.ContinueRecordingType.ContinueRecording)
                binding.eventIcon.setViewVisible(type != Setting.ContinueRecordingType.ContinueRecording)
            }
        }
    }

    override fun setupListeners() {
        val binding = viewBinding as ContinueRecordingBinding
        // Repeated clicks within 500 ms are debounced, so the dialog opens only once.
        binding.stopButton.setDebouncedClick(500L) {
            dialogController.showDialog(
                    DialogCondition(
                            getString(R.string.dialog_stopContinueTitle),
                            getString(R.string.dialog_stopContinueMessage2),
                            Button2({
                                sharedDeviceViewModelLazy.value.setContinueRecording(recordingTypeViewModel.selectedDevice.value as UiDevice?,
                                        Setting.ContinueRecordingType.Event)
                                // Set locally right after the request, so the icons switch without
                                // waiting for the device list to refresh.
                                recordingTypeViewModel.continueType.value = Setting.ContinueRecordingType.Event
                            }, getString(R.string.btn_stop)),
                            NeutralButton(getString(R.string.pop_btn_cancel))
                    )
            )
        }
        binding.enableButton.setDebouncedClick(500L) {
            dialogController.showDialog(
                    DialogCondition(
                            getString(R.string.dialog_continue_enable_title),
                            getString(R.string.dialog_message_continueRecording),
                            right = Button2({
                                // The selected device may still be null if the list has not yet
                                // produced a match, and it is passed on in that state.
                                sharedDeviceViewModelLazy.value.setContinueRecording(recordingTypeViewModel.selectedDevice.value as UiDevice?,
                                        Setting.ContinueRecordingType.ContinueRecording)
                                recordingTypeViewModel.continueType.value = Setting.ContinueRecordingType.ContinueRecording
                            }, getString(R.string.enable_now)),
                            left = NeutralButton(getString(R.string.pop_btn_cancel))
                    )
            )
        }
    }
}
