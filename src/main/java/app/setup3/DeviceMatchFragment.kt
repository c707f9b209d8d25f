package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding.PairLoadingBinding
import app.media.AppUtils
import app.schedule5.SetupClickHandler as MatchResultHandler
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceMatchFragment : BaseSetupFragment<PairLoadingBinding>() {
    val sharedViewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
    }
    private var matchedDevice: UiDevice? = null
    override fun onSetupReady() {
        postDelayed(ErrorCodeStream(this, 2), 1000L)
    }

    override fun setupViews() {
        AppUtils.observeLiveData(
            setupModel.setupStateLiveData,
            this,
            MatchResultHandler(this, matchedDevice, 3)
        )
    }

    override fun setupListeners() {
        arguments?.run {
            matchedDevice = sharedViewModel.uiDevices.value?.firstOrNull {
                it.mac == getString("key_mac")
                        && it.uid == getInt("key_uid")
                        && it.idx == getInt("key_idx")
            }
        }

        AppUtils.loadImageOptionalFade(viewBinding.imgLoading, 2131231187, true)
    }

    override fun createViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?
    ) = PairLoadingBinding.inflate(layoutInflater, parent)

}

/** The page's delayed start, as the setup pages post it. */
private fun DeviceMatchFragment.postDelayed(action: () -> Unit, delayMillis: Long) = runDelayed(action, delayMillis)

/**
 * The device match page's start (kind 2, the one kind the app builds): the setup view model
 * searches the network for the device just set up; setupStateLiveData reports whether it was found.
 */
class ErrorCodeStream(private val fragment: DeviceMatchFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.setupModel.startConnectionCheck()
    }
}
