/*
 * Packs many small two-argument callbacks into one class. The caseIndex given at construction
 * decides how host and both arguments are cast and what the call does, so a wrong pairing of
 * index, host and argument types fails with a ClassCastException at the call. Most cases act on
 * the UI and return Unit: they resize layouts, write time-range text, or set and clear field
 * errors. Case 0 and the schedule cases return a value to the caller: a subscription-expiry
 * result, or true when new entries collide with existing schedule entries. The schedule checks in
 * case 13 and in the last branch follow the same steps against two different fragments' schedule
 * data.
 */
package app.checkout

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ActivityMainBinding
import app.binding.CameraSortName
import app.binding.CameraSortSecondary
import app.binding.contentView
import app.binding.timeRangeClearView
import app.binding.timeRangePlaceholder
import app.binding.timeRangeText
import app.binding.LoginFormBinding2
import app.binding.RegistrationFormBinding
import app.calendar.LocalStoragePlaybackFragment
import app.media.AppUtils
import app.media.UiTime
import app.rule.ScheduleEditFragment
import app.rule.TimeEntryMatcher
import app.schedule.DayEntry
import app.schedule5.SetScheduleFragment
import app.signup.SignUpFragment
import capture.EventFilterFragment
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import kotlin.jvm.internal.Ref

/**
 * 여러 화면에서 쓰이는 두 인자 콜백.
 * caseIndex 에 따라 host 를 해당 타입(fragment, 바인딩, 다이얼로그 등)으로 보고 동작한다.
 */
