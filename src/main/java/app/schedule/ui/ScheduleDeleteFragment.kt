/*
 * Lists schedules so the user can delete them one at a time. Schedules come from the
 * activity-shared view model and are handed to this screen's view model, whose selectable list is
 * observed back into the adapter; ScheduleDeleteClickHandler and ScheduleSceneClickHandler cases
 * carry each step. Tapping a row selects it alone, its delete button confirms before asking the
 * shared view model to delete, and the start hook resubmits the current rows.
 */
package app.schedule.ui

import android.app.Activity
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.binding.ScheduleDeleteBinding
import app.dashboard.TouchListener
import app.liveview2.GestureListener
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.delete.ScheduleDeleteViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ScheduleDeleteFragment : BaseFragment<ScheduleDeleteBinding>(),
    ScreenCallbacks {
    val scheduleViewModel: ScheduleDeleteViewModel by viewModel()
    val sharedViewModel: SharedScheduleViewModel by sharedViewModel()
    val gestureDetector: GestureDetector = GestureDetector(GestureListener(this, 5))
    /**
     * Built with this fragment, so the adapter runs in mode 0 and binds rows to it.
     */
    val adapter = ScheduleDeleteAdapter(this)

    override fun setupViews() {
        // Case 0 forwards each new schedule list to loadSchedules; case 1 submits the resulting
        // selectable rows.
        AppUtils.observeLiveData(sharedViewModel.scheduleLiveData, this, ScheduleDeleteClickHandler(this, 0)::invoke)
        AppUtils.observeLiveData(scheduleViewModel.selectableSchedules, this, ScheduleDeleteClickHandler(this, 1)::invoke)
    }

    /** A tap on a row's card opens its delete button and closes every other row. */
    fun handleSwitchExpand(item: UiSceneItem) {
        ScheduleSceneClickHandler(this, item, 0).invoke(null)
    }

    /** A tap on a row's delete button asks first; remove deletes the row's schedule, cancel keeps it. */
    fun showConfirmDialog(item: UiSceneItem) {
        val remove = ScheduleSceneClickHandler(this, item, 1)
        val dialog = DialogCondition(
            getString(R.string.schedule_delete_confirm), "",
            right = NegativeButton(getString(R.string.pop_btn_remove)) { remove(null) },
            left = NeutralButton(getString(R.string.nav_left_cancel)),
        )
        (dialogController as MainActivity).showDialog(dialog)
    }

    /** A tap elsewhere on a row closes every opened delete button. */
    fun closeExpandedItems() {
        ScheduleDeleteClickHandler(this, 3).invoke(null)
    }

    override fun setupListeners() {
        with(viewBinding) {
            val schedules = sharedViewModel.scheduleLiveData.value
            // Uses schedules the shared view model already holds if any; otherwise runs the use
            // case, the same call the back text's click makes.
            if (schedules != null) scheduleViewModel.loadSchedules(schedules) else scheduleViewModel.scheduleUseCase.invoke()
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Extend the top bar below the status bar.
            val layoutParams = rootNav.layoutParams
            // Adding the status bar height to the bar and padding its top by the same amount keeps
            // the bar's content at its original height below the status bar.
            layoutParams.height = AppUtils.getStatusBarHeight(requireContext()) + layoutParams.height
            rootNav.layoutParams = layoutParams
            rootNav.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.setOnTouchListener(TouchListener(this@ScheduleDeleteFragment, 5))
            AppUtils.setDebouncedClick(backText, 500L, ScheduleDeleteClickHandler(this@ScheduleDeleteFragment, 2)::invoke)
        }
    }

    /**
     * Builds the binding by hand: each required child is looked up in turn, and missingId holds
     * the ID being checked, so the exception names the first one absent. Three of the six checked
     * views are required but not kept in the binding.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ScheduleDeleteBinding {
        val root = inflater.inflate(2131493211, container, false)
        val rootLayout = root as ConstraintLayout
        var missingId = 2131296641
        if (ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296641) != null) {
            missingId = 2131297888
            val rootNav = ViewBindings.findChildViewById<ConstraintLayout>(root, 2131297888)
            if (rootNav != null) {
                missingId = 2131297927
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, 2131297927)
                if (recyclerView != null) {
                    missingId = 2131298184
                    if (ViewBindings.findChildViewById<View>(root, 2131298184) != null) {
                        missingId = 2131298607
                        val backText = ViewBindings.findChildViewById<TextView>(root, 2131298607)
                        if (backText != null) {
                            missingId = 2131298675
                            if (ViewBindings.findChildViewById<TextView>(root, 2131298675) != null) {
                                return ScheduleDeleteBinding(rootLayout, rootNav, recyclerView, backText)
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry form of the ID for the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Resubmits the current selectable rows every time the hook runs; a null value leaves the list
     * empty.
     */
    override fun onStartHook() {
        with(scheduleViewModel) {
            adapter.submitList(selectableSchedules.value)
        }
    }
}
