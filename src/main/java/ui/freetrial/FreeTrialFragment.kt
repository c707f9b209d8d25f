/*
 * Shows the free trial page: a web view with a header priced from the monthly trial product, and
 * buttons whose clicks all go through FreeTrialCallback with a branch number. setupViews observes
 * the shared product list. setupListeners reads the premium flag, sets which views are visible and
 * loads the cloud recording page named in the repository configuration. Only the product observer
 * sets uiProduct, so the forward button works only after a monthly trial plan has arrived.
 */
package ui.freetrial

import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.base.BaseFragment
import app.binding.WebPageBinding
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.R
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.freeTrial.FreeTrialViewModel
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView as show
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FreeTrialFragment : BaseFragment<WebPageBinding>() {
    /**
     * Scoped to the activity by sharedViewModel, so other screens of that activity see the same
     * product list.
     */
    val subscriptionViewModel: Lazy<SharedSubscriptionViewModel> = sharedViewModel()
    val freeTrialViewModel: Lazy<FreeTrialViewModel> = viewModel()
    lateinit var uiProduct: UiProduct
    var isPremium = false

    override fun reload() {
        // With no activity attached the orientation request is skipped, but super.reload still
        // runs.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.reload()
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): WebPageBinding {
        return WebPageBinding.inflate(inflater, parent)
    }

    override fun setupViews() {
        observeLiveData(subscriptionViewModel.value.productsLiveData, this, FreeTrialCallback(this, 0))
    }

    override fun setupListeners() {
        // Stays false when there are no arguments or the key is absent.
        arguments?.let { isPremium = it.getBoolean("key_is_premium") }

        viewBinding.backButton.setDebouncedClick(500L, onClick = FreeTrialCallback(this, 1))

        viewBinding.captionLabel.hide()
        viewBinding.iconImage.hide()

        // captionLabel and iconImage stay hidden in both cases, although iconImage still gets a
        // click handler below.
        viewBinding.let {
            if (isPremium) {
                it.shareImage.hide()
                it.pageTitle.show()
                it.footerLabel.text = getString(R.string.setting_cloud_recording)
                it.subtitleLabel.text = getString(2131757489)
            } else {
                it.shareImage.show()
                it.pageTitle.hide()
            }
        }

        viewBinding.forwardButton.setDebouncedClick(500L, onClick = FreeTrialCallback(this, 2))
        viewBinding.apply {
            pageTitle.setDebouncedClick(500L, onClick = FreeTrialCallback(this@FreeTrialFragment, 3))
            iconImage.setDebouncedClick(500L, onClick = FreeTrialCallback(this@FreeTrialFragment, 4))
            shareImage.setDebouncedClick(500L, onClick = FreeTrialCallback(this@FreeTrialFragment, 5))
            // A missing entry becomes the text "null" through the nullable toString, so
            // setupWebView always gets a non-null string.
            val url = (freeTrialViewModel.value.repository.getUAPCfg().webPages["cloud_recording"] as String?).toString()
            setupWebView(youtubePlayerView, url)
        }
    }
}
