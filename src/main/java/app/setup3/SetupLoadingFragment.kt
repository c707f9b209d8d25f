package app.setup3

import com.drarano.unify.ui.setup.SharedSetupViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PairLoadingBinding
import app.common.ViewProvider
import app.media.AppUtils

class SetupLoadingFragment : BaseSetupFragment<PairLoadingBinding>() {

    override fun onSetupReady() {
        // The follow-up (SetupActions kind 3) starts 1000 ms after setup is ready.
        this.runDelayed(SetupActions(this, 3), 1000)
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater, parent)
    }

    override fun setupViews() {
        // Observer kinds 0, 1 and 2 must stay paired with these exact streams, because each kind
        // casts its value to that stream's type.
        AppUtils.observeLiveData(getSetupModel().genericResultLiveData, this, SetupStateObserver(this, 0))
        AppUtils.observeLiveData(getSetupModel().setupResultLiveData, this, SetupStateObserver(this, 1))
        AppUtils.observeLiveData(getSetupModel().connectionStateLiveData, this, SetupStateObserver(this, 2))
    }

    override fun setupListeners() {
        AppUtils.loadImageOptionalFade(viewBinding!!.imgLoading, 0x7f0801d3, true)
    }


}

// The device connection page's streams under the names it observes: the unlock after the device
// is reached (wifiConfigResult, as DeviceSetupController posts it) and the ethernet state.
private val SharedSetupViewModel.setupResultLiveData get() = wifiConfigResult
private val SharedSetupViewModel.connectionStateLiveData get() = ethernetState
