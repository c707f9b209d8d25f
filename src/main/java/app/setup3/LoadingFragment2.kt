/*
 * Shows an animated loading image and moves the setup flow on according to what setupModel
 * reports. One second after setup is ready, an ActionLambda runs. setupViews observes the status
 * and the operation result, and responds by retrying, skipping or dismissing.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup

import app.binding.PairLoadingBinding
import app.callbacks2.ActionLambda
import app.media.AppUtils.loadImageOptionalFade
import app.media.AppUtils.observeLiveData

import com.drarano.unify.R

class LoadingFragment2: BaseSetupFragment<PairLoadingBinding>() {
    override fun onSetupReady() {
        // ActionLambda receives this fragment and 29, and runDelayed runs it after 1000L.
        runDelayed(ActionLambda(this, 29), 1000L)
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PairLoadingBinding {
        return PairLoadingBinding.inflate(inflater,container)
    }

    override fun setupViews() {
        // A STARTED status triggers retry and FAILED dismisses; every other status is ignored.
        observeLiveData(setupModel.statusLiveData, this) { status->
            when(status) {
                PairStatus.STARTED -> {
                    setupModel.retry()
                }
                PairStatus.FAILED ->{
                    setupModel.dismiss()
                }
                else -> {}
            }
        }

        // Success skips ahead and Failed dismisses; any other result, including null, does nothing.
        observeLiveData(setupModel.operationResultLiveData, this) { operationResult ->
            when(operationResult) {
                OperationResult.Success -> {
                    setupModel.skip()
                }
                OperationResult.Failed -> {
                    setupModel.dismiss()
                }
                else -> {

                }
            }
        }
    }

    override fun setupListeners() {
        val imgView = viewBinding.imgLoading
        // The about_loading drawable is loaded into imgLoading with the last argument set to true.
        loadImageOptionalFade(imgView,R.drawable.about_loading,true)
    }
}
