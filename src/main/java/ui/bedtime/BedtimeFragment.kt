/*
 * Shows a bedtime schedule with separate weekday and weekend time ranges, and lets the user edit
 * each bound of those ranges in a time-picker dialog. createViewBinding inflates the layout and
 * checks that every required view is present before it builds the binding. setupViews then
 * observes the view model's scheduleLiveData and redraws the switch and all range labels on each
 * emission. Each of the four range rows opens a TimePickerFragment whose callback sends one
 * changed bound to updateScheduleTimes. The labels change only when scheduleLiveData emits, not
 * directly from the picker. The switch listener and onBeforeReload both choose between
 * saveSchedule and loadSceneSchedule from the switch state.
 */
package ui.bedtime

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.auth2.BundleUtils
import app.binding.FragmentBedtimeBinding
import app.common.ViewProvider
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import app.util.Lazies as LazyFactory
import app.media.AppUtils.formatTimeValue
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.setViewVisible
import app.support2.MapsSupport
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiSceneSchedule
import com.drarano.unify.ui.activity.SharedSceneViewModel

class BedtimeFragment : BaseFragment<FragmentBedtimeBinding>() {
    /**
     * Holds the deferred view model. Read it only through the viewModel getter, so every access
     * goes through this same Lazy instance.
     */
    val viewModelLazy: Lazy<SharedSceneViewModel>

    init {
        // Runs once for each fragment instance, before any lifecycle callback, so the Lazy already
        // exists when setupViews and the listeners read viewModel.
        val viewModelStoreProvider: ViewModelStoreProvider = ViewModelStoreProvider(12, this)
        viewModelLazy = LazyFactory.create(
            3,
            SharedViewModelProvider(
                this,
                viewModelStoreProvider,
                12
            )
        )
    }

