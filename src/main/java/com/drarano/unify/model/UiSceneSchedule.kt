/*
 * Converts between the repository's Schedule and a UI model that holds a weekday and a weekend
 * start/end time as seconds into the day. from() picks the first stored scene with a rule of type
 * 4 or 5 and reads its times by rule position, falling back to 23:00 and 07:00. toSchedule() goes
 * the other way: it writes four rules per device and per automation scene, always in the order
 * weekday start, weekday end, weekend start, weekend end. That is the same order from() relies on
 * when it reads rules 0 to 3. update() returns a copy in which only the non-null arguments replace
 * fields.
 */
package com.drarano.unify.model

import app.media.AppUtils
import com.drarano.uaprepository.model.Schedule
import java.util.concurrent.TimeUnit

/**
 * Scene schedule with separate weekday and weekend execution times for
 * [devices] and [automationScenes].
 */
data class UiSceneSchedule(
    val isActive: Boolean,
    val sceneId: String,
    val devices: List<UiScene.SceneDevice>,
    val automationScenes: List<UiScene.SceneAutomation>,
    val weekdayTime: ExecuteTime,
    val weekendTime: ExecuteTime,
) {

    /**
     * Holds the factory that reads a stored Schedule into this model, plus the "hour:minute"
     * parser it uses.
     */
    companion object {

        /**
         * 23 hours becomes 82800 seconds. It is used for a start time that is missing or cannot be
         * parsed.
         */
        private const val DEFAULT_START_TIME_HOUR = 23L
        /**
         * 7 hours becomes 25200 seconds. It is used for an end time that is missing or cannot be
         * parsed.
         */
        private const val DEFAULT_END_TIME_HOUR = 7L

        /**
         * The scene argument supplies only the device and automation lists. All times, the active
         * flag and the id come from the schedule.
         */
        fun from(
            scene: UiScene?,
            schedule: Schedule
        ): UiSceneSchedule {
            // Only the first scene with at least one type 4 or type 5 rule is used. If there is
            // none, every time takes its default, isActive is false and a random sceneId is
            // generated.
            val scheduleScene = schedule.scenes.find { it.rules.any { rule -> rule.type == 4 || rule.type == 5 } }

            // Times are read by position. Rule 0 must be the weekday start and rule 1 the weekday
            // end, matching the order toSchedule() writes. With several devices, only the first
            // device's (or else the first automation's) four rules decide the times.
            val weekdayScheduleStartTime = scheduleScene?.rules?.get(0)?.conditions?.find { it.x == "time" }?.y?.toString()?.toSecondInDay()
                ?: TimeUnit.HOURS.toSeconds(DEFAULT_START_TIME_HOUR).toInt()
            val weekdayScheduleEndTime = scheduleScene?.rules?.get(1)?.conditions?.find { it.x == "time" }?.y?.toString()?.toSecondInDay()
                ?: TimeUnit.HOURS.toSeconds(DEFAULT_END_TIME_HOUR).toInt()
            // The start is passed before the end, so with no stored scene this gives 82800 to
            // 25200.
            val weekdaySchedule = ExecuteTime(weekdayScheduleStartTime, weekdayScheduleEndTime)

            // Rules 2 and 3 hold the weekend start and end. They fall back to the same 23:00 and
            // 07:00 defaults as the weekday pair.
            val weekendScheduleStartTime = scheduleScene?.rules?.get(2)?.conditions?.find { it.x == "time" }?.y?.toString()?.toSecondInDay()
                ?: TimeUnit.HOURS.toSeconds(DEFAULT_START_TIME_HOUR).toInt()
            val weekendScheduleEndTime = scheduleScene?.rules?.get(3)?.conditions?.find { it.x == "time" }?.y?.toString()?.toSecondInDay()
                ?: TimeUnit.HOURS.toSeconds(DEFAULT_END_TIME_HOUR).toInt()
            val weekendTime = ExecuteTime(weekendScheduleStartTime, weekendScheduleEndTime)

            // Only an active value equal to 1 marks the schedule active. A missing scene or any
            // other value gives false.
            return UiSceneSchedule(
                isActive = scheduleScene?.active?.toInt() == 1,
                sceneId = scheduleScene?.sceneId ?: AppUtils.generateRandomString(),
                devices = scene?.deviceList.orEmpty(),
                automationScenes = scene?.automationList.orEmpty(),
                weekdayTime = weekdaySchedule,
                weekendTime = weekendTime,
            )
        }

        /**
         * Turns an "hour:minute" string into seconds since midnight, or returns null so that the
         * caller's default applies.
         */
        private fun String?.toSecondInDay(): Int? {
            if (this == null) return null

            // Only the first two colon-separated parts are used. Any later part, such as seconds,
            // is ignored.
            val values = this.split(":")
            // A non-numeric hour or minute returns null instead of throwing, so the caller uses
            // its default.
            val hour = values[0].toIntOrNull() ?: return null
            val minute = values[1].toIntOrNull() ?: return null

            // For example, "07:30" gives 7 * 3600 + 30 * 60 = 27000.
            return hour * 3600 + minute * 60
        }
    }

    /**
     * Builds four rules for every device and every automation scene:
     * weekday start, weekday end, weekend start and weekend end. */
    fun toSchedule(): Schedule {
        // Device rules go in first and automation rules after them. Because from() reads rules 0
        // to 3 by index, this order decides which entry's times are read back.
        val rules = mutableListOf<Schedule.Scene.Rule>()

        // Scene devices
        rules += devices.map { device ->
            val actAnytime = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    devices = listOf(device.solsaLixId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        if (weekdayTime.isCrossDay()) ExecuteTime.crossDayWeekDayList else ExecuteTime.normalWeekDayList,
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekdayTime.startSecondInDay),
                    ),
                ),
                type = 4,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(
                            setting = Schedule.Scene.Rule.Action.Fx.Setting(
                                uid = device.uid,
                                type = device.type,
                                idx = device.idx,
                            ),
                        ),
                        Schedule.Scene.Rule.Y(
                            value = device.action ?: 1,
                        ),
                    ),
                ),
            )

            // The weekday end rule always uses the fixed Monday to Friday list. Only the start
            // rule switches lists on isCrossDay(). It writes the opposite of the start value:
            // action 1 gives 0, and action 0 gives 1.
            val deactivateWeekday = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    devices = listOf(device.solsaLixId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        listOf("MON", "TUE", "WED", "THU", "FRI"),
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekdayTime.endSecondInDay),
                    ),
                ),
                type = 5,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(
                            setting = Schedule.Scene.Rule.Action.Fx.Setting(
                                uid = device.uid,
                                type = device.type,
                                idx = device.idx,
                            ),
                        ),
                        Schedule.Scene.Rule.Y(
                            value = if (device.action == 1) 0 else 1,
                        ),
                    ),
                ),
            )

            // The weekend start rule picks between the cross-day and the normal weekend list using
            // weekendTime.isCrossDay(). It is independent of the weekday choice.
            val activateWeekend = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    devices = listOf(device.solsaLixId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        if (weekendTime.isCrossDay()) ExecuteTime.crossDayWeekendList else ExecuteTime.normalWeekendList,
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekendTime.startSecondInDay),
                    ),
                ),
                type = 4,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(
                            setting = Schedule.Scene.Rule.Action.Fx.Setting(
                                uid = device.uid,
                                type = device.type,
                                idx = device.idx,
                            ),
                        ),
                        Schedule.Scene.Rule.Y(
                            value = device.action ?: 1,
                        ),
                    ),
                ),
            )

            // The weekend end rule is limited to SAT and SUN whatever the cross-day state. Its
            // device value is inverted in the same way as the weekday end rule.
            val deactivateWeekend = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    devices = listOf(device.solsaLixId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        listOf("SAT", "SUN"),
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekendTime.endSecondInDay),
                    ),
                ),
                type = 5,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(
                            setting = Schedule.Scene.Rule.Action.Fx.Setting(
                                uid = device.uid,
                                type = device.type,
                                idx = device.idx,
                            ),
                        ),
                        Schedule.Scene.Rule.Y(
                            value = if (device.action == 1) 0 else 1,
                        ),
                    ),
                ),
            )

            // Each device adds exactly four rules in this fixed order. flatten() joins them, so
            // two devices give eight rules in the sequence start, end, start, end, and so on.
            listOf(actAnytime, deactivateWeekday, activateWeekend, deactivateWeekend)
        }.flatten()

        // Automation scene
        rules += automationScenes.map { automation ->
            val actAnytime = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    policies = listOf(automation.sceneId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        if (weekdayTime.isCrossDay()) ExecuteTime.crossDayWeekDayList else ExecuteTime.normalWeekDayList,
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekdayTime.startSecondInDay),
                    ),
                ),
                type = 4,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(),
                        Schedule.Scene.Rule.Y(
                            value = automation.action,
                        ),
                    ),
                ),
            )

            // Unlike device rules, an automation's end rule sends the same action value as its
            // start rule. Only the rule type (5 instead of 4) and the time separate them. The
            // scope is the automation's sceneId as a policy, not a device.
            val deactivateWeekday = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    policies = listOf(automation.sceneId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        listOf("MON", "TUE", "WED", "THU", "FRI"),
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekdayTime.endSecondInDay),
                    ),
                ),
                type = 5,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(),
                        Schedule.Scene.Rule.Y(
                            value = automation.action,
                        ),
                    ),
                ),
            )

            // Weekend start for an automation. It uses the same list choice as for devices and an
            // empty Fx, because a policy scope carries no uid, type or idx setting.
            val activateWeekend = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    policies = listOf(automation.sceneId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        if (weekendTime.isCrossDay()) ExecuteTime.crossDayWeekendList else ExecuteTime.normalWeekendList,
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekendTime.startSecondInDay),
                    ),
                ),
                type = 4,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(),
                        Schedule.Scene.Rule.Y(
                            value = automation.action,
                        ),
                    ),
                ),
            )

            // Weekend end for an automation. It again sends the unchanged automation.action with
            // the fixed SAT and SUN list.
            val deactivateWeekend = Schedule.Scene.Rule(
                actScope = Schedule.Scene.Rule.ActScope(
                    policies = listOf(automation.sceneId),
                ),
                conditions = listOf(
                    Schedule.Scene.Rule.Condition(
                        ("in"),
                        ("date"),
                        listOf("SAT", "SUN"),
                    ),
                    Schedule.Scene.Rule.Condition(
                        ("eq"),
                        ("time"),
                        AppUtils.formatTimeValue(weekendTime.endSecondInDay),
                    ),
                ),
                type = 5,
                actions = listOf(
                    Schedule.Scene.Rule.Action(
                        Schedule.Scene.Rule.Action.Fx(),
                        Schedule.Scene.Rule.Y(
                            value = automation.action,
                        ),
                    ),
                ),
            )

            // Keeps the same four-rule order as devices, so every entry's block lines up with the
            // indices from() reads.
            listOf(actAnytime, deactivateWeekday, activateWeekend, deactivateWeekend)
        }.flatten()

        // All rules go into one scene under this model's sceneId. That is either the stored id or
        // the random one from from(), so saving the result keeps that id. The isActive flag is not
        // written here.
        return Schedule(
            scenes = listOf(
                Schedule.Scene(
                    sceneId = sceneId,
                    name = "BedTime?",
                    icon = "BedTime?",
                    catId = "Bedtime?",
                    rules = rules,
                ),
            ),
            mtype = "",
        )
    }

    /**
     * A null argument means "keep the current value", so a field cannot be cleared through this
     * method. isActive and sceneId cannot be changed here; they stay as they are in the copy.
     */
    fun update(
        devices: List<UiScene.SceneDevice>? = null,
        automationScenes: List<UiScene.SceneAutomation>? = null,
        weekdayTime: ExecuteTime? = null,
        weekendTime: ExecuteTime? = null,
    ) = copy(
        devices = devices ?: this.devices,
        automationScenes = automationScenes ?: this.automationScenes,
        weekdayTime = weekdayTime ?: this.weekdayTime,
        weekendTime = weekendTime ?: this.weekendTime,
    )
}
