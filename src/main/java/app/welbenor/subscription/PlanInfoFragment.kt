/*
 * Shows one action button and forwards its clicks to the plan view model. The view hook and
 * setupViews do nothing, so the listener set in setupListeners is this screen's only behavior.
 */
package app.welbenor.subscription

import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.BaseFragment
import com.drarano.unify.ui.welbenor.plan.WelbenorPlanViewModel
import app.binding.SimpleButtonBinding
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

class PlanInfoFragment : BaseFragment<SimpleButtonBinding>() {

    private val viewModel by viewModel<WelbenorPlanViewModel>()


    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SimpleButtonBinding = SimpleButtonBinding.inflate(inflater, container, false)

    override fun onCreateViewHook() = Unit

    override fun setupViews() {

    }

    override fun setupListeners() {
        // Each click that the debounced listener accepts, with 500L as its interval, calls
        // noAction.
        viewBinding.actionButton.setDebouncedClick(500L) { viewModel.noAction.invoke() }
    }
}