class ActionFunction(
    private val host: Any,
    private val caseIndex: Int
) : (Any?, Any?) -> Any? {

    /**
     * Every index without its own branch, including 6 and 7, lands in the last branch and needs a
     * SetScheduleFragment host.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? { return when (caseIndex) {
        0 -> {
            val subsUid = arg1 as String
            // The start time may arrive as any Number and is widened to Long before the expiry
            // check.
            val fromTime = (arg2 as Number).toLong()
            val fragment = host as FilterCheckOutFragment
            val subVm = fragment.subscriptionViewModel
            subVm.isSubscriptionExpired(fromTime, subsUid)
        }

        1 -> {
            val fromTime = arg1 as UiTime
            val toTime = arg2 as UiTime
            val fragment = host as EventFilterFragment
            val binding = fragment.viewBinding as CameraSortName
            val totalMinutes1 = AppUtils.toMinutesOfDay(fromTime, false)
            // When both ends convert to minute 0, for example 00:00 to 00:00, the range counts as
            // unset and all filters are reset instead of storing a range.
            if (totalMinutes1 == 0 && AppUtils.toMinutesOfDay(toTime, false) == 0) {
                fragment.resetFilters()
            } else {
                val totalMinutes2 = AppUtils.toMinutesOfDay(fromTime, false)
                val totalMinutes3 = AppUtils.toMinutesOfDay(toTime, false)
                // Otherwise the range is stored as the two values from AppUtils.toMinutesOfDay.
                // The label then shows both times in 12-hour form, and the clear view replaces the
                // placeholder.
                fragment.eventViewModel.setTimeRange(totalMinutes2, totalMinutes3)
                binding.timeRangeText.text = "${AppUtils.formatTime12(fromTime)} - ${AppUtils.formatTime12(toTime)}"
                AppUtils.hideView(binding.timeRangePlaceholder)
                AppUtils.showView(binding.timeRangeClearView)
            }
            Unit
        }

        2 -> {
            val width = (arg1 as Number).toInt()
            val height = (arg2 as Number).toInt()
            val binding = host as CameraSortSecondary
            val lp = binding.contentView.layoutParams
            // Integer arithmetic truncates: an input of 1080 by 1920 gives 810 by 1280, and a
            // width of 1001 gives 750.
            lp.width = width * 3 / 4
            lp.height = height * 2 / 3
            // Reassigning the layout params is what makes the view lay out again at the new size;
            // changing the fields of lp alone does not request a new layout.
            binding.contentView.layoutParams = lp
            Unit
        }

        3 -> {
            val error = arg2 as String?
            val binding = host as LoginFormBinding2
            // A non-null message is shown on the email field and null removes any shown error; the
            // first argument is ignored.
            if (error != null) binding.emailLayout.error = error
            else binding.emailLayout.error = null
            Unit
        }

        4 -> {
            val error = arg2 as String?
            val binding = (host as SignUpFragment).viewBinding as RegistrationFormBinding
            if (error != null) binding.emailLayout.error = error
            else binding.emailLayout.error = null
            Unit
        }

        5 -> {
            val isEnable = arg1 as Boolean
            val error = arg2 as String?
            val binding = host as RegistrationFormBinding
            // When true, the phone error is cleared and the name field is enabled; when false, the
            // given error is shown and the name field is disabled.
            if (isEnable) {
                binding.phoneLayout.error = null
                AppUtils.enableView(binding.nameLayout)
            } else {
                binding.phoneLayout.error = error
                // Disabling also empties the name input and its error, so the disabled field holds
                // no leftover text or error.
                binding.nameInput.setText("")
                binding.nameInput.error = null
                AppUtils.disableView(binding.nameLayout)
            }
            Unit
        }

        8 -> {
            val files = arg1 as List<*>
            val totalCount = arg2 as Long?
            val fragment = host as LocalStoragePlaybackFragment
            // A null total leaves lastDate at its previous value; the file list is posted either
            // way.
            if (totalCount != null) {
                val total = totalCount as Long
                fragment.localStorageClipViewModel.lastDate = total
            }
            // postValue hands the list to observers on the main thread, so this branch can run off
            // the main thread.
            fragment.localStorageClipViewModel.dateListData.postValue(files)
            Unit
        }

        // Ignores both arguments and returns the host itself, cast to Context.
        9 -> host as Context

        10 -> {
            val w = (arg1 as Number).toInt()
            val main = host as MainActivity
            val binding: ActivityMainBinding = main.binding
            val lp = main.binding.contentContainer.layoutParams
            // Only the width changes, to two thirds of w with truncation, so 1200 gives 800; the
            // height keeps its current value.
            lp.width = w * 2 / 3
            binding.contentContainer.layoutParams = lp
            Unit
        }

        11 -> {
            val timezone = arg2 as String
            val countryName = arg1 as String
            val ref = host as Ref.ObjectRef<Setting.Timezone>
            // Writing into the shared ObjectRef lets the code holding that ref read the new
            // Timezone after this call; the middle field is always an empty string here.
            ref.element = Setting.Timezone(timezone, "", countryName)
            Unit
        }

        12 -> {
            val w = (arg1 as Number).toInt()
            val h = (arg2 as Number).toInt()
            val dialog = host as Dialog
            // The dialog must contain pagerLayout as a ConstraintLayout, or the cast throws; w and
            // h are applied unchanged.
            val constraintLayout = dialog.findViewById<View>(R.id.pagerLayout) as ConstraintLayout
            val lp = constraintLayout.layoutParams
            lp.width = w
            lp.height = h
            constraintLayout.layoutParams = lp
            Unit
        }

        13 -> {
            // 새 항목이 기존 일정(자정을 넘는 경우 다음 날 항목 포함)과 중복되면 true.
            val list = arg1 as List<DayEntry>
            val dataList = arg2 as List<DayEntry>
            val fragment = host as ScheduleEditFragment
            val scheduleData = fragment.scheduleDataSet
            for (dataEntry in dataList) {
                // Entries that pass isValidTimeRange are checked as two pieces split at midnight;
                // the rest are compared whole against the same day.
                val valid = fragment.isValidTimeRange(dataEntry)
                val day = dataEntry.day
                if (valid) {
                    // Same-day entries are mapped into fresh DayEntry objects. Then the entries
                    // matched by TimeEntryMatcher for each element of the first argument are
                    // removed before comparing.
                    var dayEntries: List<DayEntry>? = scheduleData.getDayEntries(day)
                        ?.map { DayEntry(it.day, it.startTime, it.endTime) }
                    for (oldEntry in list) {
                        dayEntries = AppUtils.removeWhere(dayEntries, TimeEntryMatcher(oldEntry, 0))
                    }
                    // Days run 1 to 7 and wrap, so day 7 is followed by day 1.
                    val nextDay = if (day + 1 == 8) 1 else day + 1
                    val nextDayEntries = scheduleData.getDayEntries(nextDay)
                    // For day 3 from 2200 to 0200, this builds (3, 2200, 2400) for the same day
                    // and (4, 0000, 0200) for the next day. An equal existing entry for either
                    // piece counts as a conflict.
                    val endTimeEntry = DayEntry(day, dataEntry.startTime, "2400")
                    val startTimeEntry = DayEntry(nextDay, "0000", dataEntry.endTime)
                    if (nextDayEntries?.any { it == startTimeEntry } == true ||
                        dayEntries?.any { it == endTimeEntry } == true) {
                        // The first conflict ends the whole call with true; later entries in the
                        // second argument are not checked.
                        return true
                    }
                } else {
                    // Here TimeEntryMatcher gets 1 instead of 0 as its second argument, and the
                    // new entry must equal a remaining same-day entry as a whole.
                    var dayEntries2: List<DayEntry>? = scheduleData.getDayEntries(day)
                        ?.map { DayEntry(it.day, it.startTime, it.endTime) }
                    for (oldEntry in list) {
                        dayEntries2 = AppUtils.removeWhere(dayEntries2, TimeEntryMatcher(oldEntry, 1))
                    }
                    if (dayEntries2?.any { dataEntry == it } == true) return true
                }
            }
            // Reaching the end means no entry conflicted, which includes an empty second argument.
            false
        }

        else -> { // SetScheduleFragment
            // 새 항목이 기존 일정(자정을 넘는 경우 다음 날 항목 포함)과 중복되면 true.
            val list = arg1 as List<DayEntry>
            val dataList = arg2 as List<DayEntry>
            val fragment = host as SetScheduleFragment
            val scheduleData = fragment.scheduleData
            for (dataEntry in dataList) {
                val valid = fragment.isTimeRangeValid(dataEntry)
                val day = dataEntry.day
                if (valid) {
                    // Removal here uses removeAll, so entries are dropped only when equal to an
                    // element of the first argument. A null day list skips both the removal and
                    // the matching.
                    val dayEntries = AppUtils.deepCopy(scheduleData.getDayEntries(day)) as ArrayList<DayEntry>?
                    dayEntries?.removeAll(list)
                    val nextDay = if (day + 1 == 8) 1 else day + 1
                    val nextDayEntries = scheduleData.getDayEntries(nextDay)
                    val endTimeEntry = DayEntry(day, dataEntry.startTime, "2400")
                    val startTimeEntry = DayEntry(nextDay, "0000", dataEntry.endTime)
                    if (nextDayEntries?.any { it == startTimeEntry } == true ||
                        dayEntries?.any { it == endTimeEntry } == true) {
                        return true
                    }
                } else {
                    val dayEntries2 = AppUtils.deepCopy(scheduleData.getDayEntries(day)) as ArrayList<DayEntry>?
                    dayEntries2?.removeAll(list)
                    if (dayEntries2?.any { dataEntry == it } == true) return true
                }
            }
            // As in case 13, false means no entry in the second argument matched.
            false
        }
    } }
}
