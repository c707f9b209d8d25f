/*
 * Models a scene-based policy read from JSON with Moshi. A Policy holds Scenes, each Scene holds
 * Rules, and each Rule pairs Conditions (an X status, a Y value and an op string) with Actions (an
 * Fx setting plus a free-form Y map). The @Json strings set the exact wire keys, including the
 * upper-case X, Y and Fx. Every property has a default, which a Kotlin-aware Moshi adapter can use
 * for keys the JSON leaves out.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class Policy(
    @Json(name = "scenes") val scenes: List<Scene> = emptyList(),
    @Json(name = "version") val version: String = "",
    @Json(name = "name") val name: String = ""
) {
    /**
     * Scene-level conditions are typed as List<Any?>, so Moshi yields raw maps, lists and
     * primitives here rather than Condition objects.
     */
    data class Scene(
        @Json(name = "name") val name: String = "",
        @Json(name = "icon") val icon: String = "",
        @Json(name = "rules") val rules: List<Rule> = emptyList(),
        @Json(name = "description") val description: String = "",
        @Json(name = "conditions") val conditions: List<Any?> = emptyList(),
        @Json(name = "scene_id") val sceneId: String = "",
        @Json(name = "active") val active: Int = 0
    ) {
        /**
         * The type property defaults to 1, not 0 like the other integer codes, so a rule with no
         * type key reads as type 1.
         */
        data class Rule(
            @Json(name = "actions") val actions: List<Action> = emptyList(),
            @Json(name = "act_scope") val actScope: ActScope = ActScope(),
            @Json(name = "cond_scope") val condScope: CondScope = CondScope(),
            @Json(name = "conditions") val conditions: List<Condition> = emptyList(),
            @Json(name = "type") val type: Int = 1,
            @Json(name = "group_id") val groupId: Int = 0
        ) {
            /**
             * Device lists allow null entries, so code reading them must handle nulls inside the
             * list.
             */
            data class CondScope(@Json(name = "devices") val devices: List<String?> = emptyList())
            data class ActScope(@Json(name = "devices") val devices: List<String?> = emptyList())
            data class Condition(
                @Json(name = "Y") val y: Y = Y(),
                @Json(name = "X") val x: X = X(),
                @Json(name = "op") val op: String = ""
            ) {
                data class Y(@Json(name = "value") val value: Int = 0)
                data class X(
                    @Json(name = "status") val status: Status = Status()
                ) {
                    data class Status(
                        @Json(name = "type") val type: Int = 0,
                        @Json(name = "uid") val uid: Int = 0,
                        @Json(name = "idx") val idx: Int = 0
                    )
                }
            }
            /**
             * Action's Y is an open Map<String, Any?>, unlike Condition's typed Y, so with Moshi's
             * default handling any JSON numbers in it arrive as Double.
             */
            data class Action(
                @Json(name = "Y") val y: Map<String, Any?> = emptyMap(),
                @Json(name = "Fx") val fx: Fx = Fx()
            ) {
                data class Fx(
                    @Json(name = "setting") val setting: Setting = Setting()
                ) {
                    /**
                     * Setting has the same type, uid and idx layout as Status, but the two are
                     * separate classes and cannot be used in place of each other.
                     */
                    data class Setting(
                        @Json(name = "type") val type: Int = 0,
                        @Json(name = "uid") val uid: Int = 0,
                        @Json(name = "idx") val idx: Int = 0
                    )
                }
            }
        }
    }
}
