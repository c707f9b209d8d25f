/*
 * Screen that edits a weekly schedule on a ScheduleCalendarView. setupListeners reads the fragment
 * arguments to pick the schedule, device or automation that calendarViewModel works on. It fills
 * scheduleDataSet from the chosen schedule when editing, builds the calendar view around that data
 * and wires the name field and buttons. setupViews adds the first-run tutorial and the shared
 * view-model observer. reload asks for confirmation before leaving while the calendar has unsaved
 * edits. The cell editor dialog is opened through showRuleDialog.
 */
package app.rule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.automation3.DialogClickListener
import app.binding.FormBinding2
import app.checkout.ActionFunction
import app.common.ViewProvider
import app.ralvalix.FocusHandler
import app.device.ui.ViewModelLazyInitializer
import app.device.ui.ViewModelStoreFactory
import app.geofence.ActionHandler
import app.media.AppUtils
import app.schedule.DayEntry
import app.schedule.ScheduleCalendarView
import app.schedule.ScheduleData
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel
import app.text.StringUtils

class ScheduleEditFragment :
    BaseFragment<FormBinding2>() {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so these view models must first be read
     * from a single thread.
     */
    val calendarViewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, ViewModelStoreFactory(21, this), 21)
    )


    val scheduleViewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, ViewModelStoreFactory(18, this), 18)
    )
    val deviceViewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, ViewModelStoreFactory(19, this), 19)
    )
    val automationViewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, ViewModelStoreFactory(20, this), 20)
    )

    val calendarViewModel: ScheduleCalendarViewModel
        get() = calendarViewModelLazy.value as ScheduleCalendarViewModel

    val scheduleDataSet = ScheduleData()
    /**
     * Comes from the key_can_edit_name argument and defaults to true. The tutorial and the name
     * sections appear only while it is true.
     */
    var canEditName: Boolean = true
    // The view whose window token hides the keyboard after the name is entered.
    val rootView: android.view.View get() = viewBinding.view

    /**
     * Stays null until setupListeners creates the calendar view, which is why callers use safe
     * calls on it.
     */
    var calendarView: ScheduleCalendarView? = null
    val scheduleViewModel: SharedScheduleViewModel get() = scheduleViewModelLazy.value as SharedScheduleViewModel

    /**
     * When no cells are passed, the dialog gets a one-element list holding the tapped cell, so it
     * always has something to show. The ripple handler still receives the original list, even when
     * that list is empty.
     */
    fun showRuleDialog(list: List<ScheduleTimeCellData>, tap: ScheduleTimeCellData) {
        val dialog = SchedulePickerDialog()
        dialog.triStateList = if (list.isEmpty()) listOf(tap) else list
        dialog.tap = tap
        dialog.deleteCallback = ActionFunction(this, 13)
        dialog.ripple = ActionHandler(this, 14, list)
        dialog.press = RuleActionLambda(this, 4)
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The dialog can be dismissed with back or an outside tap. It is shown through a new
        // transaction on the parent fragment manager.
        dialog.isCancelable = true
        dialog.show(transaction)
    }

    /**
     * Leaving with edits on the calendar shows a two-button dialog whose confirming button runs
     * RuleActionLambda mode 0. With no edits, the view model callback runs straight away.
     */
    override fun reload() {
        if (calendarView?.hasEdit == true) {
            val activity = dialogController as MainActivity
            val title = getString(2131755903)
            val message = getString(2131755904)
            val positive = getString(2131757181)
            val negativeAction = RuleActionLambda(this, 0)
            val positiveBtn = NegativeButton(positive, false, negativeAction)
            val negative = getString(2131756806)
            val negativeBtn = NeutralButton(negative)
            activity.showDialog(DialogCondition(title, message, positiveBtn, negativeBtn))
        } else {
            calendarViewModel.callback()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): FormBinding2 {
        return FormBinding2.inflate(inflater, group)
    }

    override fun getScreenName(): String {
        throw NullPointerException()
    }


    override fun setupViews() {
        // The tutorial runs only if the repository reports it has not been shown and the name can
        // be edited.
        if (!calendarViewModel.repository.alreadyScheduleTutorial() && canEditName) {
            val binding = viewBinding
            calendarView?.tutorialShow = true

            AppUtils.showView(binding.topSection)
            AppUtils.showView(binding.frameLayout)
            val confirmName = getString(2131755486)
            val confirmButton = binding.confirmButton
            confirmButton.text = confirmName

            val action = ScheduleActionHandler(this, binding, 1)
            // The 500 ms debounce ignores repeated taps that arrive within that window. The same
            // delay is used for every button on this screen.
            AppUtils.setDebouncedClick(confirmButton, 500L, action::invoke)
        }
        AppUtils.observeLiveData(
            scheduleViewModel.disposables4,
            this,
            ScheduleClickHandler(this, 0)
        )
        // The calendar view does not exist before setupListeners, so this listener is set only
        // when that method has already run.
        calendarView?.eventNotify = RuleActionLambda(this, 1)
    }

    override fun setupListeners() {
        val arguments = arguments
        if (arguments != null) {
            val string = arguments.getString("key_scene_id")
            // A scene lookup needs both a scene id and loaded schedule data. If either is missing,
            // calendarViewModel.schedule keeps its current value.
            if (string != null && scheduleViewModel.scheduleLiveData.value != null) {
                // A scene_index of -1, which is also the value when the key is absent, selects the
                // whole schedule instead of one of its workaround rules.
                if (arguments.getInt("scene_index", -1) != -1) {
                    val schedule = scheduleViewModel.scheduleLiveData.value!!.firstOrNull {
                        it.sceneId == arguments.getString("key_scene_id")
                    }
                    // Pick the workaround rule whose index matches the requested scene index
                    calendarViewModel.schedule = schedule?.workaroundRule?.firstOrNull {
                        it.idx == arguments.getInt("scene_index", 0)
                    }
                } else {
                    calendarViewModel.schedule = scheduleViewModel.scheduleLiveData.value!!.firstOrNull {
                        it.sceneId == arguments.getString("key_scene_id")
                    }
                }
            }
            // Type 1 edits a device schedule and type 2 an automation schedule. Any other type
            // changes neither the selection nor isDeviceSchedule.
            if (arguments.getInt("type") == 1) {
                // The device must match on id, uid and idx together. If no device matches, or the
                // device list is not loaded, selectedDevice becomes null.
                val selectedDevice = (deviceViewModelLazy.value as SharedDeviceViewModel).uiDevices.value?.firstOrNull {
                    it.solsaLixNo == arguments.getString("device_id", "") &&
                            it.uid == arguments.getInt("device_uid") &&
                            it.idx == arguments.getInt("device_idx")
                }
                val selectedId = arguments.getInt("device_setting")
                calendarViewModel.selectedDevice = selectedDevice
                calendarViewModel.selectedId = selectedId
                calendarViewModel.isDeviceSchedule = true
            } else if (arguments.getInt("type") == 2) {
                calendarViewModel.selectedAutomation =
                    (automationViewModelLazy.value as SharedAutomationViewModel).findAutomation(arguments.getString("automation_sceneId", ""))
                calendarViewModel.isDeviceSchedule = false
            }
            calendarViewModel.editing = arguments.getBoolean("isEditMode")
            canEditName = arguments.getBoolean("key_can_edit_name", true)
        }
        val b = viewBinding
        val bottomSection = b.bottomSection
        val layoutParams = bottomSection.layoutParams
        val height = layoutParams.height
        val statusBarHeight = AppUtils.getStatusBarHeight(requireContext())
        // The bar grows by the status bar height and takes that same height as top padding, so its
        // content keeps its original size below the status bar. For example, a 56 px bar with a 24
        // px status bar becomes 80 px with 24 px of top padding.
        layoutParams.height = height + statusBarHeight
        bottomSection.layoutParams = layoutParams
        val statusBarHeight2 = AppUtils.getStatusBarHeight(requireContext())
        bottomSection.setPadding(0, statusBarHeight2, 0, 0)
        val viewModel = calendarViewModel


        // A name is chosen in this order: the schedule, then the automation for non-device
        // schedules, then the device. A missing name becomes an empty string.
        val scheduleName = if (viewModel.schedule != null) {
            viewModel.schedule?.name ?: ""
        } else if (!viewModel.isDeviceSchedule) {
            viewModel.selectedAutomation?.name ?: ""
        } else {
            viewModel.selectedDevice?.name ?: ""
        }

        viewModel.setScheduleName(scheduleName)
        val inputField = b.inputField
        inputField.setText(calendarViewModel.scheduleName)
        // The clear icon and the footer start disabled. Other handlers enable them later.
        AppUtils.setViewEnabled(b.imageView, false)
        val footerSection = b.footerSection
        footerSection.setOnClickListener(DialogClickListener(this, 2, b))
        AppUtils.disableView(footerSection)
        // If no device is selected, the model falls back to an empty string, so these sections
        // stay visible whenever the name is editable.
        AppUtils.setViewVisible(b.middleSection, canEditName && !StringUtils.contains(calendarViewModel.selectedDevice?.model ?: "", "W245", false))
        AppUtils.setViewVisible(b.valueView, canEditName && !StringUtils.contains(calendarViewModel.selectedDevice?.model ?: "", "W245", false))
        val focusChangeListener = FocusHandler(b, 4, this)
        inputField.onFocusChangeListener = focusChangeListener
        val onClickListener = ScheduleClickHandler(this, 2)
        val cancelButton = b.cancelButton
        AppUtils.setDebouncedClick(cancelButton, 500L, onClickListener)
        val onKeyListener = RuleNameKeyListener(b, this, 0)
        inputField.setOnKeyListener(onKeyListener)
        val clearHandler = InputClearHandler(b, 0)
        val imageView = b.imageView
        AppUtils.setDebouncedClick(imageView, 500L, clearHandler)
        if (calendarViewModel.editing) {
            // The existing schedule is converted to cells and loaded into scheduleDataSet before
            // the calendar view is built, so the first refresh already draws the schedule.
            val cellDataList = ScheduleTimeHelper.toCellList(calendarViewModel.schedule)
            scheduleDataSet.distributeEntries(cellDataList)
        }
        // The label button is enabled only while the data set holds at least one entry.
        if (scheduleDataSet.countEntries() != 0) {
            AppUtils.setViewEnabled(b.labelView, true)
        } else {
            AppUtils.setViewEnabled(b.labelView, false)
        }
        val relativeLayout = b.relativeLayout
        val context = relativeLayout.context
        // These named colors are passed to the ScheduleCalendarView constructor.
        val map = HashMap<String, Int>()
        map["BACK_GROUND_COLOR"] = Color.parseColor("#EDEEF4")
        map["BACK_DATA_FOCUS_COLOR"] = Color.parseColor("#48b9cd")
        map["BACK_DATA_FOCUS_LINE_COLOR"] = Color.parseColor("#26486d")
        map["BACK_DATA_GRID_COLOR"] = Color.parseColor("#d8dae3")
        map["BACK_DATA_NORMAL_COLOR"] = Color.parseColor("#4D596a7b")
        map["TIME_HIGHLIGHT_BACK_GROUND_COLOR"] = Color.parseColor("#26486d")
        map["BACK_TIME_TEXT_COLOR"] = Color.parseColor("#02172e")
        map["BACK_WEEK_TITLE_TEXT_COLOR"] = Color.parseColor("#02172e")
        map["BACK_WEEK_TITLE_UNDERLINE_COLOR"] = Color.parseColor("#00FFFFFF")
        val scheduleCalendarView = ScheduleCalendarView(context, map).also {
            calendarView = it
        }
        relativeLayout.addView(scheduleCalendarView)
        // The data and the device model are set before refresh so the first draw uses them.
        // Without a selected device, the model falls back to "Model".
        scheduleCalendarView.scheduleData = scheduleDataSet
        scheduleCalendarView.deviceModel = calendarViewModel.selectedDevice?.model ?: "Model"

        scheduleCalendarView.refresh()
        // The calendar's edit, long-press and focus events go to separate handlers. Each handler
        // picks its behavior from its mode number.
        scheduleCalendarView.editListener = ScheduleClickHandler(this, 3)
        scheduleCalendarView.longTouchListener = ScheduleClickHandler(this, 4)
        scheduleCalendarView.focusListener = InputClearHandler(b, 1)
        AppUtils.setDebouncedClick(b.labelView, 500L, ScheduleActionHandler(this, b, 0)::invoke)
        AppUtils.setDebouncedClick(b.badgeView, 500L, ScheduleClickHandler(this, 1))
    }

    /**
     * Returns true when the start minute is at or after the end minute, for example a start of 480
     * and an end of 360. A range where both times come out as minute 0 is rewritten to stop at
     * "2400" and returns false.
     */
    fun isValidTimeRange(scheduleFocusData: DayEntry): Boolean {
        val startMinuteOfDay = AppUtils.toMinutesOfDay(AppUtils.parseTimeString(scheduleFocusData.startTime, false), false)
        val endMinuteOfDay = AppUtils.toMinutesOfDay(AppUtils.parseTimeString(scheduleFocusData.stopTime, false), true)

        // A range from 0000 to 0000 is stored as ending at 2400
        if (startMinuteOfDay == 0 && endMinuteOfDay == 0 && startMinuteOfDay == endMinuteOfDay) {
            scheduleFocusData.stopTime = "2400"
            return false
        }
        return startMinuteOfDay >= endMinuteOfDay
    }
}