    /**
     * Inflates fragment_bedtime without attaching it to the container, then looks up each required
     * view in a fixed order. Each lookup is nested inside the success of the one before it. The
     * alarm mode container and switch, the timer header, the weekday label and the weekend divider
     * are only checked for presence and are not kept. The binding is built only when every view is
     * found. The first missing view drops control out of the nesting to the throw at the end.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBedtimeBinding {
        val root: View = inflater.inflate(R.layout.fragment_bedtime, container, false)
        // id tracks the view currently looked up, so the error names the missing one
        var id: Int = R.id.alarm_mode_container
        if ((MapsSupport.findViewByIdRecursive(root, id) as LinearLayout?) != null) {
            id = R.id.alarm_mode_switch
            if ((MapsSupport.findViewByIdRecursive(root, id) as ImageView?) != null) {
                id = R.id.bedtime_weekday_divider
                val bedtimeWeekdayDivider: LinearLayout? =
                    MapsSupport.findViewByIdRecursive(root, id) as LinearLayout?
                if (bedtimeWeekdayDivider != null) {
                    id = R.id.bedtime_weekday_end_layout
                    val weekdayEndLayout: LinearLayout? =
                        MapsSupport.findViewByIdRecursive(root, id) as LinearLayout?
                    if (weekdayEndLayout != null) {
                        id = R.id.bedtime_weekday_start_layout
                        val weekdayStartLayout: LinearLayout? =
                            MapsSupport.findViewByIdRecursive(root, id) as LinearLayout?
                        if (weekdayStartLayout != null) {
                            id = R.id.bedtime_weekend_end_layout
                            val weekendEndLayout: LinearLayout? =
                                MapsSupport.findViewByIdRecursive(root, id) as LinearLayout?
                            if (weekendEndLayout != null) {
                                id = R.id.bedtime_weekend_interval_layout
                                val weekendIntervalLayout: LinearLayout? =
                                    MapsSupport.findViewByIdRecursive(root, id) as LinearLayout?
                                if (weekendIntervalLayout != null) {
                                    id = R.id.bedtime_timer_header
                                    if ((MapsSupport.findViewByIdRecursive(root, id) as RelativeLayout?) != null) {
                                        id = R.id.swt_bedtime
                                        val swtBedtime: Switch? =
                                            MapsSupport.findViewByIdRecursive(root, id) as Switch?
                                        if (swtBedtime != null) {
                                            id = R.id.bedtime_weekday
                                            if ((MapsSupport.findViewByIdRecursive(root, id) as TextView?) != null) {
                                                id = R.id.bedtime_weekend_divider
                                                // This check has no type cast, so a view of any type
                                                // with this id passes.
                                                if (MapsSupport.findViewByIdRecursive(root, id) != null) {
                                                    id = R.id.bedtime_weekday_interval_layout
                                                    // This view is looked up as a TextView even though
                                                    // its name says layout. setupViews shows it only
                                                    // while the schedule is inactive.
                                                    val weekdayIntervalLayout: TextView? =
                                                        MapsSupport.findViewByIdRecursive(
                                                            root,
                                                            id
                                                        ) as TextView?
                                                    if (weekdayIntervalLayout != null) {
                                                        id = R.id.bedtime_weekday_range_end
                                                        val weekdayRangeEnd: TextView? =
                                                            MapsSupport.findViewByIdRecursive(
                                                                root,
                                                                id
                                                            ) as TextView?
                                                        if (weekdayRangeEnd != null) {
                                                            id = R.id.bedtime_weekday_range_end_pmam
                                                            val weekdayRangeEndPmam: TextView? =
                                                                MapsSupport.findViewByIdRecursive(
                                                                    root,
                                                                    id
                                                                ) as TextView?
                                                            if (weekdayRangeEndPmam != null) {
                                                                id = R.id.bedtime_weekday_range_start
                                                                val weekdayRangeStart: TextView? =
                                                                    MapsSupport.findViewByIdRecursive(
                                                                        root,
                                                                        id
                                                                    ) as TextView?
                                                                if (weekdayRangeStart != null) {
                                                                    id = R.id.bedtime_weekend_range_end
                                                                    val weekendRangeEnd: TextView? =
                                                                        MapsSupport.findViewByIdRecursive(
                                                                            root,
                                                                            id
                                                                        ) as TextView?
                                                                    if (weekendRangeEnd != null) {
                                                                        id = R.id.bedtime_weekend_range_end_pmam
                                                                        val weekendRangeEndPmam: TextView? =
                                                                            MapsSupport.findViewByIdRecursive(
                                                                                root,
                                                                                id
                                                                            ) as TextView?
                                                                        if (weekendRangeEndPmam != null) {
                                                                            id = R.id.bedtime_weekend_range_start
                                                                            val weekendRangeStart: TextView? =
                                                                                MapsSupport.findViewByIdRecursive(
                                                                                    root,
                                                                                    id
                                                                                ) as TextView?
                                                                            if (weekendRangeStart != null) {
                                                                                // The constructor arguments are positional and must
                                                                                // follow the binding constructor's order. The root
                                                                                // is cast to ConstraintLayout, so a layout with a
                                                                                // different root type fails here with a
                                                                                // ClassCastException, not with the missing-view
                                                                                // error.
                                                                                return FragmentBedtimeBinding(
                                                                                    root as ConstraintLayout,
                                                                                    bedtimeWeekdayDivider,
                                                                                    weekdayEndLayout,
                                                                                    weekdayStartLayout,
                                                                                    weekendEndLayout,
                                                                                    weekendIntervalLayout,
                                                                                    swtBedtime,
                                                                                    weekdayIntervalLayout,
                                                                                    weekdayRangeEnd,
                                                                                    weekdayRangeEndPmam,
                                                                                    weekdayRangeStart,
                                                                                    weekendRangeEnd,
                                                                                    weekendRangeEndPmam,
                                                                                    weekendRangeStart
                                                                                )
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. At that point id still holds that view's id,
        // so the message names the missing view in the package:type/name form, for example ending
        // in id/swt_bedtime.
        val missingId = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    /**
     * Registers one observer on scheduleLiveData, tied to this fragment. Each emission rewrites
     * the switch, the visibility of the interval layout and the divider, and all six range labels.
     * The screen therefore always shows one schedule as a whole, never a mix of old and new
     * values.
     */
    override fun setupViews() {
        observeLiveData(viewModel.scheduleLiveData, this) { schedule: UiSceneSchedule? ->
            schedule ?: return@observeLiveData
            val b: FragmentBedtimeBinding = viewBinding
            b.swtBedtime.isChecked = schedule.isActive
            // The interval layout and the weekday divider are shown in opposite states. An active
            // schedule shows the divider and hides the interval layout; an inactive schedule does
            // the reverse.
            setViewVisible(
                b.bedtimeWeekdayIntervalLayout,
                !schedule.isActive
            )
            setViewVisible(
                b.bedtimeWeekdayDivider,
                schedule.isActive
            )

            // Times are held as seconds since midnight. For example, 79200 is 22:00, and
            // formatTimeValue turns it into text for the clock style it is given. The 24-hour
            // setting is read again on every emission, so a changed device setting appears on the
            // next update.
            val timeWeekday: String = formatTimeValue(schedule.weekdayTime.startSecondInDay,
                DateFormat.is24HourFormat(requireContext())
            )
            b.bedtimeWeekdayRangeStart.text = timeWeekday

            val timeWeekdayEnd: String = formatTimeValue(schedule.weekdayTime.endSecondInDay,
                DateFormat.is24HourFormat(requireContext())
            )
            b.bedtimeWeekdayRangeEnd.text = timeWeekdayEnd

            // The next-day marker is shown only when isCrossDay() is true. Otherwise an empty
            // string clears any marker left over from an earlier schedule.
            val nextDayWeekday: String =
                if (schedule.weekdayTime.isCrossDay()) getString(R.string.next_day) else ""
            b.bedtimeWeekdayRangeEndPmam.text = nextDayWeekday

            // The weekend labels repeat the weekday steps above, but read from weekendTime.
            val timeWeekend: String = formatTimeValue(schedule.weekendTime.startSecondInDay,
                DateFormat.is24HourFormat(requireContext())
            )
            b.bedtimeWeekendRangeStart.text = timeWeekend

            val timeWeekendEnd: String = formatTimeValue(schedule.weekendTime.endSecondInDay,
                DateFormat.is24HourFormat(requireContext())
            )
            b.bedtimeWeekendRangeEnd.text = timeWeekendEnd

            val nextDayWeekend: String =
                if (schedule.weekendTime.isCrossDay()) getString(R.string.next_day) else ""
            b.bedtimeWeekendRangeEndPmam.text = nextDayWeekend
        }
    }

