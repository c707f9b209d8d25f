package app.accountlink.handlers

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ThirdPartyBinding
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.ui.base.BaseFragment
import app.util.Lazies
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.thirdparty.ThirdPartyIntegrationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The third-party services page that the drawer's settings item (SettingsEvent) and
 * MainCoordinator.toThirdPartyPage open: Google Assistant and Alexa, each marked when the account
 * is linked to it, and the voice assistant PIN. A linked service opens its success page, another
 * its link page, and its about link its description page (ThirdPartyIntegrationViewModel's
 * references); the PIN row opens the PIN dialog.
 */
class PinInputController : BaseFragment<ThirdPartyBinding>() {

    /** Kind 0 of ViewModelCreatorLambda/ViewModelStoreLambda: this page's own view model. */
    val viewModel: ThirdPartyIntegrationViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelCreatorLambda(this, ViewModelStoreLambda(0, this), 0)
    )
    val sharedAccountInfoViewModel: SharedAccountInfoViewModel by sharedViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ThirdPartyBinding {
        return ThirdPartyBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        sharedAccountInfoViewModel.accountInfo.observeLiveData(this) {
            val link = it?.thirdParty_link
            setViewVisible(viewBinding.googleStatus, link?.googleSmart == true)
            setViewVisible(viewBinding.alexaStatus, link?.alexaSmart == true)
        }
    }

    override fun setupListeners() {
        viewBinding.googleRow.setDebouncedClick(500L) {
            open("Google_Assistant", sharedAccountInfoViewModel.accountInfo.value?.thirdParty_link?.googleSmart == true)
        }
        viewBinding.alexaRow.setDebouncedClick(500L) {
            open("Alexa", sharedAccountInfoViewModel.accountInfo.value?.thirdParty_link?.alexaSmart == true)
        }
        viewBinding.googleAbout.setDebouncedClick(500L) { viewModel.loginRepository("Google_Assistant") }
        viewBinding.alexaAbout.setDebouncedClick(500L) { viewModel.loginRepository("Alexa") }
        viewBinding.pinRow.setDebouncedClick(500L) { viewModel.navigator() }
    }

    /** The type names are the "key_type" values the deep-link pages read. */
    private fun open(type: String, linked: Boolean) {
        if (linked) viewModel.accountRepository(type) else viewModel.linkRepository(type)
    }
}
