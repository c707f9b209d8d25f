/*
 * Turns a week of time ranges into schedule rules and then into a UiSchedule list for a device or
 * automation. buildSchedules makes one rule per time range per day and merges rules that
 * RuleTimeMatcher pairs into one rule carrying all their days. It then checks per-model rule
 * limits and either rewrites the schedule being edited or creates a new one. It reads the device,
 * automation, schedule and scheduleName fields, so these are set before it runs; setScheduleName
 * fills the name from the device or automation when none is typed.
 */
package com.drarano.unify.ui.automation.setSchedule

import app.text.StringUtils
import androidx.lifecycle.MutableLiveData
import app.media.AppUtils
import app.rule.RuleTimeMatcher
import app.schedule.DayEntry
import app.viewmodel.ReceiverActionsA
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.base.BaseViewModel
import java.util.Random

class SetScheduleViewModel(
    val ruleRepository: ReceiverActionsA,
    val sceneRepository: ReceiverActionsA
): BaseViewModel() {
    var device: UiDevice? = null
    /** The device under the name the rule name field reads it by. */
    val selectedDevice get() = device
    var scheduleId: Int? = null
    var automation: UiAutomation? = null
    var automationMode: Boolean = false
    var schedule: UiSchedule? = null
    /** The schedule being edited, under the name the save handler reads it by. */
    val currentSchedule get() = schedule

    /**
     * Renames the generated setter so it does not clash on the JVM with setScheduleName(String)
     * below.
     */
    @set:JvmName("assignScheduleName")
    var scheduleName = ""
    /**
     * Picks the fallback name: the device's name when true, the automation's when false.
     */
    var useDeviceName = true

    /**
     * An empty input falls back to the device or automation name, and to an empty string when that
     * is null. Example: useDeviceName true, a device named Lamp and an empty input give Lamp.
     */
    fun setScheduleName(mScheduleName: String){
        if (mScheduleName != "") {
            scheduleName = mScheduleName
        } else {
            scheduleName = if (useDeviceName) {
                device?.name ?: ""
            } else {
                automation?.name ?: ""
            }
        }
    }

    fun buildSchedules(
        timeMap: HashMap<Int, ArrayList<DayEntry>>,
        schedulesLiveData: MutableLiveData<List<UiSchedule>>?,
        onMaxRulesReached: () -> Unit
    ): List<UiSchedule>? {
        var schedules: List<UiSchedule>? = schedulesLiveData?.value
        val scheduleRules = arrayListOf<UiSchedule>()
        val ruleMap = HashMap<Int, ArrayList<UiSchedule.UiRule>>()

        // timeMap needs an entry for every day 1 to 7, where 1 is Monday and 7 is Sunday; a
        // missing day makes the !! below throw.
        for (dayPos in 1..7) {
            ruleMap[dayPos] = arrayListOf()
            (0 until timeMap[dayPos]!!.size).forEach { j ->
                val rules = ruleMap.getValue(dayPos)
                // Times arrive as four characters HHMM, so 0730 becomes 07:30; a shorter string
                // makes substring throw.
                val startTime = "${timeMap[dayPos]?.get(j)?.startTime?.substring(0, 2)}:${timeMap[dayPos]?.get(j)?.startTime?.substring(2, 4)}"
                val startDays = when (dayPos) {
                    1 -> "MON"
                    2 -> "TUE"
                    3 -> "WED"
                    4 -> "THU"
                    5 -> "FRI"
                    6 -> "SAT"
                    else -> "SUN"
                }.let { mutableListOf(it) }
                // endDays repeats startDays, so every rule covers a single day until merging.
                val endDays = when (dayPos) {
                    1 -> "MON"
                    2 -> "TUE"
                    3 -> "WED"
                    4 -> "THU"
                    5 -> "FRI"
                    6 -> "SAT"
                    else -> "SUN"
                }.let { mutableListOf(it) }

                val endTime =
                    timeMap[dayPos]?.get(j)?.endTime?.substring(0, 2) + ":" + timeMap[dayPos]?.get(
                        j
                    )?.endTime?.substring(2, 4)
                rules.add(
                    UiSchedule.UiRule(
                        startTime,
                        endTime,
                        startDays,
                        endDays
                    )
                )
            }
        }

        val rules = ArrayList<UiSchedule.UiRule>()
        val startAndEndFilteredRules = ArrayList<UiSchedule.UiRule>()
        val rulesToRemove = arrayListOf<UiSchedule.UiRule>()
        val remainingRules = ArrayList<UiSchedule.UiRule>()

        for (day in 1..7) {
            if (ruleMap[day] != null) {
                rules.addAll(ruleMap[day] ?: arrayListOf())
            }
        }

        // Matching runs against remainingRules, which is built from AppUtils.deepCopyList of
        // rules, while the loop below rewrites the dates of the rules themselves.
        ArrayList(AppUtils.deepCopyList(rules).filterIsInstance<UiSchedule.UiRule>()).let { remainingRules.addAll(it) }

        // Merge matching rules into one rule that carries all of their days
        for (rule in rules) {
            // Each rule takes every remaining rule the matcher accepts, and those are removed so
            // no later rule can take them. Example: if the Monday and Wednesday 07:30 rules match,
            // the Monday rule gets MON and WED, and the Wednesday rule, finding nothing left, is
            // dropped at the isNotEmpty check.
            rulesToRemove.addAll(AppUtils.filterBy(remainingRules) { RuleTimeMatcher(rule, 1)(it) == true })
            remainingRules.removeAll(rulesToRemove)

            val dates = arrayListOf<String>()
            rulesToRemove.forEach {
                dates.addAll(it.startDate)
            }

            rule.startDate = dates
            rule.endDate = dates
            rulesToRemove.clear()

            if (dates.isNotEmpty()) {
                startAndEndFilteredRules.add(rule)
            }
        }

        when {
            // W320 is checked first, so a model containing both strings gets the limit of 5; a
            // model matching neither has no limit here.
            device?.model?.let { StringUtils.contains(it, "W320", false) } == true -> {
                if (startAndEndFilteredRules.size > 5) {
                    onMaxRulesReached()
                    return null
                }
            }
            device?.model?.let { StringUtils.contains(it, "W118", false) } == true -> {
                if (startAndEndFilteredRules.size > 8) {
                    onMaxRulesReached()
                    return null
                }
            }
        }

        // An existing schedule is edited in place and the list is written back to
        // schedulesLiveData, which notifies its observers; the method then returns that same list.
        schedule?.let {
            if (schedulesLiveData != null) {
                it.rules = startAndEndFilteredRules
                it.name = scheduleName
                it.solsalixId = device?.solsaLixNo
                it.automationSceneId = automation?.sceneId
                it.active = true
                schedulesLiveData.value = schedules
                schedules = schedulesLiveData.value
            }
        }

        // Without a schedule to edit, or without a LiveData to publish into, a new one-element
        // list is returned; any list held in schedulesLiveData is left out of it.
        if (schedule == null || schedulesLiveData == null) {
            // Random 9-character schedule id
            val abc = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            val rand = Random()
            val sb = StringBuilder()
            for (i in 0 until 9) {
                // nextInt(62) spans exactly the 62 characters of abc.
                sb.append(abc[rand.nextInt(62)])
            }

            schedules = listOf(*
                arrayOf(
                    UiSchedule(
                        sceneId = sb.toString(),
                        name = scheduleName,
                        rules = startAndEndFilteredRules,
                        active = true,
                        solsalixId = device?.solsaLixNo,
                        automationSceneId = automation?.sceneId,
                        uid = device?.uid,
                        idx = device?.idx,
                        type = scheduleId
                    )
                )
            )
        }

        return schedules
    }
}
