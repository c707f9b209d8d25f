package com.drarano.uaprepository.model

import json.FieldName

data class Policy(
    @field:FieldName(name = "scenes") val scenes: List<Scene> = emptyList(),
    @field:FieldName(name = "version") val version: String = "",
    @field:FieldName(name = "name") val name: String = ""
) {
    /**
     * Scene conditions are held as List<Any?>, unlike Rule conditions, so their entries are not
     * mapped to Condition.
     */
    data class Scene(
        @field:FieldName(name = "name") val name: String = "",
        @field:FieldName(name = "icon") val icon: String = "",
        @field:FieldName(name = "rules") val rules: List<Rule> = emptyList(),
        @field:FieldName(name = "description") val description: String = "",
        @field:FieldName(name = "conditions") val conditions: List<Any?> = emptyList(),
        @field:FieldName(name = "scene_id") val sceneId: String = "",
        @field:FieldName(name = "active") val active: Int = 0
    ) {
        /**
         * type defaults to 1, unlike the other Int fields here, which default to 0.
         */
        data class Rule(
            @field:FieldName(name = "actions") val actions: List<Action> = emptyList(),
            @field:FieldName(name = "act_scope") val actScope: ActScope = ActScope(),
            @field:FieldName(name = "cond_scope") val condScope: CondScope = CondScope(),
            @field:FieldName(name = "conditions") val conditions: List<Condition> = emptyList(),
            @field:FieldName(name = "type") val type: Int = 1,
            @field:FieldName(name = "group_id") val groupId: Int = 0
        ) {
            data class CondScope(@field:FieldName(name = "devices") val devices: List<String?> = emptyList())
            data class ActScope(@field:FieldName(name = "devices") val devices: List<String?> = emptyList())
            /**
             * The JSON keys "X" and "Y" are uppercase, so they differ from the Kotlin property
             * names only in case.
             */
            data class Condition(
                @field:FieldName(name = "Y") val y: Y = Y(),
                @field:FieldName(name = "X") val x: X = X(),
                @field:FieldName(name = "op") val op: String = ""
            ) {
                data class Y(@field:FieldName(name = "value") val value: Int = 0)
                data class X(
                    @field:FieldName(name = "status") val status: Status = Status()
                ) {
                    data class Status(
                        @field:FieldName(name = "type") val type: Int = 0,
                        @field:FieldName(name = "uid") val uid: Int = 0,
                        @field:FieldName(name = "idx") val idx: Int = 0
                    )
                }
            }
            /**
             * Y stays an untyped map while Fx is typed, so values under Y are not mapped to any
             * model class.
             */
            data class Action(
                @field:FieldName(name = "Y") val y: Map<String, Any?> = emptyMap(),
                @field:FieldName(name = "Fx") val fx: Fx = Fx()
            ) {
                data class Fx(
                    @field:FieldName(name = "setting") val setting: Setting = Setting()
                ) {
                    data class Setting(
                        @field:FieldName(name = "type") val type: Int = 0,
                        @field:FieldName(name = "uid") val uid: Int = 0,
                        @field:FieldName(name = "idx") val idx: Int = 0
                    )
                }
            }
        }
    }
}
