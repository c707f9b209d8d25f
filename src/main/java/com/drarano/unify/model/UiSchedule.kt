/*
 * Converts schedules between the UI model and the repository's Schedule of scenes and rules, in
 * both directions. Writing runs toSchedule → toScene → toRules, which turns each UiRule into an
 * adjacent start rule (type 2) and end rule (type 3) that share one scope and one fx setting.
 * Reading runs through fromSchedule: it splits scenes into groups by scope and setting, and it
 * rebuilds UiRules from start/end pairs in toUiRule. It then expands automation mappings, folds
 * every entry for a device whose model contains "245" into one carrier, and reports and drops
 * duplicates. toScene later flattens a carrier's workaroundRule list back into one scene.
 */
package com.drarano.unify.model

import app.media.AppUtils
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.utils.containBy
import java.io.Serializable

/**
 * A non-empty workaroundRule marks this entry as a carrier for a "245" device. Its own rules are
 * ignored when writing, and each held schedule supplies the rules.
 */
data class UiSchedule(
        val sceneId: String,
        var name: String = "",
        var rules: List<UiRule>,
        var active: Boolean,
        var solsalixId: String?,
        var automationSceneId: String?,
        var uid: Int?,
        var idx: Int?,
        var type: Int?,
        var workaroundRule: MutableList<UiSchedule> = mutableListOf()) {
    /**
     * The dates are lists of strings. fromSchedule sorts rules by joining the four fields as text.
     */
    data class UiRule(
            val startTime: String,
            val endTime: String,
            var startDate: List<String>,
            var endDate: List<String>
    ) : Serializable

    companion object {
        /**
         * A null list yields null. Otherwise every schedule becomes a scene inside one Schedule.
         */
        fun toSchedule(uiScheduleList: List<UiSchedule>?): Schedule? {
            if (uiScheduleList == null) {
                return null
            }
            return Schedule(
                    toScene(uiScheduleList),
                    ""
            )
        }


        fun toSchedule(uiSchedule: UiSchedule): Schedule {
            return Schedule(
                    toScene(listOf(uiSchedule)),
                    ""
            )
        }

        /**
         * A non-null automationMappingTable changes how scene ids are made and filters the result.
         * forMigration puts active scenes first. duplicateDetector receives every entry whose
         * sceneId is shared with another entry.
         */
        fun fromSchedule(schedule: Schedule
                         , automationMappingTable: Map<String, List<String>>? = null
                         , forMigration: Boolean = false
                         , deviceList: List<DeviceInfo>
                         , duplicateDetector: ((List<UiSchedule>) -> Unit) ?= null): List<UiSchedule> {
            val scenesFlatten = ArrayList<Schedule.Scene>()
            // Rules are grouped by scope text plus the uid and idx of their first action, so every
            // rule needs at least one action. Only groups with a start or end rule are kept. When
            // a mapping table is given, a second group from the same scene gets a random id.
            // Without a table, all groups of a scene keep its id and are reported later as
            // duplicates.
            schedule.scenes.forEach { scene ->
                scene.rules
                        .groupBy { rule -> "${rule.actScope}${rule.actions[0].fx?.setting?.uid}${rule.actions[0].fx?.setting?.idx}" }
                        .values.filter { it.any { r -> r.type == 2 || r.type == 3 } }
                        .forEach { ruleForSingleUi ->
                    scenesFlatten.add(scene.copy(rules = ruleForSingleUi, sceneId = if (automationMappingTable != null && scenesFlatten.containBy { it?.sceneId == scene.sceneId }) AppUtils.generateRandomString() else scene.sceneId))
                }
            }
            if (forMigration && scenesFlatten.size > 1) {
                // Sorting with s2 before s1 puts active 1 ahead of 0. The sort is stable, so order
                // within each state is kept.
                scenesFlatten.sortWith { s1, s2 -> s2.active.compareTo(s1.active) }
            }

            val result = ArrayList<UiSchedule>()

            // All rules in a group share the key, so the scope, uid and idx are read from the
            // first rule. Rules are ordered as text, for example "08:00"+"09:00"+"[Mon]"+"[Mon]".
            result.addAll(scenesFlatten
                    .map { scene ->
                        UiSchedule(
                                sceneId = scene.sceneId,
                                name = scene.name,
                                rules = toUiRule(scene).sortedWith { o1, o2 -> (o1.startTime + o1.endTime + o1.startDate + o1.endDate).compareTo(o2.startTime + o2.endTime + o2.startDate + o2.endDate) },
                                active = scene.active != 0,
                                solsalixId = scene.rules[0].actScope.devices?.get(0),
                                automationSceneId = scene.rules[0].actScope.policies?.get(0),
                                uid = scene.rules[0].actions[0].fx?.setting?.uid,
                                idx = scene.rules[0].actions[0].fx?.setting?.idx,
                                type = scene.rules[0].actions[0].fx?.setting?.type
                        )
                    }
            )

            val resultFiltered = ArrayList<UiSchedule>()

            // Only entries with a device id stay as they are. Each entry whose automationSceneId
            // is a key of the table gets one copy per mapped id, each with a new random sceneId.
            // Entries with no matching key produce no copies.
            if(automationMappingTable != null) {
                resultFiltered.addAll(result.filter { it.solsalixId.isNullOrEmpty().not() })
                val automationResult = ArrayList<UiSchedule>()
                result.toList().forEach {
                    automationMappingTable[it.automationSceneId]?.forEach { id ->
                        automationResult.add(it.copy(sceneId = AppUtils.generateRandomString(), automationSceneId = id))
                    }
                }
                resultFiltered.addAll(automationResult)
            }else{
                resultFiltered.addAll(result)
            }

            val resultWithRuleMergedFor245 = ArrayList<UiSchedule>()
            // The first entry for a "245" device becomes a carrier copy with empty rules, uid 0
            // and idx 0, and it holds the original. Later entries for the same device are added to
            // that carrier's list, so the carrier stays at the first entry's position.
            resultFiltered.forEach { uiSchedule ->
                if(deviceList.find { it.solsalix_id == uiSchedule.solsalixId }?.deviceModel?.contains("245") == true){
                    //Merge rule
                    resultWithRuleMergedFor245.find { it.solsalixId == uiSchedule.solsalixId }?.workaroundRule?.add(uiSchedule)?:kotlin.run { resultWithRuleMergedFor245.add(uiSchedule.copy(rules = listOf(),uid = 0,idx = 0, workaroundRule = mutableListOf(uiSchedule))) }
                }else{
                    resultWithRuleMergedFor245.add(uiSchedule)
                }
            }

            // Every entry whose sceneId appears more than once is collected. The detector is
            // called only once, and only if something was found.
            val resultToChecDup = resultWithRuleMergedFor245
                .groupBy { it.sceneId }
                .filterValues { it.size > 1 }
            val resultToRemoveDup = ArrayList<UiSchedule>()
            resultToChecDup.forEach {
                resultToRemoveDup.addAll(it.value)
            }
            if(resultToRemoveDup.isNotEmpty()){
                duplicateDetector?.invoke(resultToRemoveDup)
            }

            val toDup = HashSet<String>()
            val resultNoDup = ArrayList<UiSchedule>()
            // The first entry wins for each key made of ids, uid, idx and the rules' text. UiRule
            // is a data class, so equal rules give equal text. Entries that share a sceneId but
            // differ elsewhere are reported but kept.
            resultWithRuleMergedFor245.forEach { uiSchedule ->
                if(toDup.add("${uiSchedule.sceneId}${uiSchedule.automationSceneId}${uiSchedule.solsalixId}${uiSchedule.uid}${uiSchedule.idx}${uiSchedule.rules}")){
                    resultNoDup.add(uiSchedule)
                }
            }

            return resultNoDup

        }

        /**
         * A null id becomes a null list, not an empty one.
         */
        private fun toActScope(uiSchedule: UiSchedule): Schedule.Scene.Rule.ActScope = Schedule.Scene.Rule.ActScope(uiSchedule.solsalixId?.let { listOf(it) }, uiSchedule.automationSceneId?.let { listOf(it) })

        private fun toActions(uiSchedule: UiSchedule, value: Schedule.Scene.Rule.Y): List<Schedule.Scene.Rule.Action> {
            val result = ArrayList<Schedule.Scene.Rule.Action>()
            result.add(Schedule.Scene.Rule.Action(toFx(uiSchedule), value))
            return result
        }

        /**
         * The end time is matched with "eq" and the end dates with "in". The "date" and "time"
         * names are the ones toUiRule reads back.
         */
        private fun toEndConditions(uiRule: UiRule): List<Schedule.Scene.Rule.Condition> {
            val result = ArrayList<Schedule.Scene.Rule.Condition>()
            result.add(Schedule.Scene.Rule.Condition("in", "date", uiRule.endDate))
            result.add(Schedule.Scene.Rule.Condition("eq", "time", uiRule.endTime))
            return result
        }

        /**
         * A setting is only built when idx is set, and then uid and type may still be null.
         * Without idx the Fx carries null.
         */
        private fun toFx(uiSchedule: UiSchedule): Schedule.Scene.Rule.Action.Fx = Schedule.Scene.Rule.Action.Fx(
                uiSchedule.idx?.let { Schedule.Scene.Rule.Action.Fx.Setting(uiSchedule.uid, uiSchedule.type, uiSchedule.idx!!) }
        )

        /**
         * Each UiRule writes its start rule directly before its end rule, because toUiRule only
         * pairs adjacent rules. The start rule takes value 1 and the end rule 0, and type 513
         * reverses this.
         */
        private fun toRules(uiSchedule: UiSchedule): List<Schedule.Scene.Rule> {
            val result = ArrayList<Schedule.Scene.Rule>()
            uiSchedule.rules.forEach { uiRule ->
                if(uiRule != null){
                    result.add(
                        Schedule.Scene.Rule(
                            toActScope(uiSchedule),
                            toStartConditions(uiRule),
                            type = 2,
                            actions = toActions(
                                uiSchedule,
                                if (uiSchedule.type == null || uiSchedule.type != 513) Schedule.Scene.Rule.Y(
                                    1
                                ) else Schedule.Scene.Rule.Y(0)
                            )
                        )
                    )
                    result.add(
                        Schedule.Scene.Rule(
                            toActScope(uiSchedule),
                            toEndConditions(uiRule),
                            type = 3,
                            actions = toActions(
                                uiSchedule,
                                if (uiSchedule.type == null || uiSchedule.type != 513) Schedule.Scene.Rule.Y(
                                    0
                                ) else Schedule.Scene.Rule.Y(
                                    1
                                )
                            )
                        )
                    )
                }
            }
            return result
        }

        /**
         * A carrier's scene takes the carrier's id, name and active flag. Its rules come from the
         * schedules it holds, joined in order. The held schedules' own ids, names and active flags
         * are not written.
         */
        private fun toScene(uiScheduleList: List<UiSchedule>): List<Schedule.Scene> {
            val result = ArrayList<Schedule.Scene>()
            uiScheduleList.forEach { uiSchedule ->
                //Handle special case for 245
                if(uiSchedule.workaroundRule.isNotEmpty()){
                    val ruleList = ArrayList<Schedule.Scene.Rule>()
                    uiSchedule.workaroundRule.forEach { uiSche ->
                        ruleList.addAll(toRules(uiSche))
                    }
                    result.add(
                        Schedule.Scene(
                            uiSchedule.sceneId,
                            uiSchedule.name,
                            rules = ruleList,
                            active = if (uiSchedule.active) 1 else 0
                        )
                    )
                }else{
                    //Normal case
                    result.add(
                        Schedule.Scene(
                            uiSchedule.sceneId,
                            uiSchedule.name,
                            rules = toRules(uiSchedule),
                            active = if (uiSchedule.active) 1 else 0
                        )
                    )
                }
            }

            return result
        }

        private fun toStartConditions(uiRule: UiRule): List<Schedule.Scene.Rule.Condition> {
            val result = ArrayList<Schedule.Scene.Rule.Condition>()
            result.add(Schedule.Scene.Rule.Condition("in", "date", uiRule.startDate))
            result.add(Schedule.Scene.Rule.Condition("eq", "time", uiRule.startTime))
            return result
        }

        /**
         * i moves forward by one per pass, so every adjacent pair is tested. For types [2,3,2,3],
         * the pairs (0,1) and (2,3) match and (1,2) is skipped, giving two UiRules. The loop stops
         * when ++i reaches the end.
         */
        private fun toUiRule(scenes: Schedule.Scene): List<UiRule> {
            val result = ArrayList<UiRule>()

            var i = 0
            val size = scenes.rules.size
            // Each adjacent pair (start rule of type 2, end rule of type 3) becomes one UiRule
            while (i < size){
                val startRule = scenes.rules.getOrNull(i) ?: break
                val endRule = scenes.rules.getOrNull(++i) ?: break
                if(startRule.type == 2 && endRule.type == 3){
                    // A missing "date" condition makes the cast of null throw, and then "day" is
                    // tried. If both are missing, the exception is not caught.
                    val date = try {
                        startRule.conditions?.find { it.x == "date" }?.y as List<String>
                    } catch (e: java.lang.Exception) {
                        startRule.conditions?.find { it.x == "day" }?.y as List<String>
                    }
                    // The time must be a String. If it is missing, the cast throws and this method
                    // fails.
                    val time = startRule.conditions?.find { it.x == "time" }?.y as String

                    val endDate = try {
                        endRule.conditions?.find { it.x == "date" }?.y as List<String>
                    } catch (e: java.lang.Exception) {
                        endRule.conditions?.find { it.x == "day" }?.y as List<String>
                    }
                    val endTime = endRule.conditions?.find { it.x == "time" }?.y as String

                    result.add(UiRule(time, endTime, date, endDate))
                }
            }

            return result
        }
    }
}
