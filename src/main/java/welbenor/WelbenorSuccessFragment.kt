/*
 * Fills a success screen's description from the shared subscription's plan code and sends the
 * action button's taps to WelbenorSuccessViewModel. setupViews observes the subscription in the
 * activity-scoped SharedWelbenorViewModel and rewrites the label on each non-null value.
 * setupListeners sets the repository's tutorial flag to false and then wires the button.
 */
package welbenor

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemActionBinding
import app.ui.base.BaseFragment
import app.media.AppUtils.observeLiveData as observeChanges
import app.media.AppUtils.setDebouncedClick
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.success.WelbenorSuccessViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelbenorSuccessFragment : BaseFragment<ItemActionBinding>() {

    private val welbenorViewModel: WelbenorSuccessViewModel by viewModel()

    private val mainViewModel: MainViewModel by sharedViewModel()

    private val sharedWelbenorViewModel: SharedWelbenorViewModel by sharedViewModel()


    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ItemActionBinding {
        return ItemActionBinding.inflate(inflater, container, false)
    }

    /**
     * Empty override, so a reload does nothing on this screen.
     */
    override fun reload() {
    }

    override fun onCreateViewHook() {
    }

    override fun setupViews() {

        sharedWelbenorViewModel.subscription.observeChanges(this) {
            // A null subscription leaves the description text unchanged.
            it ?: return@observeChanges Unit
            // Only the professional monitor plan code gets its own label. Any other code falls
            // back to the generic monitoring string, which is then inserted into the description
            // format.
            val type = if(it.planCode == StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
                getString(R.string.welbenor_professional_monitoring)
            } else {
                getString(R.string.monitoring)
            }

            viewBinding.labelText.text = getString(R.string.welbenor_success_description, type)
        }
    }

    override fun setupListeners() {
        viewBinding.apply {
            // Runs each time setupListeners does, setting the tutorial flag to false before the
            // button is wired.
            mainViewModel.repository.setWelbenorTutorial(false)

            actionButton.setDebouncedClick(500L) {
                welbenorViewModel.successSource(true, 1)
            }
        }
    }
}
