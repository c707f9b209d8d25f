/*
 * Shows a confirmation screen for cancelling a Welbenor plan and reports the outcome. A debounced
 * tap on the confirm button, made while the shared view model holds a subscription, registers the
 * Welbenor page as a link type. It then asks the shared view model to cancel that Stripe plan. The
 * result comes back through cancelStatusLiveData, which is observed in setupViews. The binding is
 * built by hand after checking that the inflated layout holds every required child view.
 */
package app.welbenor.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.ConfirmBinding
import app.media.AppUtils.observeLiveData as observeNonNull
import app.media.AppUtils.setDebouncedClick as setOnDebouncedClickListener
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorCancelPlanViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelbenorCancelFragment : BaseFragment<ConfirmBinding>() {

    /**
     * Obtained through Koin's sharedViewModel, so the subscription and cancel status come from the
     * activity-scoped instance rather than one owned by this fragment.
     */
    private val sharedViewModel: SharedWelbenorViewModel by sharedViewModel()
    /**
     * Scoped to this fragment and used only to report a confirmed cancel.
     */
    private val cancelPlanViewModel: WelbenorCancelPlanViewModel by viewModel()

    override fun onCreateViewHook() {
    }

    override fun setupViews() {
        // Every emitted result first returns to the Welbenor settings page; only a value of true
        // confirms the cancel, and anything else shows the failure dialog.
        sharedViewModel.cancelStatusLiveData.observeNonNull(this) { isCanceled ->
            progressController.navigateTo(SettingsPage.Welbenor)
            if (isCanceled == true) {
                cancelPlanViewModel.onCancelConfirmed()
            } else {
                dialogController.showDialog(
                    DialogCondition(
                        getString(R.string.welbenor_cancel_plan_failed_title),
                        getString(R.string.welbenor_cancel_plan_failed_context),
                        PositiveButton(label = getString(R.string.pop_btn_ok))
                    )
                )
            }
        }
    }

    override fun setupListeners() {
        // The tap goes through a 500 ms debounce; when no subscription value is loaded, it does
        // nothing.
        viewBinding.confirmButton.setOnDebouncedClickListener(500L) {
            sharedViewModel.subscription.value?.let {
                progressController.addLinkType(SettingsPage.Welbenor)
                sharedViewModel.cancelStripePlan(it.subscriptionUid)
            }
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ConfirmBinding {
        val view = inflater.inflate(2131493117, container, false)
        // Id of the view that is checked next, reported if it is missing
        var id = 2131296395
        // The three children are checked in a fixed order, and the first one missing ends in the
        // exception below; only the root and the button are passed to ConfirmBinding.
        val button = ViewBindings.findChildViewById<Button>(view, 2131296395)
        if (button != null) {
            id = 2131297018
            if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                id = 2131297888
                if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                    return ConfirmBinding(view as ConstraintLayout, button)
                }
            }
        }
        // Converts the numeric id into its resource name so the message can name the missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
