/*
 * Sets up the screen that edits a weekly schedule's name and time blocks for either a device or an
 * automation. Fragment arguments pick the schedule from the shared schedule list and, by the
 * "type" value, the device or automation it belongs to. The view model takes its name from that
 * schedule, or else from the device or automation name. One ScheduleData instance is filled from
 * the schedule in edit mode and handed to the ScheduleCalendarView built in code, so both read and
 * change the same entries. Calendar edits and long touches, the picker dialog and the buttons call
 * back through handler objects that are built with this fragment and a number.
 */
package app.schedule5

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.automation3.DialogClickListener
import app.binding.FormBinding2
import app.checkout.ActionFunction
import app.ralvalix.FocusHandler
import app.media.AppUtils
import app.rule.InputClearHandler
import app.rule.RuleNameKeyListener
import app.rule.ScheduleTimeCellData
import app.rule.ScheduleTimeHelper
import app.rule.SchedulePickerDialog
import app.schedule.DayEntry
import app.schedule.ScheduleCalendarView
import app.schedule.ScheduleData
import app.schedule3.ViewModelResolver
import app.schedule3.ViewModelStoreLambda
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.automation.setSchedule.SetScheduleViewModel

class SetScheduleFragment : BaseFragment<FormBinding2>() {
    /**
     * Each of the four view models is resolved lazily with LazyThreadSafetyMode.NONE, so there is
     * no locking and its value must only be read from one thread.
     */
    val setScheduleViewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolver(this, ViewModelStoreLambda(27, this), 27)
    )
    val sharedScheduleViewModelLazy =
        lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelResolver(
                this,
                ViewModelStoreLambda(24, this),
                24
            )
        )
    private val sharedDeviceViewModel =
        lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelResolver(
                this,
                ViewModelStoreLambda(25, this),
                25
            )
        )
    private val sharedAutomationViewModel =
        lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelResolver(
                this,
                ViewModelStoreLambda(26, this),
                26
            )
        )

    /**
     * Null until setupListeners builds the calendar inside rlCalendar; code that runs earlier sees
     * null and its safe calls do nothing.
     */
    var calendarView: ScheduleCalendarView? = null
    /**
     * The same instance is assigned to the calendar view, so counts taken here see the entries the
     * calendar shows and edits.
     */
    val scheduleData = ScheduleData()

    /**
     * Set from the key_can_edit_name argument, which defaults to true when absent; it decides
     * whether middleSection, the name row, is shown.
     */
    var canEditName = true
    // The view whose window token hides the keyboard after the name is entered.
    val rootView: android.view.View get() = viewBinding.view

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FormBinding2 = FormBinding2.inflate(inflater, container)

    override fun getScreenName(): String = throw NullPointerException()

    override fun setupViews() {
        // Observes disposables4 of the shared schedule view model for this fragment with handler
        // 0.
        AppUtils.observeLiveData(getSharedScheduleViewModel().disposables4, this, ScheduleEventHandler(this, 0))

        // Takes effect only if calendarView already exists, and setupListeners is where it is
        // created.
        calendarView?.eventNotify = ScheduleDialogAction(this, 1)
    }

    /**
     * Returns true when the start is not before the end, and false otherwise. Both strings are
     * parsed and turned into minutes of the day, the end with the true flag. When both come out as
     * 0, the entry is treated as a full day: its stopTime is rewritten to "2400" and false is
     * returned. Example: start 480 and end 420 give 480 >= 420, so true; start 480 and end 600
     * give false.
     */
    fun isTimeRangeValid(scheduleFocusData: DayEntry): Boolean {
        val startTime = AppUtils.parseTimeString(scheduleFocusData.startTime, false)
        val endTime = AppUtils.parseTimeString(scheduleFocusData.stopTime, false)

        val startMinutes = AppUtils.toMinutesOfDay(startTime, false)
        val endMinutes = AppUtils.toMinutesOfDay(endTime, true)

        return if (startMinutes == 0 && endMinutes == 0 && startMinutes == endMinutes) {
            // This changes the DayEntry that was passed in, so the caller sees the new stopTime.
            scheduleFocusData.stopTime = "2400"
            false
        } else {
            startMinutes >= endMinutes
        }
    }

    override fun setupListeners() {
        val binding = viewBinding
        var scheduleId : String? = ""

        // Without arguments nothing is looked up: schedule, device and automation keep what the
        // view model already holds, and canEditName stays true.
        arguments?.let {
            scheduleId = it.getString("key_scene_id")
            scheduleId?.let { id ->
                if (getSharedScheduleViewModel().scheduleLiveData.value != null) {
                    // find returns null when no scene has this id, so schedule stays null and the
                    // name comes from the device or automation below.
                    getSetScheduleViewModel().schedule = getSharedScheduleViewModel().scheduleLiveData.value?.find { it.sceneId == id}
                }
            }

            if(it.getInt("type") == 1) { // device
                // A device matches only when its solsaLixNo, uid and idx all equal the arguments.
                // A missing int reads as 0 and a missing device_id as "", and with no match or no
                // device list, device becomes null.
                getSetScheduleViewModel().device = (sharedDeviceViewModel.value as SharedDeviceViewModel).uiDevices.value?.find { device ->
                    device.solsaLixNo == it.getString(
                        "device_id",
                        ""
                    ) && device.uid == it.getInt(
                        "device_uid"
                    ) && device.idx == it.getInt("device_idx")
                }
                // device_setting is read as an int, 0 if absent.
                getSetScheduleViewModel().scheduleId = it.getInt("device_setting")
                getSetScheduleViewModel().useDeviceName = true
            }
            else if (it.getInt("type") == 2) { // automation
                getSetScheduleViewModel().automation = (sharedAutomationViewModel.value as SharedAutomationViewModel).findAutomation(it.getString("automation_sceneId", ""))
                getSetScheduleViewModel().useDeviceName = false
            }

            // isEditMode decides further down whether the existing schedule is loaded into the
            // calendar.
            getSetScheduleViewModel().automationMode = it.getBoolean("isEditMode")
            canEditName = it.getBoolean("key_can_edit_name", true)
        }


        binding.bottomSection.apply {
            // Grows the bottom section by the status bar height and pads its top by the same
            // amount, so the space below the padding keeps its former height.
            layoutParams = layoutParams.apply {
                height += AppUtils.getStatusBarHeight(requireContext())
            }
            setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0)
        }

        // The name of a found schedule wins. Otherwise the device name or automation name is used,
        // chosen by useDeviceName, and it is "" when that object is null.
        with(getSetScheduleViewModel()) {
            if(schedule != null) {
                schedule?.let {
                    setScheduleName(it.name)
                }
            }
            else {
                setScheduleName(
                    if (useDeviceName) {
                        device?.name ?: ""
                    } else {
                        automation?.name ?: ""
                    }
                )
            }
        }

        val name = getSetScheduleViewModel().scheduleName
        binding.inputField.setText(name)
        // imageView starts disabled even when a name has been filled in.
        AppUtils.setViewEnabled(binding.imageView, false)

        binding.footerSection.setOnClickListener(DialogClickListener(this, 1, binding))
        // footerSection gets its click listener but is then disabled, so it cannot fire until
        // something enables it again.
        AppUtils.disableView(binding.footerSection)
        if(!canEditName) {
            binding.middleSection.visibility = View.GONE
        }
        else {
            binding.middleSection.visibility = View.VISIBLE
        }

        binding.inputField.apply {
            onFocusChangeListener = FocusHandler(binding, 5, this@SetScheduleFragment)
        }

        AppUtils.setDebouncedClick(binding.cancelButton, 500L, ScheduleEventHandler(this, 2))


        binding.inputField.let { editText ->
            editText.setOnKeyListener(
                RuleNameKeyListener(
                    binding,
                    this,
                    1
                )
            )
        }

        binding.imageView.let { imageView ->
            AppUtils.setDebouncedClick(imageView, 500, InputClearHandler(binding, 2))
        }

        getSetScheduleViewModel().apply {
            if(automationMode) {
                // Only in edit mode are the schedule's cells converted and spread into
                // scheduleData; otherwise the calendar starts with whatever scheduleData already
                // holds.
                val cells = ScheduleTimeHelper.toCellList(this.schedule)
                scheduleData.distributeEntries(cells)
            }
        }

        // labelView is enabled only when scheduleData holds at least one entry.
        if(scheduleData.countEntries() != 0) {
            AppUtils.setViewEnabled(binding.labelView, true)
        }else{
            AppUtils.setViewEnabled(binding.labelView, false)
        }

        binding.rlCalendar.let {
            val context = it.context
            // colours used to draw the calendar
            val colors = HashMap<String, Int>()
            // Colours are parsed as #RRGGBB or #AARRGGBB. BACK_DATA_NORMAL_COLOR carries alpha 4D,
            // and the week-title underline has alpha 00, which makes it fully transparent.
            colors["BACK_GROUND_COLOR"] = Color.parseColor("#EDEEF4")
            colors["BACK_DATA_FOCUS_COLOR"] = Color.parseColor("#48b9cd")
            colors["BACK_DATA_FOCUS_LINE_COLOR"] = Color.parseColor("#26486d")
            colors["BACK_DATA_GRID_COLOR"] = Color.parseColor("#d8dae3")
            colors["BACK_DATA_NORMAL_COLOR"] = Color.parseColor("#4D596a7b")
            colors["TIME_HIGHLIGHT_BACK_GROUND_COLOR"] = Color.parseColor("#26486d")
            colors["BACK_TIME_TEXT_COLOR"] = Color.parseColor("#02172e")
            colors["BACK_WEEK_TITLE_TEXT_COLOR"] = Color.parseColor("#02172e")
            colors["BACK_WEEK_TITLE_UNDERLINE_COLOR"] = Color.parseColor("#00FFFFFF")
            // The view is stored in the fragment field before it is added, so reload and later
            // safe calls can reach it.
            val calendarView = ScheduleCalendarView(context, colors).apply {
                this@SetScheduleFragment.calendarView = this
            }
            it.addView(calendarView)
            calendarView.apply {
                // scheduleData and deviceModel are set before refresh so the first drawing uses
                // them; with no device, the model is "Model".
                this.scheduleData = this@SetScheduleFragment.scheduleData

                val deviceModel = getSetScheduleViewModel().device?.model ?: "Model"
                this.deviceModel = deviceModel

                refresh()
                // Edit and long-touch events from the calendar go to handlers 3 and 4.
                editListener = ScheduleEventHandler(this@SetScheduleFragment, 3)
                longTouchListener = ScheduleEventHandler(this@SetScheduleFragment, 4)
            }
        }

        // Clicks on labelView and badgeView go through setDebouncedClick with a 500 ms window.
        AppUtils.setDebouncedClick(binding.labelView, 500L, SetupClickHandler(this, binding, 0)::invoke)

        AppUtils.setDebouncedClick(binding.badgeView, 500L, ScheduleEventHandler(this, 1))
    }

    fun showSchedulePicker(cells : List<ScheduleTimeCellData>, selectedCell: ScheduleTimeCellData) {
        val dialog = SchedulePickerDialog().apply {
            // An empty list is replaced by a list holding only selectedCell, so the dialog has at
            // least one cell. The filter still receives the original, possibly empty, list.
            this.cells = if(cells.isEmpty()) listOf(selectedCell) else cells
            this.selectedCell = selectedCell
            this.onSave = ActionFunction(this@SetScheduleFragment, 15)
            this.filter = SetupClickHandler(cells, this@SetScheduleFragment)
            this.onChange = ScheduleDialogAction(this@SetScheduleFragment, 4)
        }

        val fragmentManager: FragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        dialog.isCancelable = true
        // The transaction comes from parentFragmentManager, so the dialog is added beside this
        // fragment rather than as its child.
        dialog.show(transaction)
    }

    override fun reload() {
        calendarView?.let {
            // If the calendar has unsaved edits, a confirm dialog is shown and the method returns:
            // the yes button runs ScheduleDialogAction 0, and the cancel button is given no
            // action. With no edits, or before the calendar exists, sceneRepository is called
            // straight away.
            if(it.hasEdit) {
                (dialogController as MainActivity).showDialog(
                    DialogCondition(
                        getString(2131755903),
                        getString(2131755904),
                        NegativeButton(getString(R.string.pop_btn_yes), false, ScheduleDialogAction(this, 0)),
                        NeutralButton(getString(R.string.nav_left_cancel))
                    )
                )

                return
            }
        }

        getSetScheduleViewModel().sceneRepository()
    }

    /**
     * Each cast throws ClassCastException if the lazy resolves to a different type.
     */
    fun getSharedScheduleViewModel() = sharedScheduleViewModelLazy.value as SharedScheduleViewModel
    fun getSetScheduleViewModel() = setScheduleViewModelLazy.value as SetScheduleViewModel

    // The two view models under the names the schedule handlers read them by.
    val setScheduleViewModel: SetScheduleViewModel
        /**
         * The JvmName is needed because the default getter names, getSetScheduleViewModel and
         * getSharedScheduleViewModel, would clash on the JVM with the two functions above.
         */
        @JvmName("setScheduleViewModelValue") get() = getSetScheduleViewModel()
    val sharedScheduleViewModel: SharedScheduleViewModel
        @JvmName("sharedScheduleViewModelValue") get() = getSharedScheduleViewModel()
}
