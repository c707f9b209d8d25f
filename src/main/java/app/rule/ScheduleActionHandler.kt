/*
 * Builds and saves a schedule from the calendar editor when its mode is 0, and otherwise steps the
 * editor's tutorial. In mode 0 each day's entries (keys 1 to 7, Monday first) become rules, and
 * rules with equal start and end times merge into one rule listing all their days. The merged
 * count is checked against a per-model limit, and then a schedule is built. W245 devices nest it
 * as a child in a parent's workaroundRule list, other devices keep it as a top-level schedule, and
 * either kind can edit model.schedule or create a new schedule with a random id. Only a built
 * schedule is passed to saveSchedule, after which loading is shown.
 */
package app.rule

import androidx.lifecycle.LiveData
import app.binding.FormBinding2
import app.media.AppUtils
import app.schedule.DayEntry
import app.ui.tutorial.TutorialType
import loading.ViewModelResolver
import com.drarano.uaprepository.model.Schedule
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel

class ScheduleActionHandler(
    private val fragment: ScheduleEditFragment,
    private val binding: FormBinding2,
    private val mode: Int
) : Function1<Any, Any> {
    /**
     * The result is always Unit; the Any return type only satisfies Function1<Any, Any>, and p1 is
     * never read.
     */
    override fun invoke(p1: Any): Any {
        when (mode) {
            0 -> {
                fragment.calendarView?.finishEditing()
                // The input field's text becomes the schedule name as it stands, even when it is
                // empty.
                fragment.calendarViewModel.setScheduleName(binding.inputField.text.toString())
                val scheduleViewModel = fragment.scheduleViewModel
                val model: ScheduleCalendarViewModel = fragment.calendarViewModel
                // Entries are keyed by day number 1 to 7, and the loop below reads every key with
                // !!, so a missing day throws NullPointerException instead of being skipped.
                val dataInit: HashMap<Int, ArrayList<DayEntry>> = fragment.scheduleDataSet.data
                val scheduleLiveData: LiveData<List<UiSchedule>>? =
                    fragment.scheduleViewModel.scheduleLiveData
                // Built now but invoked only when the merged rule count exceeds the selected
                // device's limit.
                val onLimitExceeded = RuleActionLambda(fragment, 2)
                // Per-day rule lists keyed like dataInit; each key gets an empty list first, so a
                // day with no entries still has a list.
                val arraySchedule: HashMap<Int, ArrayList<UiSchedule.UiRule>> = HashMap()
                for (j in 1..7) {
                    arraySchedule.put(j, ArrayList())
                    val size: Int = dataInit[j]!!.size
                    // Each entry of day j becomes one rule whose repeat and startDate lists both
                    // hold only that day's name.
                    for (i in 0..<size) {
                        val dayRules: MutableList<UiSchedule.UiRule> = arraySchedule.getValue(j)
                        // Times are stored as "HHMM" and shown as "HH:MM"
                        val startText: String = dataInit[j]!!.get(i).startTime
                        val startIndex: Int = 0
                        val endIndex: Int = 2
                        // The start time needs at least four characters: for "0930" this yields
                        // "09" here and "30" below, giving "09:30"; a shorter string throws
                        // StringIndexOutOfBoundsException.
                        val substring: String = startText.substring(startIndex, endIndex)
                        val startText1: String = dataInit[j]!!.get(i).startTime
                        val startIndex1: Int = 2
                        val endIndex1: Int = 4
                        val substring1: String = startText1.substring(startIndex1, endIndex1)
                        val day: String
                        // Maps 1 to MON through 6 to SAT; any other value, which in this loop can
                        // only be 7, gives SUN.
                        if (j == 1) {
                            day = "MON"
                        } else if (j != 2) {
                            day = if (j != 3) {
                                if (j != 4) {
                                    if (j != 5) {
                                        if (j != 6) {
                                            "SUN"
                                        } else {
                                            "SAT"
                                        }
                                    } else {
                                        "FRI"
                                    }
                                } else {
                                    "THU"
                                }
                            } else {
                                "WED"
                            }
                        } else {
                            day = "TUE"
                        }
                        val repeat: List<String> = mutableListOf(day)
                        // The same mapping again, so startDate equals repeat at this point, for
                        // example ["WED"] for j = 3.
                        val startDate: String = if (j == 1) {
                            "MON"
                        } else if (j == 2) {
                            "TUE"
                        } else if (j == 3) {
                            "WED"
                        } else if (j == 4) {
                            "THU"
                        } else if (j == 5) {
                            "FRI"
                        } else if (j == 6) {
                            "SAT"
                        } else {
                            "SUN"
                        }
                        val startDateList: List<String> = mutableListOf(startDate)
                        val endText: String = dataInit[j]!!.get(i).endTime
                        val startIndex2: Int = 0
                        val endIndex2: Int = 2
                        // The end time is split the same way, so "1745" becomes "17:45".
                        val substring2: String = endText.substring(startIndex2, endIndex2)
                        val endText1: String = dataInit[j]!!.get(i).endTime
                        val startIndex3: Int = 2
                        val endIndex3: Int = 4
                        val substring3: String = endText1.substring(startIndex3, endIndex3)
                        val rule: UiSchedule.UiRule =
                            UiSchedule.UiRule(substring + ":" + substring1, substring2 + ":" + substring3, repeat, startDateList)
                        dayRules.add(rule)
                    }
                }
                val rules: MutableList<UiSchedule.UiRule> = ArrayList<UiSchedule.UiRule>()
                val mergedRules: MutableList<UiSchedule.UiRule> = ArrayList<UiSchedule.UiRule>()
                // Flattens the days in order, Monday first, so the merging below keeps the
                // earliest day's rule for each time pair.
                for (k in 1..7) {
                    val tmp: ArrayList<UiSchedule.UiRule>? = arraySchedule.get(k)
                    if (tmp != null) {
                        rules.addAll(tmp)
                    }
                }
                // lastRuleList is a separate mutable list that shrinks as matches are removed,
                // while the loop below walks the unchanged rules list.
                var lastRuleList: MutableList<UiSchedule.UiRule> = AppUtils.deepCopyList(
                    rules
                ).filterIsInstance<UiSchedule.UiRule>().toMutableList()
                // Rules with the same times are merged into one rule covering all their days
                for (r in rules) {
                    val list: MutableList<UiSchedule.UiRule> = lastRuleList
                    // Collects every rule still in lastRuleList whose start and end times both
                    // equal r's, including the one for r's own day if it has not been taken yet.
                    val currentRules: List<UiSchedule.UiRule> = AppUtils.filterBy(
                        lastRuleList
                    ) { rule: UiSchedule.UiRule ->
                        (r.startTime == rule.startTime) && (r.endTime == rule.endTime)
                    }
                    // After the matches are removed, a later rule with the same times finds none,
                    // gets an empty day list and is dropped, so each time pair is emitted once.
                    list.removeAll(currentRules)
                    val allStartDate: MutableList<String> = ArrayList<String>()
                    for (rule in currentRules) {
                        allStartDate.addAll(rule.startDate)
                    }
                    // Example: Monday and Wednesday both running 09:00 to 10:00 give the Monday
                    // rule startDate [MON, WED], and endDate gets the same list object.
                    r.startDate = allStartDate
                    r.endDate = allStartDate
                    if (allStartDate.isNotEmpty()) {
                        mergedRules.add(r)
                    }
                }
                val selectedDevice: UiDevice? = model.selectedDevice
                val modelName: String? = selectedDevice?.model
                var schedule: Schedule? = null
                // W320 devices take at most 5 rules, W118 and W218 devices at most 8
                val overLimit: Boolean = if (modelName != null && modelName.contains("W320", false)) {
                    // For example, 6 merged rules exceed this limit, while on a W118 device they
                    // would pass.
                    mergedRules.size > 5
                } else if (model.selectedDevice?.model?.contains("W118", false) == true ||
                    model.selectedDevice?.model?.contains("W218", false) == true
                ) {
                    mergedRules.size > 8
                } else {
                    false
                }
                if (overLimit) {
                    // No schedule is built in this case, so schedule stays null and neither the
                    // save nor the loading indicator runs.
                    onLimitExceeded.invoke()
                } else {
                    val modelName3: String? = model.selectedDevice?.model
                    // W245 devices keep their schedules as workaround rules of one parent schedule
                    if (modelName3 != null && modelName3.contains("W245", false)) {
                        // When editing, model.schedule must be non-null or the !! below throws.
                        if (model.editing) {
                            model.schedule!!.rules = mergedRules
                            model.schedule!!.name = model.scheduleName
                            model.schedule!!.solsalixId = model.selectedDevice?.solsaLixNo
                            model.schedule!!.uid = model.selectedDevice?.uid
                            model.schedule!!.idx = model.selectedDevice?.idx
                            model.schedule!!.automationSceneId = model.selectedAutomation?.sceneId
                            model.schedule!!.active = true
                            model.schedule!!.type = model.selectedId
                            // If the live data has no value, or has no schedule with the edited
                            // schedule's sceneId, schedule stays null and nothing is saved.
                            if (scheduleLiveData != null) {
                                val value = scheduleLiveData.value
                                if (value != null) {
                                    val parent: UiSchedule? =
                                        value.firstOrNull { it.sceneId == model.schedule?.sceneId }
                                    if (parent != null) {
                                        // Children of the parent equal to the edited schedule are
                                        // dropped and the edited schedule is appended, so it ends
                                        // up last; the whole parent is then converted for saving.
                                        val others: Collection<UiSchedule> =
                                            AppUtils.filterNotBy(parent.workaroundRule) { it == model.schedule }
                                        parent.workaroundRule = (others + model.schedule!!).toMutableList()
                                        schedule = UiSchedule.Companion.toSchedule(parent)
                                    }
                                }
                            }
                        } else {
                            // An existing parent for this device is found by solsaLixNo and uid
                            // together.
                            val device: UiSchedule? = scheduleLiveData?.value?.firstOrNull {
                                // Both values must match; with no selected device both sides are
                                // null, so this matches a stored schedule whose solsalixId and uid
                                // are both null.
                                it.solsalixId == model.selectedDevice?.solsaLixNo && it.uid == model.selectedDevice?.uid
                            }
                            if (device != null) {
                                // Repeats the lookup with the same predicate on the live data
                                // value.
                                val selectDevice: UiSchedule? = scheduleLiveData!!.value?.firstOrNull {
                                    it.solsalixId == model.selectedDevice?.solsaLixNo && it.uid == model.selectedDevice?.uid
                                }
                                if (selectDevice != null) {
                                    val workaroundRule = selectDevice.workaroundRule
                                    // If the parent's workaroundRule list is null, schedule stays
                                    // null and nothing is saved.
                                    if (workaroundRule != null) {
                                        // Existing children are kept, and a new child sharing the
                                        // parent's sceneId and carrying the merged rules is
                                        // appended.
                                        val updatedRules: List<UiSchedule> =
                                            workaroundRule + UiSchedule(
                                                selectDevice.sceneId,
                                                model.scheduleName,
                                                mergedRules,
                                                true,
                                                model.selectedDevice?.solsaLixNo,
                                                model.selectedAutomation?.sceneId,
                                                model.selectedDevice?.uid,
                                                model.selectedDevice?.idx,
                                                model.selectedId
                                            )
                                        selectDevice.workaroundRule = updatedRules.toMutableList()
                                        schedule = UiSchedule.Companion.toSchedule(selectDevice)
                                    }
                                } else {
                                    schedule = UiSchedule.Companion.toSchedule(selectDevice)
                                }
                            } else {
                                // This device has no parent yet. A new parent gets a random id and
                                // no rules of its own, and its single child shares that id and
                                // holds the merged rules.
                                val parentId = ScheduleCalendarViewModel.generateRandomId()
                                // Here toSchedule receives a one-element list, unlike the calls
                                // above that pass a single parent.
                                schedule = UiSchedule.Companion.toSchedule(
                                    arrayListOf(
                                        UiSchedule(
                                            parentId,
                                            rules = emptyList(),
                                            active = true,
                                            solsalixId = model.selectedDevice?.solsaLixNo,
                                            automationSceneId = model.selectedAutomation?.sceneId,
                                            uid = model.selectedDevice?.uid,
                                            idx = model.selectedDevice?.idx,
                                            type = model.selectedId,
                                            workaroundRule = arrayListOf(
                                                UiSchedule(
                                                    parentId,
                                                    model.scheduleName,
                                                    mergedRules,
                                                    true,
                                                    model.selectedDevice?.solsaLixNo,
                                                    model.selectedAutomation?.sceneId,
                                                    model.selectedDevice?.uid,
                                                    model.selectedDevice?.idx,
                                                    model.selectedId
                                                )
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        val schedule2: UiSchedule? = model.schedule
                        // The edit path needs both a current schedule and editing; editing with a
                        // null schedule falls to the else branch and creates a new schedule.
                        if (schedule2 != null && model.editing) {
                            schedule2.rules = mergedRules
                            schedule2.name = model.scheduleName
                            schedule2.solsalixId = model.selectedDevice?.solsaLixNo
                            schedule2.uid = model.selectedDevice?.uid
                            schedule2.idx = model.selectedDevice?.idx
                            schedule2.automationSceneId = model.selectedAutomation?.sceneId
                            schedule2.active = true
                            schedule2.type = model.selectedId
                            schedule = UiSchedule.Companion.toSchedule(model.schedule!!)
                        } else {
                            // A new top-level schedule with a freshly generated id carries the
                            // merged rules directly, with no parent around it.
                            schedule = UiSchedule.Companion.toSchedule(
                                arrayListOf(
                                    UiSchedule(
                                        ScheduleCalendarViewModel.generateRandomId(),
                                        model.scheduleName,
                                        mergedRules,
                                        true,
                                        model.selectedDevice?.solsaLixNo,
                                        model.selectedAutomation?.sceneId,
                                        model.selectedDevice?.uid,
                                        model.selectedDevice?.idx,
                                        model.selectedId
                                    )
                                )
                            )
                        }
                    }
                }
                // Only a schedule built above is saved, and the loading indicator is shown after
                // saveSchedule is called.
                if (schedule != null) {
                    scheduleViewModel.saveSchedule(schedule)
                    ViewModelResolver.showLoading(fragment.progressController)
                }
                return Unit
            }

            else -> {
                // The tutorial takes two steps: the first call moves TAP to LONG and relabels the
                // confirm button, and the next call ends it. A null calendarView also takes the
                // else path, where only the two hides run.
                if (fragment.calendarView?.tutorialType == TutorialType.TAP) {
                    fragment.calendarView?.tutorialType = TutorialType.LONG
                    binding.confirmButton.setText(fragment.getString(R.string.schedule_drag_drop_title))
                } else {
                    fragment.calendarView?.tutorialShow = false
                    AppUtils.hideView(binding.topSection)
                    AppUtils.hideView(binding.frameLayout)
                }
                return Unit
            }
        }
    }
}