    /**
     * Wires up the four picker rows and the switch. Each row reads the schedule when it is tapped
     * and opens a picker seeded with the current bound. When a time is chosen, the row writes back
     * a copy of that same snapshot with one field changed. Taps go through setDebouncedClick with
     * a 500 ms interval.
     */
    override fun setupListeners() {
        val binding: FragmentBedtimeBinding = viewBinding
        setDebouncedClick(binding.bedtimeWeekdayStartLayout, 500L) {
            // If no schedule has been emitted yet, the tap does nothing.
            val schedule: UiSceneSchedule? = viewModel.scheduleLiveData.value
            if (schedule != null) {
                val fragment: String = getString(R.string.start_time)
                val startTime: Int = schedule.weekdayTime.startSecondInDay
                val fragment2: TimePickerFragment = TimePickerFragment()
                // The keys passed here are the same ones TimePickerFragment.onCreate reads back to
                // get the title and the starting second.
                val args: Bundle =
                    BundleUtils.createBundle(TimePickerFragment.KEY_PICKER_TITLE, startTime, fragment, TimePickerFragment.KEY_CURRENT_SECOND)
                // Asks for the full minute range. Without this flag the picker's own field default
                // is quarter-hour steps.
                args.putBoolean(TimePickerFragment.KEY_MIN_IS_QUARTERED, false)
                args.putBoolean(TimePickerFragment.KEY_CAN_HIDE, false)
                fragment2.setArguments(args)
                // The callback captures the snapshot taken at the tap. If the schedule changes
                // while the dialog is open, the other bound still comes from the old snapshot.
                // Example: with a weekday range of 79200 to 25200, picking 81000 sends start 81000
                // and end 25200.
                fragment2.callback = { time: Int ->
                    this.viewModel.updateScheduleTimes(
                        weekdayTime = schedule.weekdayTime.copy(startSecondInDay = time)
                    )
                }
                // The dialog is shown on the child fragment manager, so it belongs to this
                // fragment. All four rows use the same tag.
                fragment2.show(childFragmentManager, "BedtimeTimePicker")
            }
        }
        // Same flow as the weekday start row, but the picker is seeded with endSecondInDay and
        // writes that field back.
        setDebouncedClick(binding.bedtimeWeekdayEndLayout, 500L) {
            val schedule: UiSceneSchedule? = viewModel.scheduleLiveData.value
            if (schedule != null) {
                val endTimeTitle: String = getString(R.string.end_time)
                val endTime: Int = schedule.weekdayTime.endSecondInDay
                val picker: TimePickerFragment = TimePickerFragment()
                val args: Bundle =
                    BundleUtils.createBundle(TimePickerFragment.KEY_PICKER_TITLE, endTime, endTimeTitle, TimePickerFragment.KEY_CURRENT_SECOND)
                args.putBoolean(TimePickerFragment.KEY_MIN_IS_QUARTERED, false)
                args.putBoolean(TimePickerFragment.KEY_CAN_HIDE, false)
                picker.setArguments(args)
                picker.callback = { time: Int ->
                    this.viewModel.updateScheduleTimes(
                        weekdayTime = schedule.weekdayTime.copy(endSecondInDay = time)
                    )
                }
                picker.show(childFragmentManager, "BedtimeTimePicker")
            }
        }
        // The weekend interval layout opens the weekend start-time picker. Only
        // weekendTime.startSecondInDay is replaced, and the end bound comes from the snapshot.
        setDebouncedClick(binding.bedtimeWeekendIntervalLayout, 500L) {
            val schedule: UiSceneSchedule? = viewModel.scheduleLiveData.value
            if (schedule != null) {
                val baseDayTimeLabel: String = getString(R.string.start_time)
                val scene: Int = schedule.weekendTime.startSecondInDay
                val fragment: TimePickerFragment = TimePickerFragment()
                val args: Bundle =
                    BundleUtils.createBundle(TimePickerFragment.KEY_PICKER_TITLE, scene, baseDayTimeLabel, TimePickerFragment.KEY_CURRENT_SECOND)
                args.putBoolean(TimePickerFragment.KEY_MIN_IS_QUARTERED, false)
                args.putBoolean(TimePickerFragment.KEY_CAN_HIDE, false)
                fragment.setArguments(args)
                fragment.callback = { time: Int ->
                    this.viewModel.updateScheduleTimes(
                        weekendTime = schedule.weekendTime.copy(startSecondInDay = time)
                    )
                }
                fragment.show(childFragmentManager, "BedtimeTimePicker")
            }
        }
        // Weekend end row: the picker is seeded with weekendTime.endSecondInDay and replaces only
        // that field.
        setDebouncedClick(binding.bedtimeWeekendEndLayout, 500L) {
            val schedule: UiSceneSchedule? = viewModel.scheduleLiveData.value
            if (schedule != null) {
                val fragmentManager: String = getString(R.string.end_time)
                val globalNav: Int = schedule.weekendTime.endSecondInDay
                val fragment: TimePickerFragment = TimePickerFragment()
                val args: Bundle =
                    BundleUtils.createBundle(TimePickerFragment.KEY_PICKER_TITLE, globalNav, fragmentManager, TimePickerFragment.KEY_CURRENT_SECOND)
                args.putBoolean(TimePickerFragment.KEY_MIN_IS_QUARTERED, false)
                args.putBoolean(TimePickerFragment.KEY_CAN_HIDE, false)
                fragment.setArguments(args)
                fragment.callback = { time: Int ->
                    this.viewModel.updateScheduleTimes(
                        weekendTime = schedule.weekendTime.copy(endSecondInDay = time)
                    )
                }
                fragment.show(childFragmentManager, "BedtimeTimePicker")
            }
        }
        // Turning the switch on saves the schedule. Turning it off calls loadSceneSchedule instead
        // of saving.
        binding.swtBedtime.setOnCheckedChange { isChecked: Boolean ->
            if (isChecked) {
                this.viewModel.saveSchedule()
            } else {
                this.viewModel.loadSceneSchedule()
            }
        }
    }

    /**
     * Before a reload, makes the same choice as the switch listener, based on the switch's current
     * state. A checked switch saves the schedule, and an unchecked one loads the scene schedule.
     */
    override fun onBeforeReload() {
        if (viewBinding.swtBedtime.isChecked) {
            viewModel.saveSchedule()
        } else {
            viewModel.loadSceneSchedule()
        }
    }

    /**
     * Reads through viewModelLazy on each access. setupViews, every listener and onBeforeReload
     * all go through this getter.
     */
    val viewModel: SharedSceneViewModel
        get() = viewModelLazy.value
}
