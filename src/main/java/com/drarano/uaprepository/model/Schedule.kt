/*
 * Maps the JSON of a schedule onto nested data classes for Moshi. Scenes hold rules, and each rule
 * pairs a device or policy scope with conditions and actions. Each @Json annotation binds a
 * property to its wire key. Every property has a default, so any object can be built with no
 * arguments.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Schedule(
    @Json(name = "scenes")
    val scenes: List<Scene> = listOf(),
    @Json(name = "version")
    val version: String = "",
    @Json(name = "mtype")
    val mtype: String = ""
) {
    data class Scene(
        @Json(name = "scene_id")
        val sceneId: String = "",
        @Json(name = "name")
        val name: String = "",
        @Json(name = "icon")
        val icon: String = "",
        @Json(name = "cat_id")
        val catId: String = "",
        @Json(name = "description")
        val description: String = "",
        @Json(name = "rules")
        val rules: List<Rule> = listOf(),
        @Json(name = "conditions")
        val conditions: List<Any> = listOf(),
        @Json(name = "active")
        val active: Int = 0
    ) {
        data class Rule(
            @Json(name = "act_scope")
            val actScope: ActScope = ActScope(),
            @Json(name = "conditions")
            val conditions: List<Condition> = listOf(),
            @Json(name = "type")
            val type: Int = 0,
            @Json(name = "actions")
            val actions: List<Action> = listOf()
        ) {
            /**
             * Both lists are nullable and default to null, so an absent list stays distinct from
             * an empty one. Only policies is a var and can be reassigned after decoding.
             */
            data class ActScope(
                @Json(name = "devices")
                val devices: List<String>? = null,
                @Json(name = "policies")
                var policies: List<String>? = null
            )

            /**
             * Because y is typed Any, Moshi fills it with whatever the JSON holds, such as a map,
             * string, number or list. A Y instance appears only through the default.
             */
            data class Condition(
                @Json(name = "op")
                val op: String = "",
                @Json(name = "X")
                val x: String = "",
                @Json(name = "Y")
                val y: Any = Y()
            )

            data class Action(
                @Json(name = "Fx")
                val fx: Fx? = null,
                @Json(name = "Y")
                val y: Y = Y()
            ) {
                data class Fx(
                    @Json(name = "setting")
                    val setting: Setting? = null
                ) {
                    data class Setting(
                        @Json(name = "uid")
                        val uid: Int? = null,
                        @Json(name = "type")
                        val type: Int? = null,
                        @Json(name = "idx")
                        val idx: Int? = null
                    )
                }
            }

            /**
             * Because value is Any, generic decoding yields JSON numbers as Double, so the default
             * 0 and a decoded 0.0 are not equal.
             */
            data class Y(
                @Json(name = "value")
                val value: Any = 0
            )
        }
    }
}
