package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every property has a default, so a Schedule and each nested class can be built with no
 * arguments.
 */
data class Schedule(
    @o_2(name = "scenes")
    val scenes: List<Scene> = listOf(),
    @o_2(name = "version")
    val version: String = ""
) {
    /**
     * Scene-level conditions are an untyped List<Any>, unlike Rule.conditions, which holds
     * Condition objects.
     */
    data class Scene(
        @o_2(name = "scene_id")
        val sceneId: String = "",
        @o_2(name = "name")
        val name: String = "",
        @o_2(name = "icon")
        val icon: String = "",
        @o_2(name = "description")
        val description: String = "",
        @o_2(name = "rules")
        val rules: List<Rule> = listOf(),
        @o_2(name = "conditions")
        val conditions: List<Any> = listOf(),
        @o_2(name = "active")
        val active: Int = 0
    ) {
        data class Rule(
            @o_2(name = "act_scope")
            val actScope: ActScope = ActScope(),
            @o_2(name = "conditions")
            val conditions: List<Condition> = listOf(),
            @o_2(name = "type")
            val type: Int = 0,
            @o_2(name = "actions")
            val actions: List<Action> = listOf()
        ) {
            /**
             * Unlike the other lists here, devices and policies default to null rather than empty,
             * and policies is a var that can be reassigned later.
             */
            data class ActScope(
                @o_2(name = "devices")
                val devices: List<String>? = null,
                @o_2(name = "policies")
                var policies: List<String>? = null
            )

            /**
             * y is typed Any, so it may hold something other than a Y; only its default is a Y.
             */
            data class Condition(
                @o_2(name = "op")
                val op: String = "",
                @o_2(name = "X")
                val x: String = "",
                @o_2(name = "Y")
                val y: Any = Y()
            )

            /**
             * fx may be null, but y is never null and defaults to a Y holding 0.
             */
            data class Action(
                @o_2(name = "Fx")
                val fx: Fx? = null,
                @o_2(name = "Y")
                val y: Y = Y()
            ) {
                data class Fx(
                    @o_2(name = "setting")
                    val setting: Setting? = null
                ) {
                    data class Setting(
                        @o_2(name = "uid")
                        val uid: Int? = null,
                        @o_2(name = "type")
                        val type: Int? = null,
                        @o_2(name = "idx")
                        val idx: Int? = null
                    )
                }
            }

            data class Y(
                @o_2(name = "value")
                val value: Any = 0
            )
        }
    }
}
