/*
 * Builds and wires a settings screen. createViewBinding inflates the layout and checks that every
 * required child view is present. setupViews observes three live data values of the shared view
 * model, and setupListeners starts a settings load and attaches debounced clicks to five rows and
 * an action button. Every observer and click is a WelbenorSettingsHandler built from a case id and
 * this fragment, so the handler reaches the binding and all four view models through this
 * fragment's public properties. reload asks for confirmation through a dialog while the shared
 * view model reports that it is processing.
 */
package welbenor.ui

import android.view.View
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.WelbenorSettingsBinding
import app.media.AppUtils
import app.ui.base.BaseFragment

import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.welbenor.settings.WelbenorSettingsViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel


/**
 * Settings screen whose observers and clicks all go through WelbenorSettingsHandler, keyed by
 * case id.
 */
class WelbenorSettingsFragment : BaseFragment<WelbenorSettingsBinding>() {

    /**
     * sharedViewModel from Koin scopes these three view models to the host activity, so other
     * fragments of that activity see the same instances. The handler reads them, which is why they
     * are public.
     */
    val welbenorViewModel: SharedWelbenorViewModel by sharedViewModel()

    val sharedSubscriptionViewModel: SharedSubscriptionViewModel by sharedViewModel()

    val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

    /**
     * This view model comes from viewModel() rather than sharedViewModel(), so it is scoped to
     * this fragment alone and not shared with the activity.
     */
    val welbenorSettingsViewModel: WelbenorSettingsViewModel by viewModel()


    /**
     * The cast of dialogHost to MainActivity requires that host. While processing, the base reload
     * is not run at once but is passed as the OK action of the dialog.
     */
    override fun reload() {
        if (welbenorViewModel.isProcessing) {
            (dialogHost as MainActivity).showDialog(
                DialogCondition(
                    title = getString(R.string.app_dialog_cannot_perform_title),
                    message = getString(R.string.app_dialog_cannot_perform_message),
                    right = PositiveButton({ super.reload() }, getString(R.string.pop_btn_ok))
                )
            )
        } else {
            // When nothing is processing, the base reload runs immediately and no dialog is shown.
            super.reload()
        }
    }

    /**
     * The binding is built by hand from the inflated view instead of through a generated inflate
     * call, so each child lookup and its failure message are visible here.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WelbenorSettingsBinding {
        // attachToRoot is false, so container only supplies layout parameters and the root is
        // returned unattached for the fragment framework to add.
        val view = inflater.inflate(2131493134, container, false)
        // Every required child is looked up in turn; the id of the first missing one is reported
        var id = 2131296399
        // return@lookup leaves only this run block, not the function. A missing view therefore
        // falls through to the throw below with id still holding that view's id.
        run lookup@{
            // Each cast is to a nullable type, so a missing view yields null and takes the early
            // exit. A view of the wrong class would instead throw ClassCastException here.
            val actionButton = ViewBindings.findChildViewById<View>(view, id) as Button? ?: return@lookup
            id = 2131296991
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = 2131297229
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = 2131297003
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = 2131297005
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = 2131297018
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = 2131297149
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = 2131297423
            val disableRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@lookup
            id = 2131297433
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@lookup
            id = 2131297562
            val enableRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@lookup
            id = 2131297563
            val settingsRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@lookup
            id = 2131297565
            val selfMonitorLayout = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@lookup
            id = 2131297573
            val statusRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@lookup
            id = 2131297850
            val locationsContainer = ViewBindings.findChildViewById<View>(view, id) as RelativeLayout? ?: return@lookup
            id = 2131297888
            ViewBindings.findChildViewById<View>(view, id) as RelativeLayout? ?: return@lookup
            id = 2131298184
            // This lookup has no cast, so any View type satisfies it; only its presence is
            // checked.
            ViewBindings.findChildViewById<View>(view, id) ?: return@lookup
            id = 2131298191
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298238
            val address = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298294
            val navigationRow = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298309
            val deviceCount = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298457
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298458
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298545
            val phoneNumber = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298548
            val planTitle = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298551
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298581
            val locationName = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298674
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            id = 2131298701
            val ownerName = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@lookup
            // Argument order must match the WelbenorSettingsBinding constructor; the views are
            // positional and several share a type.
            return WelbenorSettingsBinding(
                view as ConstraintLayout, actionButton,
                disableRow, enableRow, settingsRow, selfMonitorLayout,
                statusRow, locationsContainer, address, navigationRow, deviceCount,
                phoneNumber, planTitle, locationName, ownerName
            )
        }
        // This is reached only when a lookup failed. getResourceName turns the numeric id into its
        // resource name for the message, and it would itself throw if the id were unknown to the
        // resources.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        // The case ids must match the data branches 0–2 of WelbenorSettingsHandler, which cast
        // the value to the matching type.
        AppUtils.observeLiveData(welbenorViewModel.subscription, this, WelbenorSettingsHandler(0, this))
        // Case 1 fills the location text views from one location. Case 2 shows or hides
        // locationsContainer depending on whether the list is empty.
        AppUtils.observeLiveData(welbenorViewModel.welbenorSettings, this, WelbenorSettingsHandler(1, this))
        AppUtils.observeLiveData(welbenorViewModel.welbenorList, this, WelbenorSettingsHandler(2, this))
    }

    override fun setupListeners() {
        // Inside with(viewBinding) the row names resolve to binding fields, and a bare this would
        // be the binding. That is why each handler is given this@WelbenorSettingsFragment
        // explicitly.
        with(viewBinding) {
            // A settings load is started here, and its results reach the views only through the
            // observers registered in setupViews. Handler case 8 calls loadSettings again after
            // clearing the subscription.
            welbenorViewModel.loadSettings()

            // All rows share the same 500 ms debounce window. The case number alone selects the
            // action, so swapping two ids swaps what the rows do.
            AppUtils.setDebouncedClick(settingsRow, 500L, WelbenorSettingsHandler(3, this@WelbenorSettingsFragment))
            AppUtils.setDebouncedClick(statusRow, 500L, WelbenorSettingsHandler(4, this@WelbenorSettingsFragment))
            AppUtils.setDebouncedClick(enableRow, 500L, WelbenorSettingsHandler(5, this@WelbenorSettingsFragment))
            AppUtils.setDebouncedClick(disableRow, 500L, WelbenorSettingsHandler(6, this@WelbenorSettingsFragment))
            AppUtils.setDebouncedClick(navigationRow, 500L, WelbenorSettingsHandler(7, this@WelbenorSettingsFragment))

            // The inner with makes this the button itself. The button starts hidden, and its click
            // runs case 8, which clears the subscription.
            with(actionButton) {
                AppUtils.setViewVisible(this, false)
                AppUtils.setDebouncedClick(this, 500L, WelbenorSettingsHandler(8, this@WelbenorSettingsFragment))
            }
        }
    }

}
