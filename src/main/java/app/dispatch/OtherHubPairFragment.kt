/*
 * Runs the page that pairs the selected hub through another hub already on the account. setupViews
 * finds that hub in the device list by MAC and model and stores it as otherDevice. If that hub has
 * a unit list, setupViews also observes the device list and connectEvent. onSetupReady sends a
 * settings entry to otherDevice and schedules a timeout, and setupListeners stores the model
 * argument as ssid and wires the close button. onSetupReady reads otherDevice, so while it is null
 * no settings are sent and the timeout is 180 s.
 */
package app.dispatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.PairLoadingBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.loadImageOptionalFade
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.device2.SettingEntry
import app.setup3.BaseSetupFragment
import app.picker.ViewActionHandler
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel

class OtherHubPairFragment : BaseSetupFragment<PairLoadingBinding>() {

    /**
     * Both models come from the activity, so their state (otherDevice, ssid, isConnecting,
     * handler) outlives this view and is shared with other setup pages.
     */
    val sharedDeviceViewModel by viewModels<SharedDeviceViewModel>({ requireActivity() })
    val otherHubViewModel by viewModels<PairOtherHubViewModel>({ requireActivity() })

    override fun onSetupReady() {
        /**
         * 초기화
         */
        otherHubViewModel.run {
            // This clears any true or false left from an earlier attempt so it isn't taken as this
            // attempt's outcome; the kind-0 observer skips null.
            connectEvent.value = null
            otherDevice?.also { device ->
                sharedDeviceViewModel.deviceManager.setSettings(
                    device.mac,
                    arrayListOf(
                        SettingEntry().apply {
                            uid = 0
                            idx = 0
                            type = 33
                            // The cases are checked in order. A Zigbee hub gateway gives 1 even if
                            // it is also Z-Wave, a Z-Wave one gives 0, and anything else gives 9.
                            metadata["type"] = when {
                                device.feature.contains(Feature.ZIGBEE_HUB_GATEWAY) -> 1
                                device.feature.contains(Feature.ZWAVE_HUB_GATEWAY) -> 0
                                else -> 9
                            }
                            metadata["code"] = setupModel.setupCoordinator.getSetupData().pinCode
                            metadata["idx"] = setupModel.getSetupCodeInfoOrCreate().mac
                        }
                    ),
                    null
                )
            }

            // When it fires, OtherHubAction kind 2 clears queued handler work and rechecks
            // availability. A sub-G hub gateway waits 30 000 ms; any other or missing device waits
            // 180 000 ms, which is three minutes.
            runDelayed(
                OtherHubAction(2, this@OtherHubPairFragment),
                when {
                    otherHubViewModel.otherDevice?.feature?.contains(Feature.SUB_G_HUB_GATEWAY) == true -> 30_000L
                    else -> 180_000L
                }
            )
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): PairLoadingBinding =
        PairLoadingBinding.inflate(inflater, group)

    override fun setupViews() {
        otherHubViewModel.run {
            // If no device matches, otherDevice keeps its earlier value and no observers are
            // added.
            sharedDeviceViewModel.uiDevices.value?.find { it.mac == setupModel.selectedHub.mac && it.model == setupModel.selectedHub.model }
                ?.also { dd ->
                    otherDevice = dd
                    otherDevice?.unitList?.also {
                        sharedDeviceViewModel.devices.observeLiveData(
                            this@OtherHubPairFragment,
                            ViewActionHandler(this@OtherHubPairFragment, 2, it)
                        )
                        connectEvent.observeLiveData(
                            this@OtherHubPairFragment,
                                OtherHubObserver(0, this@OtherHubPairFragment)
                        )
                    }
                }
        }
    }

    override fun setupListeners() {
        viewBinding.run {
            arguments?.run {
                // A missing model argument leaves ssid empty, which fails the S163 check in
                // OtherHubAction.
                otherHubViewModel.ssid = getString("model") ?: ""
            }
            if (setupModel.setupCoordinator.getSetupData().mSelectModel.startsWith("DCH-Z", true)) {
                imgClose.visibility = View.GONE
            } else {
                imgClose.visibility = View.VISIBLE
            }

            imgClose.setDebouncedClick(500L, OtherHubObserver(1, this@OtherHubPairFragment))

            tvTitle.text = getString(R.string.dialog_connect_other_hub)
            tvDesc.hideView()
            imgLoading.loadImageOptionalFade(R.drawable.hub_no_othe, true)
        }
    }

    override fun onPauseHook() {
        onBeforeReload()
        cancelPendingTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelPendingTasks()
        // The activity-scoped view model outlives this view, so its queued handler work is cleared
        // here rather than left to run after the page is gone.
        otherHubViewModel.handler.removeCallbacksAndMessages(null)
    }
}
