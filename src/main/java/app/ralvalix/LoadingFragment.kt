/*
 * Shows a loading image while reacting to its view model's status and result events, each handled
 * by a ViewActionLambda chosen by kind. onSetupReady starts a one-second delayed action, and
 * onDestroyView cancels the view model's pending job before the base class tears the view down.
 */
package app.ralvalix

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.loadImageOptionalFade
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import app.binding.PairLoadingBinding

import lambdas.OwnerLambda
import lambdas.ViewModelLambda

import app.setup3.BaseSetupFragment


import app.common.ViewProvider

class LoadingFragment : BaseSetupFragment<PairLoadingBinding>() {
  var items: ArrayList<Any?>? = null

  val lazyViewModel: Lazy<Any?>

  init {
    val ownerProducer = OwnerLambda(2, this)
    // Built on first access without locking, so it must only be read from one thread.
    lazyViewModel = lazy(LazyThreadSafetyMode.NONE, ViewModelLambda(this, ownerProducer, 2))
  }

  override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): PairLoadingBinding {
    return PairLoadingBinding.inflate(inflater, group)
  }

  override fun onCreateViewHook() {
  }

  override fun setupListeners() {
    (this.getViewModel().statusEvent).observeLiveData(this, ViewActionLambda(this, 0))
    (this.getViewModel().resultEvent).observeLiveData(this, ViewActionLambda(this, 1))
  }

  override fun setupViews() {
    val imgLoading: ImageView = this.viewBinding.imgLoading
    imgLoading.loadImageOptionalFade(2131231187, true)
  }

  override fun onSetupReady() {
    runDelayed(DelayedActionLambda(this, 1), 1000L)
  }

  override fun onDestroyView() {
    this.getViewModel().pendingJob.cancel()
    super.onDestroyView()
  }
}
