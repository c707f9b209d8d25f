/*
 * Loading screen shown while the setup code's Wi-Fi network is being joined. Once setup is ready,
 * it schedules ConnectWifiAction mode 1 after one second, and it observes setupStatus so that
 * DispatchLambda mode 23 handles the outcome. The view model is resolved lazily with supplier
 * index 3 on first access.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PairLoadingBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.util.Lazies
import com.drarano.unify.ui.setup.SharedSetupViewModel
import prironia.DispatchLambda

/**
 * The outcome of joining the setup code's Wi-Fi network: NetworkRequestCallback kind 1, which
 * ConnectWifiAction registers, posts it to ethernetNetworkLiveData.
 */
private val SharedSetupViewModel.setupStatus get() = ethernetNetworkLiveData

class SetupLoadingFragment3 : BaseSetupFragment<PairLoadingBinding>() {
    private val viewModelLazy: Lazy<*> =
        Lazies.createLazyByMode<Any?>(3, ViewModelSupplier(this, ViewModelStoreSupplier(3, this), 3))

    val setupViewModel: SharedSetupViewModel
        get() = viewModelLazy.value as SharedSetupViewModel

    override fun onSetupReady() {
        // The connect action is scheduled rather than run inline, so the attempt starts 1000 ms
        // after onSetupReady.
        runDelayed(ConnectWifiAction(this, 1), 1000L)
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater, container)
    }

    override fun setupViews() {
        AppUtils.observeLiveData(setupViewModel.setupStatus, this, DispatchLambda(this, 23))
    }

    override fun setupListeners() {
        val imgLoading = viewBinding.imgLoading
        AppUtils.loadImageOptionalFade(imgLoading, 2131231187, true)
    }
}
