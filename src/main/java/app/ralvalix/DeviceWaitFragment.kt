package app.ralvalix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding.PairLoadingBinding
import app.dispatch.PairSuccessFragment
import app.navigation.SetupCoordinator
import app.media.AppUtils
import app.navigator.FragmentHelper
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * Shows the "device detected" screen for the device being paired and moves on to PairSuccessFragment
 * once a new device of the selected model joins the hub (DeviceListObserver), or after three minutes.
 */
/** The hub being paired, under the name the pair-wait screen reads it by. */
private val SharedSetupViewModel.pairInfo get() = targetDevice

/** The detected device becomes the setup's selected device. */
internal fun SharedSetupViewModel.selectDevice(device: UiDevice) { selectedUiDevice = device }

/** The setup's navigation (its coordinator) and the host it shows pages in. */
internal val SharedSetupViewModel.navigation get() = setupCoordinator
internal val SetupCoordinator.controller get() = navigator

/** The hub connection's result (DiscoveryCallbacks posts Success on connect, Failed on loss). */
internal val SharedSetupViewModel.deviceLiveData get() = genericResultLiveData

class DeviceWaitFragment : BaseSetupFragment<PairLoadingBinding>() {
    private val sharedViewModelLazy: Lazy<SharedDeviceViewModel> =
        lazy(LazyThreadSafetyMode.NONE) {
            ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
        }
    val sharedViewModel: SharedDeviceViewModel
        get() = sharedViewModelLazy.value
    var unitList: List<UiDevice.Unit>? = null

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater, container)
    }

    override fun onSetupReady() {
        val list = sharedViewModel.deviceList.value
        list?.let {
            // A device must match both the MAC and the model being paired; with no list or no
            // match, nothing is selected and no navigation is scheduled.
            it.find { it.mac == setupModel.pairInfo.mac && it.model == setupModel.pairInfo.model }?.let {
                setupModel.selectDevice(it)
                // Waits 180,000 ms (3 minutes) before navigating.
                runDelayed({
                    FragmentHelper.navigate(setupModel.navigation.controller, PairSuccessFragment(), true)
                }, 180_000)
            }

        }

    }

    override fun setupViews() {
        val list = sharedViewModel.deviceList.value
        list?.let {
            it.find { it.mac == setupModel.pairInfo.mac && it.model == setupModel.pairInfo.model }?.let {
                unitList = it.unitList
                setupModel.deviceLiveData.observe(this) {
                    DeviceListObserver(this, 0)(it)
                }
                sharedViewModel.deviceList.observe(this) {
                    DeviceListObserver(this, 1)(it)
                }
            }
        }

    }

    override fun setupListeners() {
        with(viewBinding) {
            tvTitle.text = getString(R.string.device_detected)
            tvDescription.text = getString(R.string.device_detected_descrption)
            AppUtils.setImageOptional(imgLoading, R.drawable.detected_pic, true)
        }

    }

    override fun onPauseHook() {
        hideKeyboard()
        // Cancelling here stops the delayed navigation from firing after the fragment is paused.
        cancelPendingTasks()
    }

    override fun onExit() {
        // The base behaviour runs first; pending tasks are cancelled afterwards.
        super<BaseSetupFragment>.onExit()
        cancelPendingTasks()
    }
}
