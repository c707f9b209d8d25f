/*
 * A loading page for pairing a device. One second after onStart it asks the setup model to start
 * device setup, and it feeds the model's four result streams into SetupResultHandler instances.
 * onCreateViewHook looks up the device named in the arguments, and the handlers later use that
 * device to choose between the progress page and the Wi-Fi page. Setup state is reset whenever the
 * view is torn down.
 */
package app.enummap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.PairLoadingBinding
import app.dispatch.ViewModelCreatorSupplier
import app.dispatch.ViewModelStoreSupplier
import app.media.AppUtils
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

class SetupFragment : BaseSetupFragment<PairLoadingBinding>() {
    /**
     * Stays null when there are no arguments, when uiDevices holds no list, or when no entry
     * matches the MAC, uid and idx. The handlers then treat the device as new.
     */
    var device: UiDevice? = null
    private val deviceViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelCreatorSupplier(this, ViewModelStoreSupplier(7, this), 7)
    )
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater, container, false)
    }
    override fun onCreateViewHook() {
        arguments?.let { bundle ->
            val devices = (deviceViewModel as SharedDeviceViewModel).uiDevices.value
            // find keeps the first device that matches all three keys. A missing key_uid or
            // key_idx reads as 0 through Bundle.getInt, so it only matches a device whose value is
            // 0.
            device = devices?.find { it.mac == bundle.getString("key_mac") && it.uid == bundle.getInt("key_uid") && it.idx == bundle.getInt(
                "key_idx") }
        }
    }

    override fun setupViews() {
        // The kind numbers 0 to 3 must stay in step with the branches of SetupResultHandler. Any
        // kind other than 0 to 2 is handled as a connection state.
        AppUtils.observeLiveData(setupModel.bindResult, this, SetupResultHandler(this, 0))
        AppUtils.observeLiveData(setupModel.genericResult, this, SetupResultHandler(this, 1))
        AppUtils.observeLiveData(setupModel.setupResult, this, SetupResultHandler(this, 2))
        AppUtils.observeLiveData(setupModel.connectionState, this, SetupResultHandler(this, 3))
    }
    override fun setupListeners() {
        val binding = viewBinding
        binding.tvLoading.text = getString(R.string.CONNECTING_THE_DEVICE)
        AppUtils.loadImageOptionalFade(binding.imgLoading, R.drawable.ic_ble, true)
    }
    override fun onStart() {
        super.onStart()
        // No numbered case in SetupStepAction takes step 8, so it falls to the else branch, which
        // calls startDeviceSetup.
        runDelayed(SetupStepAction(this, 8), 1000L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The reset runs before the base class's own teardown.
        setupModel.resetSetup()
        super.onDestroyView()
    }
}

// The Wi-Fi setup result and the Ethernet connection state, under the names the setup page observes.
private val SharedSetupViewModel.setupResult get() = wifiConfigResult
private val SharedSetupViewModel.connectionState get() = ethernetState
