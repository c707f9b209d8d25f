/*
 * Converts between the account setting's one-tap functions and UI scenes, in both directions.
 * fromOneTap builds one scene per function, converting nested automation and action lists through
 * the private and public helpers. It then appends placeholder HOME, AWAY and SLEEP scenes, keeps
 * the first scene of each type, and can optionally expand automation ids through a mapping table.
 * toOneTap writes scenes back, using toAutomationItem and toAction for the nested lists.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.model.AccountInfo
import app.media.AppUtils.orDefault
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

/***
 * Scene shown in the UI
 *
 * @property name home /Away /sleep
 */
data class UiScene(
    val name: String = "",
    val type: SceneType = SceneType.HOME,
    var automationList: List<SceneAutomation> = listOf(),
    var deviceList: List<SceneDevice> = listOf(),
    var isActive: Boolean = false,
    var lastExecuteTime: Date? = null,
) {
    data class SceneAutomation(val sceneId: String, var action: Int)

    /**
     * Each Action field is copied by position in fromAction and back by name in toAction, so the
     * two must stay in step; action may be null.
     */
    data class SceneDevice(
        val solsaLixId: String,
        val uid: Int,
        val idx: Int,
        val type: Int,
        var action: Int? = 0
    )

    companion object {
        /**
         * Keeps input order; an empty list yields an empty list.
         */
        fun fromAutomationItem(automation: List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction.AutomationItem>): List<SceneAutomation> {
            val result: ArrayList<SceneAutomation> = arrayListOf()
            automation.forEach {
                result.add(
                    SceneAutomation(
                        sceneId = it.sceneId,
                        action = it.action,
                    )
                )
            }
            return result
        }

        private fun fromAction(action: List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction.Action>): List<SceneDevice> {
            val result: ArrayList<SceneDevice> = arrayListOf()
                action.forEach {
                    result.add(
                        SceneDevice(
                            it.mydlinkno,
                            it.uid,
                            it.idx,
                            it.type,
                            it.action
                        )
                    )
                }
            return result
        }

        /**
         * Returns at most one scene per SceneType, so normally three, with automation ids
         * optionally rewritten through automationMappingTable.
         */
        fun fromOneTap(
            oneTap: List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>,
            automationMappingTable: Map<String, List<String>>? = null
        ): List<UiScene> {
            val result: ArrayList<UiScene> = arrayListOf()

            result.addAll(oneTap.map { function ->
                val sceneType = when (function.name) {
                    SceneType.HOME.value -> SceneType.HOME
                    SceneType.AWAY.value -> SceneType.AWAY
                    SceneType.SLEEP.value -> SceneType.SLEEP
                    else -> SceneType.HOME
                }
                // The timestamp is read as epoch milliseconds, the same unit toOneTap writes back
                // through Date.time.
                UiScene(
                    function.name,
                    sceneType,
                    fromAutomationItem(function.automation),
                    fromAction(function.action),
                    function.isActive,
                    function.lastExecuteTimestamp?.let { Date(it.toLong()) }
                )
            })

            // Placeholders are added only when no scene has the exact name, and they go to the end
            // of the list, so an earlier scene of the same type still wins.
            if (result.none { it.name == SceneType.HOME.value }) {
                result.add(UiScene(SceneType.HOME.value, SceneType.HOME))
            }
            if (result.none { it.name == SceneType.AWAY.value }) {
                result.add(UiScene(SceneType.AWAY.value, SceneType.AWAY))
            }
            if (result.none { it.name == SceneType.SLEEP.value }) {
                result.add(UiScene(SceneType.SLEEP.value, SceneType.SLEEP))
            }

            // filter by type
            val resultSceneType = HashSet<SceneType>()
            // HashSet.add is true only for a type's first appearance, so the first scene per type
            // survives; e.g. an unmatched name listed before the HOME function keeps that
            // HOME-typed scene and drops the real one.
            val filtered = result.filter { it.type.let { type -> resultSceneType.add(type) } }

            // Without a table the ids stay unchanged, which toUiScene relies on; with one, an
            // automation whose id maps to two ids becomes two entries sharing its action, and an
            // id absent from the table is dropped.
            if (automationMappingTable == null) {
                return filtered
            }

            // fill in automation data, duplicate on 1 to N mapping
            return filtered.map { scene ->
                scene.copy(
                    automationList = scene.automationList.flatMap { automation ->
                        automationMappingTable[automation.sceneId]?.map { id ->
                            SceneAutomation(
                                sceneId = id,
                                action = automation.action,
                            )
                        } ?: arrayListOf()
                    }
                )
            }
        }

        fun toAutomationItem(sceneAutomation: List<SceneAutomation>)
            :List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction.AutomationItem> {
            // The first AutomationItem argument is always an empty string; order is kept.
            return sceneAutomation.map { automation ->
                AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction.AutomationItem(
                    "",
                    automation.sceneId.orDefault { "" },
                    automation.action
                )
            }
        }

        fun toAction(sceneDevice: List<SceneDevice>)
            :List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction.Action> {
            return sceneDevice.map { device ->
                AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction.Action(
                    mydlinkno = device.solsaLixId,
                    uid = device.uid,
                    idx = device.idx,
                    type = device.type,
                    action = device.action
                )
            }
        }

        /**
         * Passes no mapping table, so automation ids come through as stored.
         */
        fun toUiScene(oneTap: List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>): List<UiScene> {
            return fromOneTap(oneTap)
        }

        fun toOneTap(uiScene: List<UiScene>): List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction> {
            var settingMode = false
            // True when every scene has no automations and no devices, including an empty list;
            // then every function is written inactive with no timestamp.
            if (uiScene.all { scene -> scene.automationList.isEmpty() && scene.deviceList.isEmpty() }) {
                settingMode = true
            }

            return uiScene.map { scene ->
                AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction(
                    automation = toAutomationItem(scene.automationList),
                    name = scene.name,
                    action = toAction(scene.deviceList),
                    isActive = if (settingMode) false else scene.isActive,
                    lastExecuteTimestamp = if (settingMode) null else scene.lastExecuteTime?.time
                )
            }
        }
    }
}
