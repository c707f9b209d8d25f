/*
 * Shows the actions a user can add to the automation being edited and writes the checked ones back
 * to it on save. The work goes through AddActionHandler instances, and each one's case index picks
 * its behaviour. setupViews seeds the screen's device list from the shared devices, which starts
 * building the action items, and then sends the save button state and the item list back to the
 * views. setupListeners attaches the adapter and the save and cancel clicks, and onStartHook asks
 * the view model to build the action list.
 */
package app.automation.addaction

import app.automation.addaction.ActionFilter as ActionDeviceFilter
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddActionBinding
import app.media.AppUtils
import app.motiondetection.multizone.StoreOwnerLambda
import app.motiondetection.multizone.ViewModelResolverLambda
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.edit.addAction.MeltaNoAddActionViewModel
import app.util.Lazies.createLazyByMode

class AddActionFragment : BaseFragment<AddActionBinding>(), ScreenCallbacks {

    // Inflates the layout and binds its views, failing on a missing required view
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AddActionBinding {
        val view = inflater.inflate(2131492921, container, false)
        // missingId is set to each ID just before that ID is looked up, so when a lookup returns
        // null the nested checks fall through with missingId naming the first absent view.
        var missingId = 2131297888
        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
            missingId = 2131297902
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297902)
            if (recyclerView != null) {
                missingId = 2131298107
                if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                    missingId = 2131298108
                    if (ViewBindings.findChildViewById<TextView>(view, 2131298108) != null) {
                        missingId = 2131298184
                        if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                            missingId = 2131298291
                            val cancelButton = ViewBindings.findChildViewById<TextView>(view, 2131298291)
                            if (cancelButton != null) {
                                missingId = 2131298354
                                val saveButton = ViewBindings.findChildViewById<TextView>(view, 2131298354)
                                if (saveButton != null) {
                                    missingId = 2131298494
                                    val emptyView = ViewBindings.findChildViewById<TextView>(view, 2131298494)
                                    if (emptyView != null) {
                                        // Only the RecyclerView, both buttons and the empty view
                                        // are kept in the binding; the other views found above are
                                        // checked for presence only.
                                        return AddActionBinding(
                                            view as ConstraintLayout,
                                            recyclerView,
                                            cancelButton,
                                            saveButton,
                                            emptyView
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name of the first missing ID goes into the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Adapter for the action items; AddActionHandler case 6 replaces its contents with submitList.
     */
    val adapter = ScheduleDeleteAdapter(this)

    /**
     * Each view model is resolved on first access without locking (LazyThreadSafetyMode.NONE), so
     * these should be read from a single thread.
     */
    val automationViewModel: MeltaNoAddActionViewModel by createLazyByMode(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(19, this), 19))
    val sharedAutomationViewModel: SharedAutomationViewModel by createLazyByMode(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(16, this), 16))
    val sharedDeviceViewModel: SharedDeviceViewModel by createLazyByMode(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(17, this), 17))
    val sharedSubscriptionViewModel: SharedSubscriptionViewModel by createLazyByMode(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(18, this), 18))

    override fun setupViews() {
        // Shared device updates seed the screen's own device list (case 2).
        AppUtils.observeLiveData(sharedDeviceViewModel.uiDevices, this, AddActionHandler(this, 2)::invoke)
        // Case 4 rebuilds the action items each time the screen's device list changes.
        AppUtils.observeLiveData(automationViewModel.devices, this, AddActionHandler(this, 4)::invoke)
        // The isLoading2 value drives whether the save button is enabled (case 5).
        AppUtils.observeLiveData(automationViewModel.isLoading2, this, AddActionHandler(this, 5)::invoke)
        // Case 6 shows or hides the empty view and submits the items to the adapter.
        AppUtils.observeLiveData(automationViewModel.actionItems, this, AddActionHandler(this, 6)::invoke)
    }

    override fun setupListeners() {
        with(viewBinding) {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Save (case 8) appends the checked functions to the automation and reloads, with a
            // 500 ms debounce interval.
            AppUtils.setDebouncedClick(saveButton, 500L, AddActionHandler(this@AddActionFragment, 8)::invoke)
            // Cancel (case 9) only reloads and leaves the automation unchanged.
            AppUtils.setDebouncedClick(cancelButton, 500L, AddActionHandler(this@AddActionFragment, 9)::invoke)
        }
    }

    override fun onStartHook() {
        // Index 10 falls to the else branch of AddActionHandler, so the builder receives the
        // shared isDeviceAllowed check as its device predicate.
        automationViewModel.buildActionList(AddActionHandler(this, 10), sharedSubscriptionViewModel.subscriptionLiveData.value)
    }

    companion object {
        /**
         * Keeps the shared devices that ActionDeviceFilter accepts for this action and adds them
         * to the subscription. The callback, DeviceSelectionHandler case 0, then selects the
         * action's own device, and that in turn rebuilds the action list.
         */
        fun loadDevices(fragment: AddActionFragment, action: AddActionFunction) {
            val viewModel = fragment.sharedSubscriptionViewModel
            val devices = fragment.sharedDeviceViewModel.uiDevices.value
            val selectedDevices = AppUtils.filterBy(devices, ActionDeviceFilter(action, 0))
            viewModel.addDevicesToSubscription(selectedDevices, DeviceSelectionHandler(fragment, action, 0))
        }
    }
}
