/*
 * Setup step that waits for a zigbee hub to finish pairing. onSetupReady schedules a three-minute
 * timeout and sends a recovery request to the hub. setupViews finds the selected hub among the
 * shared model's devices, then observes connect results, device updates and the pair model's
 * eventBus. A true on eventBus starts zigbeeRepository and a false navigates away. setupListeners
 * wires the back button to a leave dialog that marks pairing as finished. The pair model's
 * pollTask is cleared on timeout, on either eventBus outcome and in onDestroyView.
 */
package app.zigbee.pair

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.binding.PairLoadingBinding
import app.common.ViewProvider
import app.device.name.ViewModelInjector
import app.device.name.ViewModelStoreProvider
import app.util.DeviceCommands
import app.media.AppUtils.loadImageOptionalFade
import app.media.DebugLog.logDebug
import app.media.DebugLog.logError
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.picker.ViewActionHandler
import app.setup3.BaseSetupFragment
import app.setup3.StepResult
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.zigbee.pairZigbeeHub.PairZigbeeHubViewModel

class PairZigbeeHubFragment : BaseSetupFragment<PairLoadingBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater, viewGroup)
    }


    /**
     * Both the timeout and the recovery request start here. The timeout clears every pending poll
     * callback before navigating, so polling stops when the step is abandoned.
     */
    override fun onSetupReady() {
        // Give up on pairing after three minutes
        runDelayed({
            getPairModel().run {
                pollTask.removeCallbacksAndMessages(null)
                navigator()
            }
        }, 180_000L)
        // Resetting eventBus to null means a true or false left from an earlier pairing does not
        // trigger either branch of the observer in setupViews.
        getPairModel().eventBus.value = null
        getSetupModel().run {
            // This return leaves onSetupReady itself, not just run, because run is inline. If
            // setupViews has not set hubDevice yet, no recovery request is sent.
            val hub = getPairModel().hubDevice ?: return
            sendRecoveryRequest(hub)
        }
    }

    /**
     * Both models come from ViewModelInjector. NONE skips synchronization, so the first read must
     * not race across threads.
     */
    val sharedDeviceModel = lazy(LazyThreadSafetyMode.NONE, ViewModelInjector(this, ViewModelStoreProvider(25, this), 25))
    val pairModel = lazy(LazyThreadSafetyMode.NONE, ViewModelInjector(this, ViewModelStoreProvider(26, this), 26))

    /**
     * These casts are unchecked, so a model of the wrong type throws ClassCastException at first
     * use.
     */
    fun getSharedDeviceModel() = sharedDeviceModel.value as SharedDeviceViewModel
    fun getPairModel() = pairModel.value as PairZigbeeHubViewModel

    override fun setupViews() {
        getPairModel().run {
            // If anything is missing (no device list, no device matching the selected hub, or no
            // unit list), setupViews returns before any observer is registered. The screen is then
            // left to the timeout.
            val devices = getSharedDeviceModel().uiDevices.value ?: return
            val hubDevice =
                    devices.find { it.mac == getSetupModel().selectedHub.mac && it.model == getSetupModel().selectedHub.model } ?: return
            getPairModel().hubDevice = hubDevice
            val units = getPairModel().hubDevice?.unitList ?: return
            // Success pushes settings to the hub. Failed sets eventBus to false, which takes the
            // navigate-away branch below. Other results are ignored.
            observeLiveData(getSetupModel().connectResult, this@PairZigbeeHubFragment) { result ->
                when (result) {
                    StepResult.Success -> getSetupModel().sendSettingsToDevice()
                    StepResult.Failed -> {
                        logError("Can't connect Hub")
                        getPairModel().eventBus.value = false
                    }
                    else -> return@observeLiveData
                }
            }
            // Each device-list update is passed to ViewActionHandler together with the hub's unit
            // list as captured at this point.
            observeLiveData(
                    getSharedDeviceModel().uiDevices,
                    this@PairZigbeeHubFragment,
                    ViewActionHandler(this@PairZigbeeHubFragment, 18, units)
            )
            // The pairing outcome is handled once. Each branch first removes all of this
            // fragment's eventBus observers, so later values are ignored. Both branches are
            // skipped once isPaired is true, for example after the user chose to leave.
            observeLiveData(getPairModel().eventBus, this@PairZigbeeHubFragment) {
                if (it == true && !getPairModel().isPaired) {
                    getPairModel().eventBus.removeObservers(this@PairZigbeeHubFragment)
                    getPairModel().run {
                        // If zigbeeDevice or its solsaLixNo is null, the lambda returns after the
                        // observer is already gone. Polling then continues until the timeout or
                        // onDestroyView clears it.
                        val userId = (zigbeeDevice ?: return@observeLiveData).solsaLixNo ?: return@observeLiveData
                        val index = (zigbeeDevice ?: return@observeLiveData).uid
                        val idx = (zigbeeDevice ?: return@observeLiveData).idx
                        pollTask.removeCallbacksAndMessages(null)
                        // Polling stops before the device's solsaLixNo, uid and idx are handed to
                        // zigbeeRepository.
                        zigbeeRepository(userId, index, idx)
                        logDebug(getPairModel().zigbeeDevice)
                    }
                } else if (it == false && !getPairModel().isPaired) {
                    getPairModel().eventBus.removeObservers(this@PairZigbeeHubFragment)
                    getPairModel().run {
                        pollTask.removeCallbacksAndMessages(null)
                        navigator()
                    }
                }
            }
        }
    }

    override fun setupListeners() {
        val binding = viewBinding as PairLoadingBinding
        // The pairing code comes from the "model" argument and is empty when that argument is
        // absent. The leave dialog checks it for B112 and B122.
        arguments?.let {
            getPairModel().pairingCode = it.getString("model").orEmpty()
        }
        // The prefix check ignores case, so lower-case model names also hide the back button.
        val flag = getSetupModel().setupCoordinator.getSetupData().mSelectModel.startsWith("DCH-Z", true)
        binding.backButton.run {
            if (flag) {
                isVisible = false
            } else {
                isVisible = true
            }
        }
        binding.backButton.run {
            // Choosing leave in the confirmation runs the action below. The neutral cancel button
            // is given no action here.
            setDebouncedClick(500L) {
                (dialogController as MainActivity).showDialog(
                        DialogCondition(
                                getString(R.string.nav_right_leave),
                                getString(R.string.cancel_pairing_confirm),
                                Button2(
                                        label = getString(R.string.nav_right_leave),
                                        action = {
                                            getPairModel().run {
                                                // Setting isPaired first makes the eventBus observer
                                                // ignore any late true or false, so leaving does not
                                                // also start zigbeeRepository or navigator.
                                                isPaired = true
                                            }
                                            getSharedDeviceModel().run {
                                                // Without a hub, only the gateway type is skipped;
                                                // the exit dialogs are still shown.
                                                getPairModel().hubDevice?.let { DeviceCommands.sendHubGatewayType(this, it) }
                                                // selectParameter is read from the setup data when
                                                // the button is clicked, not when the views are set
                                                // up.
                                                val selectParameter = getSetupModel().setupCoordinator.getSetupData().selectParameter
                                                // The reboot-wait dialogs appear only when the
                                                // selected parameter supports zigbee pairing. The
                                                // B112/B122 checks are case-sensitive. Every path
                                                // ends in showExitConfirm().
                                                if (selectParameter != null && selectParameter.is_feature_zigbee_pairing(null)) {
                                                    // A code containing both B112 and B122 shows only
                                                    // the B112 dialog, because B112 is checked first.
                                                    if (getPairModel().pairingCode.contains("B112", false)) {
                                                        (dialogController as MainActivity).showDialog(
                                                                DialogCondition(
                                                                        getString(R.string.room_select_help),
                                                                        getString(R.string.wait_for_hub_reboot_b112),
                                                                        center = Button2(
                                                                                label = getString(R.string.pop_btn_ok),
                                                                                action = {
                                                                                    showExitConfirm()
                                                                                }
                                                                        ),
                                                                        centerImageResId = R.drawable.wait_for_hub_reboot_b112
                                                                )
                                                        )
                                                    } else if (getPairModel().pairingCode.contains("B122", false)) {
                                                        (dialogController as MainActivity).showDialog(
                                                                DialogCondition(
                                                                        getString(R.string.room_select_help),
                                                                        getString(R.string.wait_for_hub_reboot_b122),
                                                                        center = Button2(
                                                                                label = getString(R.string.pop_btn_ok),
                                                                                action = {
                                                                                    showExitConfirm()
                                                                                }
                                                                        ),
                                                                        centerImageResId = R.drawable.wait_for_hub_reboot_b122
                                                                )
                                                        )
                                                    } else {
                                                        showExitConfirm()
                                                    }
                                                } else {
                                                    showExitConfirm()
                                                }
                                            }
                                        }
                                ),
                                NeutralButton(getString(R.string.pop_btn_cancel))
                        )
                )
            }
        }
        // The texts and the hub-pairing image are set after the listeners, and true is passed to
        // loadImageOptionalFade.
        binding.titleText.text = getString(R.string.lbl_pair_zigbee_hub_title)
        binding.subtitleText.text = getString(R.string.lbl_pair_zigbee_hub_loading)
        loadImageOptionalFade(binding.imgLoading, R.drawable.img_hub_pairing, true)
    }

    /**
     * Pausing cancels pending tasks but leaves the poll task's callbacks alone. Those are cleared
     * only in onDestroyView, on timeout and on the eventBus outcomes.
     */
    override fun onPauseHook() {
        hideKeyboard()
        cancelPendingTasks()
    }

    /**
     * Pending tasks are cancelled again and every poll callback is cleared, so polling does not
     * outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelPendingTasks()
        getPairModel().pollTask.removeCallbacksAndMessages(null)
    }
}
