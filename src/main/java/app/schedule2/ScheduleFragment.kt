/*
 * Shows the schedule list screen. It resolves its view models lazily, observes the shared schedule
 * list and the schedule view model's rows, and switches between the list and an empty view.
 * setupListeners wires the navigation, delete-dialog and swipe-to-delete controls and loads a web
 * page; applyInsets sets toolbar titles and colors and pads the list above the navigation bar.
 * updateEmptyState reads the binding, so it can only run while the view exists;
 * ScheduleCheckListener also calls it after a schedule change.
 */
package app.schedule2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.main.ScheduleViewModel
import app.binding.CollapsingDetailBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.media.SpacingItemDecoration
import app.motiondetection.multizone.StoreOwnerLambda
import app.motiondetection.multizone.ViewModelResolverLambda
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.screen.ScreenInfo as ScreenMetrics
import androidx.recyclerview.widget.ItemTouchHelper as RecyclerSelectionHelper

class ScheduleFragment :
    BaseFragment<CollapsingDetailBinding>(),
    ScreenCallbacks {
    /**
     * Each view model is resolved on first access through ViewModelResolverLambda with its own
     * index. LazyThreadSafetyMode.NONE means no locking, so each must first be read from a single
     * thread.
     */
    val scheduleViewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(12, this), 12))
    val sharedScheduleViewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(13, this), 13))
    val sharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(14, this), 14))
    private val activityViewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelResolverLambda(this, StoreOwnerLambda(15, this), 15))

    /**
     * Built with the fragment when the fragment is constructed, before any view exists.
     */
    val scheduleAdapter = ScheduleDeleteAdapter(this)
    /**
     * Built on the first read of value in setupListeners: swiping a schedule row deletes it.
     */
    val recyclerHelper =
        lazy {
            // requireContext throws IllegalStateException if value is first read while the
            // fragment is not attached.
            RecyclerSelectionHelper(SwipeDeleteCallback(this, requireContext(), 0))
        }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): CollapsingDetailBinding =
        CollapsingDetailBinding.inflate(inflater, container, false)

    /**
     * Asks the shared view model to load devices when the view is created.
     */
    override fun onCreateViewHook() {
        (sharedScheduleViewModel as SharedScheduleViewModel).loadDevices()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBeforeReload() {
        // Locks this screen to portrait; the annotation silences the lint warning about a fixed
        // orientation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The shared schedule list becomes the screen's rows (ScheduleAction kind 1, which also
     * re-applies the empty state), and the rows go to the list (kind 2).
     */
    override fun setupViews() {
        // The !! means a null list posted to either LiveData throws NullPointerException when the
        // observer runs.
        AppUtils.observeLiveData((sharedScheduleViewModel as SharedScheduleViewModel).scheduleLiveData, this) { schedules ->
            ScheduleAction(this, 1).invoke(schedules!!)
        }

        AppUtils.observeLiveData(getScheduleViewModel().schedulesLiveData, this) {
            ScheduleAction(this, 2).invoke(it!!)
        }
    }

    override fun setupListeners() {
        // Applies the empty or list layout before listeners are set; while the list is still null,
        // the list layout is shown.
        updateEmptyState()
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        AppUtils.setDebouncedClick(binding.imageView, 500L) {
            // Opens the manage-event screen through the navigation graph.
            findNavController().navigate(R.id.manageEventFragment)
        }

        val recyclerView = binding.recyclerView
        recyclerView.apply {
            adapter = scheduleAdapter
            layoutManager = LinearLayoutManager(this@ScheduleFragment.context)

            // Items are spaced by 8 dp converted to pixels.
            val spacing = AppUtils.dpToPx(8)
            addItemDecoration(
                SpacingItemDecoration(
                    spacing,
                ),
            )
        }
        // Reading value here builds the swipe helper on first use, once the fragment has a
        // context, and attaches it to the list.
        recyclerHelper.value.attachToRecyclerView(
            recyclerView,
        )

        AppUtils.setDebouncedClick(binding.titleView, 500L) {
            // The dialog opens only when the host activity is MainActivity.
            if (requireActivity() is MainActivity) {
                val mAlertDialog = AlertDialog.Builder(requireContext(), R.style.Theme_Custom_Dialog)
                val dialogView = layoutInflater.inflate(R.layout.delete_layout, null)
                    val checkboxCamera = dialogView.findViewById<CheckBox>(R.id.alertMsgCamera)
                    val checkboxSchedule = dialogView.findViewById<CheckBox>(R.id.alertMsgSchedule)
                    // With one schedule or none, the camera checkbox is hidden, the second message
                    // is shown and the schedule checkbox is pre-checked. With two or more, the
                    // camera checkbox is shown, the message is hidden and the schedule box is left
                    // unchecked.
                    if (getScheduleViewModel().scheduleState.size <= 1) {
                        checkboxCamera.visibility = View.GONE
                        dialogView.findViewById<TextView>(R.id.alertMsgTxt2).visibility = View.VISIBLE
                        checkboxSchedule.isChecked = true
                    } else {
                        checkboxCamera.visibility = View.VISIBLE
                        dialogView.findViewById<TextView>(R.id.alertMsgTxt2).visibility = View.GONE
                        checkboxSchedule.isChecked = false
                    }

                    val confirmButton =
                        dialogView.findViewById<Button>(R.id.confirmButton)
                    val cancelButton =
                        dialogView.findViewById<Button>(R.id.cancelButton)

                    val mBuilder = mAlertDialog.setView(dialogView).create()
                    // The transparent window background leaves only the dialog layout's own
                    // background visible.
                    mBuilder.window?.decorView?.setBackgroundResource(android.R.color.transparent)

                mBuilder.show()

                    confirmButton.setOnClickListener {
                        mBuilder.dismiss()
                    }
                    cancelButton.setOnClickListener {
                        mBuilder.dismiss()
                    }
                }
        }
        AppUtils.setDebouncedClick(binding.fab, 500L) {
        }
        // The page address is the Schedule entry of the UAP config's webPages map, converted with
        // toString.
        setupWebView(binding.scheduleYoutubeView, getScheduleViewModel().uaprepository.getUAPCfg().webPages["Schedule"].toString())
    }

    override fun applyInsets(view: View) {
        // Load and apply the color dynamically
        val color = AppUtils.getColorCompat(R.color.white, this)
        binding.collapsingToolbar.apply {
            setExpandedTitleColor(color)
            setExpandedTitleTextAppearance(R.style.CollapsingToolbarExpandedTitle)
            setCollapsedTitleTextColor(AppUtils.getColorCompat(R.color.white, this@ScheduleFragment))
            setCollapsedTitleTextAppearance(R.style.CollapsingToolbarCollapsedTitle)
        }
        val title1 = getString(R.string.schedule)
        binding.toolbar.title = title1
        // The toolbar and the collapsing toolbar get the same schedule title.
        binding.collapsingToolbar.title = getString(R.string.schedule)
        val layoutParams = binding.recyclerView.layoutParams
        // Margins change only when the list has MarginLayoutParams; otherwise the list keeps its
        // layout.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val leftMargin = layoutParams.leftMargin
            val topMargin = layoutParams.topMargin
            val rightMargin = layoutParams.rightMargin
            val bottomMargin = layoutParams.bottomMargin
            // Extra space below the list: 50dp plus the navigation bar height
            val bottom = AppUtils.dpToPx(50) + bottomMargin
            MyApplication.instance
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, AppUtils.toPx(ScreenMetrics.navigationBarHeight()) + bottom)
        }
    }

    fun updateEmptyState() {
        val scheduleList = (sharedScheduleViewModel as SharedScheduleViewModel).scheduleLiveData.value
        val addPhotoButton = binding.button
        val titleView = binding.titleView
        val emptyCameraView = binding.linearLayout
        val fabButton = binding.fab
        val recyclerView = binding.recyclerView
        // A null list, as before the first value arrives, falls to the list layout; only a loaded
        // empty list shows the empty view.
        if (scheduleList != null && scheduleList.isEmpty()) {
            // No schedules: show the empty view
            recyclerView.visibility = View.GONE
            fabButton.visibility = View.GONE
            emptyCameraView.visibility = View.VISIBLE
            addPhotoButton.visibility = View.VISIBLE
            titleView.visibility = View.GONE
            // Click listener of the button shown in the empty view
            AppUtils.setDebouncedClick(addPhotoButton, 500L) {
            }
        } else {
            // Schedules present: show the list
            recyclerView.visibility = View.VISIBLE
            fabButton.visibility = View.VISIBLE
            emptyCameraView.visibility = View.GONE
            addPhotoButton.visibility = View.GONE
            titleView.visibility = View.VISIBLE
        }
    }
    fun getScheduleViewModel(): ScheduleViewModel {
        // Casts the lazily resolved view model; a different type throws ClassCastException.
        return scheduleViewModel as ScheduleViewModel
    }
}
