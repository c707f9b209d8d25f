/*
 * Acts as one callback class whose kind, fixed at construction, selects its behaviour. Kind 0
 * renders a UiEventFilter, kind 1 applies a day picked by index, and kind 2 opens that day list.
 * Kind 3 opens the time picker, kinds 4 to 8 delegate to the fragment or its filter view model,
 * and any other kind goes back. Kind 2 creates a kind 1 handler as its dialog callback.
 */
package capture

import android.text.format.DateFormat
import app.automation2.UiEventFilter
import app.checkout.ActionFunction
import app.media.AppUtils
import app.sms.MultiFunctionAdapter
import java.text.SimpleDateFormat

class FilterActionHandler(private val owner: EventFilterFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // A null emission is ignored and leaves the labels as they were.
                val typeFilter = arg as UiEventFilter?
                val binding = owner.viewBinding
                typeFilter?.let { 
                    val formattedDate = DateFormat.format(owner.dateFormat, it.date).toString()
                    binding.labelTwo.text = formattedDate

                    val eidMap = it.eid
                    binding.labelFive.text = eidMap.values.joinToString()
                    // Each of the three maps is shown the same way: its values joined by ", " in a
                    // label and a badge that is visible only when the map has entries. For
                    // example, 2 eid entries show "2", an empty uid map hides firstButton, and 120
                    // record types show "99+".
                    if (eidMap.isNotEmpty()) {
                        AppUtils.setViewVisible(binding.secondButton, true)
                    } else {
                        AppUtils.setViewVisible(binding.secondButton, false)
                    }
                    owner.setCountText(binding.secondButton, eidMap.size)

                    val uid = it.uid
                    binding.labelThree.text = uid.values.joinToString()
                    if (uid.isNotEmpty()) {
                         AppUtils.setViewVisible(binding.firstButton, true)
                    } else {
                         AppUtils.setViewVisible(binding.firstButton, false)
                    }
                    owner.setCountText(binding.firstButton, uid.size)

                    val recordType = it.recordType
                    binding.labelSix.text = recordType.values.joinToString()
                    if (recordType.isNotEmpty()) {
                        AppUtils.setViewVisible(binding.thirdButton, true)
                    } else {
                        AppUtils.setViewVisible(binding.thirdButton, false)
                    }
                    owner.setCountText(binding.thirdButton, recordType.size)

                    // titleLabel, which clears filters through kind 8, is enabled only while at
                    // least one map is non-empty.
                    AppUtils.setViewEnabled(binding.titleLabel, eidMap.isNotEmpty() || uid.isNotEmpty() || recordType.isNotEmpty())
                }
            }
            1 -> {
                // The argument is the list index from the day dialog and must be within
                // selectedFilters. The entry is parsed back to a Date with the shared pattern, and
                // that one date is passed to both calls in turn.
                val index = (arg as Number).toInt()
                val dateString = owner.dateFormat
                val formatter = SimpleDateFormat(dateString)
                val selectedDate = formatter.parse(owner.filterViewModel.selectedFilters[index])
                
                owner.eventViewModel.updateSelectedDate(selectedDate)
                owner.eventViewModel.loadMonthSummary(selectedDate)
            }
            2 -> {
                val filters = owner.filterViewModel.selectedFilters
                val currentFilter = owner.filterViewModel.selectedFilters
                val stateData = owner.eventViewModel.calendarStateLiveData
                
                val observedValue = stateData.value as UiEventFilter?
                val curDate = observedValue?.date
                
                // The preselected index is -1 when no date is set or when the formatted current
                // date is not found in the list.
                val datePickerDialog = MultiFunctionAdapter.newStringListDialog(filters, if (curDate == null) -1 else currentFilter.indexOf(DateFormat.format(owner.dateFormat, curDate).toString()), FilterActionHandler(owner, 1))
                datePickerDialog.show(owner.parentFragmentManager, "EventFilterDayPicker")
            }
            3 -> {
                val timePickerDialog = TimePickerFragment()
                timePickerDialog.isCancelable = false
                // The picker reports start and end as strings, and each is converted by
                // parseTimeString before it is passed on.
                timePickerDialog.timeListener = { start, end -> ActionFunction(owner, 1)(AppUtils.parseTimeString(start), AppUtils.parseTimeString(end)) }
                // Without a current state, the dialog opens with no preset times. Otherwise the
                // stored minutes are shown as 24-hour strings.
                val eventFilter = owner.eventViewModel.calendarStateLiveData.value as UiEventFilter?
                eventFilter?.let {
                    val startTime = AppUtils.minutesToTime(it.startMinutes)
                    val endTime = AppUtils.minutesToTime(it.endMinutes)
                    val startStr = AppUtils.formatTime24(startTime)
                    val endStr = AppUtils.formatTime24(endTime)
                    timePickerDialog.startTime = startStr
                    timePickerDialog.endTime = endStr
                }
                timePickerDialog.show(owner.parentFragmentManager, "FilterTimePickerDialog")
            }
            4 -> {
                owner.resetFilters()
            }
            5 -> {
                // Kinds 5, 6 and 7 differ only in the CaptureSource they pass: TYPE, DEVICE and
                // RECORDING.
                owner.filterViewModel.onFilterSelected(CaptureSource.TYPE)
            }
            6 -> {
                val captureSource = CaptureSource.DEVICE
                owner.filterViewModel.onFilterSelected(captureSource)
            }
            7 -> {
                val source = CaptureSource.RECORDING
                owner.filterViewModel.onFilterSelected(source)
            }
            8 -> {
                val onClearFilters = owner.filterViewModel.onClearFilters
                onClearFilters.invoke()
            }
            else -> {
                // Reached by kind 9 from labelOne and by any unlisted kind.
                owner.onBackPressed()
            }
        }
    }
}
