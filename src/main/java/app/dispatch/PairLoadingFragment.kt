/*
 * Shows the loading image while hub pairing starts. One second after setup is ready it runs
 * PairStepAction kind 1, which hands the current device list to the hub search. When the view is
 * destroyed it stops the setup model's running timer.
 */
package app.dispatch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.PairLoadingBinding
import app.media.AppUtils.loadImageOptionalFade
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

class PairLoadingFragment :
    BaseSetupFragment<PairLoadingBinding>() {

    val pairViewModel by viewModels<PairOtherHubViewModel>({ requireActivity() })
    val sharedDeviceViewModel by viewModels<SharedDeviceViewModel>({ requireActivity() })

    var hasNavigated = false

    val maxUnitCount = 16

    override fun onSetupReady() {
        runDelayed(PairStepAction(1, this), 1000L)
    }

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): PairLoadingBinding =
        PairLoadingBinding.inflate(inflater, group)

    override fun onCreateViewHook() {}

    override fun setupViews() {}

    override fun setupListeners() {

        viewBinding.imgLoading.loadImageOptionalFade(R.drawable.hub_no_othe, true)
    }

    override fun onDestroyView() {

        // The timer belongs to the activity-scoped setup model, so it would keep running past this
        // view. It is cancelled before the base cleanup, and a null timer is skipped.
        setupModel.progressTask?.cancel()
        super.onDestroyView()
    }
}

/** The setup view model's running timeout (TimeoutTimer), if one runs, as this page stops it. */
private val SharedSetupViewModel.progressTask get() = countDownTimer
