/*
 * Shows the storage volumes of one device and lets the user start formatting it. setupViews finds
 * the device named by the fragment arguments in the shared device list. It stores that device and
 * its stream type in StorageStatusViewModel and fills the list through storageStatus. Tapping the
 * message text confirms the format, sends the command and starts a three-minute TimeoutTimer kept
 * in viewModel.refreshTimer. The outcome comes back through enabledFlag: true reloads the screen
 * and false shows a failure dialog, and either one cancels the timer, while disabledFlag drives
 * the progress indicator.
 */
package storage.status

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.binding.RecyclerTextBinding
import app.convert.DeviceConverter
import app.device2.DeviceManager
import app.device2.ResponseListener
import app.ralvalix.MultiTypeAdapter
import app.util.DeviceCommands
import app.util.eraseSdCard
import app.util.formatSdCard
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks

import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.storage.status.StorageStatusViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class StorageStatusFragment : BaseFragment<RecyclerTextBinding>(), ScreenCallbacks {
    /**
     * Scoped to this fragment, while sharedDeviceViewModel is shared with the hosting activity, so
     * the device list comes from outside this screen.
     */
    private val viewModel: StorageStatusViewModel by viewModel()
    private val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()
    private val adapter = MultiTypeAdapter(this)
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RecyclerTextBinding.inflate(inflater, container, false)

    override fun setupViews() {
        // Registers the view model with the device manager as a ResponseListener, through the
        // register alias at the end of this file.
        viewModel.deviceManager.register(viewModel)
        sharedDeviceViewModel.deviceListLiveData.observeLiveData(this) {
            if (it == null) return@observeLiveData
            val binding = viewBinding
            // A device is picked only if its mac, uid and idx all equal the key_mac, key_uid and
            // key_idx arguments; with no match the screen keeps its previous state.
            val device = it.firstOrNull { candidate ->
                candidate.mac == arguments?.getString("key_mac") && candidate.uid == arguments?.getInt("key_uid") && candidate.idx == arguments?.getInt(
                    "key_idx"
                )
            }
            if (device != null) {
                viewModel.selectedDevice.value = device
                // The stream type decides which storage list is built here and, later, which
                // format dialog and failure message appear.
                viewModel.formatStatus.value = device.streamType
                when (viewModel.formatStatus.value) {
                    UiDevice.StreamType.SD -> {
                        // SD card settings go through DeviceConverter before being turned into
                        // list items.
                        viewModel.storageStatus.value =
                            viewModel.toStorageItems(DeviceConverter.convertSdCard(device.setting.sdCard))
                        binding.messageText.text = getString(R.string.fmt_sd_card)
                    }

                    UiDevice.StreamType.HDD -> {
                        // A missing hard disk drive gives an empty list rather than null, so
                        // storageStatus still receives a list.
                        viewModel.storageStatus.value =
                            viewModel.toStorageItems(device.setting.hardDiskDrive?.volumes ?: emptyList())
                        binding.messageText.text = getString(R.string.fmt_hdd)
                    }

                    else -> {}
                }
            }
        }
        // True shows the progress indicator and false hides it; null is ignored.
        viewModel.disabledFlag.observeLiveData(this) {
            if (it == null) return@observeLiveData
            if (!it) {
                progressController.hide()
            } else {
                progressController.show()
            }
        }
        viewModel.enabledFlag.observeLiveData(this) {
            // TimeoutTimer sets false after its three-minute countdown; the dialog's OK button
            // only hides the progress indicator.
            if (it == false) {
                when (viewModel.formatStatus.value) {
                    UiDevice.StreamType.SD -> {
                        dialogController.showDialog(
                            DialogCondition(
                                getString(R.string.dialog_format_failure),
                                getString(R.string.error_sd_card_status),
                                center = Button2(
                                    { progressController.hide() },
                                    getString(R.string.pop_btn_ok)
                                )
                            )
                        )
                    }

                    UiDevice.StreamType.HDD -> {
                        dialogController.showDialog(
                            DialogCondition(
                                getString(R.string.dialog_format_failure),
                                getString(R.string.error_hdd_status),
                                center = Button2(
                                    { progressController.hide() },
                                    getString(R.string.pop_btn_ok)
                                )
                            )
                        )
                    }

                    else -> {}
                }
                // Either outcome ends the wait, so the countdown is stopped; null, set when a
                // request starts, does nothing here.
                viewModel.refreshTimer?.cancel()
            } else if (it == true) {
                // Success reloads the screen to pick up the new storage state.
                reload()
                viewModel.refreshTimer?.cancel()
            }
        }
        // Each new list replaces the adapter's items.
        viewModel.storageStatus.observeLiveData(this) {
            adapter.setItems(it)
        }
    }

    override fun setupListeners() {
        viewBinding.recyclerList.adapter = adapter
        viewBinding.recyclerList.layoutManager = LinearLayoutManager(requireContext())
        // The message text doubles as the format button, with clicks debounced at 500 ms.
        viewBinding.messageText.setDebouncedClick(500L) {
            when (viewModel.formatStatus.value) {
                UiDevice.StreamType.SD -> {
                    // SD cards get a cancel or proceed confirmation before anything is sent.
                    dialogController.showDialog(
                        DialogCondition(getString(R.string.fmt_sd_card),
                            getString(R.string.format_sd_card_tip),
                            left = NeutralButton(label = getString(R.string.nav_left_cancel)),
                            right = Button2(
                                {
                                    // Cleared first so a result left from an earlier request is
                                    // not taken for this one; the observer ignores null.
                                    viewModel.enabledFlag.value = null
                                    DeviceCommands.eraseSdCard(sharedDeviceViewModel, viewModel.selectedDevice.value)
                                    // Any running countdown is cancelled before a new one is
                                    // stored, so only one timer can set enabledFlag to false.
                                    viewModel.refreshTimer?.cancel()
                                    // Built with the view model, the timer waits three minutes and
                                    // then sets enabledFlag to false unless it is cancelled first.
                                    val refreshTimer = TimeoutTimer(viewModel).start()
                                    viewModel.refreshTimer = refreshTimer
                                    // The disabledFlag observer also calls
                                    // progressController.show, matching the direct call below.
                                    viewModel.disabledFlag.value = true
                                    progressController.show() },
                                getString(R.string.proceed)
                            )
                        )
                    )
                }

                // Same sequence as the SD branch, with the hard disk texts.
                UiDevice.StreamType.HDD -> {
                    dialogController.showDialog(
                        DialogCondition(getString(R.string.hdd_storage_status),
                            getString(R.string.format_hdd_tip),
                            left = NeutralButton(label = getString(R.string.nav_left_cancel)),
                            right = Button2(
                                {
                                    viewModel.enabledFlag.value = null
                                    DeviceCommands.formatSdCard(sharedDeviceViewModel, viewModel.selectedDevice.value)
                                    viewModel.refreshTimer?.cancel()
                                    val refreshTimer = TimeoutTimer(viewModel).start()
                                    viewModel.refreshTimer = refreshTimer
                                    viewModel.disabledFlag.value = true
                                    progressController.show()
                                },
                                getString(R.string.proceed)
                            )
                        )
                    )
                }

                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown along with the view, so it cannot write enabledFlag for a screen
        // that is gone.
        viewModel.refreshTimer?.cancel()
    }
}

/** addListener under the name the status screen registers its view model by. */
private fun DeviceManager.register(listener: ResponseListener) = addListener(listener)
