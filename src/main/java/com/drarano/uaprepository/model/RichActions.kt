/*
 * Models groups of rich actions, where each RichActions pairs an action id with per-model lists of
 * action code strings. Fields marked with the ActionToActionType qualifier use ActionAdapter,
 * which converts between those code strings and the Action enum. The companion builds the same
 * structure from an untyped nested map. In that map, outer keys become action ids and inner keys
 * become model names.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.ToJson
import java.io.Serializable

data class RichActions(
    @Json(name = "actionId")
    val actionId: String = "",
    @Json(name = "modelList")
    val modelList: List<RichAction> = emptyList()
) : Serializable {
    data class RichAction(
        @Json(name = "model")
        val model: String = "",
        @Json(name = "actions")
        val actions: List<String> = emptyList()
    ) : Serializable {
        enum class Action(val value: String) {
            LiveView("action001"),
            SirenOff("action002"),
            CallContact("action003")
        }
    }

    @JsonQualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ActionToActionType

    class ActionAdapter {
        @FromJson
        @ActionToActionType
        fun fromJson(value: List<String>): List<RichAction.Action> {
            // Codes other than action001 and action003 decode to SirenOff, and this includes
            // action002 and any unknown string.
            return value.map {
                when (it) {
                    "action001" -> RichAction.Action.LiveView
                    "action003" -> RichAction.Action.CallContact
                    else -> RichAction.Action.SirenOff
                }
            }
        }

        @ToJson
        fun toJson(@ActionToActionType value: List<RichAction.Action>): List<String> {
            return value.map {
                // The first two branches handle LiveView and SirenOff, so the else branch maps
                // only CallContact, to action003.
                when (it) {
                    RichAction.Action.LiveView -> "action001"
                    RichAction.Action.SirenOff -> "action002"
                    else -> "action003"
                }
            }
        }
    }


    companion object {
        /**
         * Turns one model map into RichAction entries: each key becomes the model name, and its
         * value should be an ArrayList of strings.
         */
        private fun fromRichAction(objModel: HashMap<String, Any>): List<RichAction> {
            val items = mutableListOf<RichAction>()
            objModel.entries.forEach {
                val actions = mutableListOf<String>()
                // Entries whose value is not an ArrayList are skipped; a non-string element throws
                // ClassCastException.
                if (it.value is ArrayList<*>) {
                    for (element in (it.value as ArrayList<*>)) {
                        actions.add(element as String)
                    }
                    items.add(RichAction(it.key, actions))
                }
            }

            return items
        }

        /**
         * Each outer entry becomes one RichActions in the map's iteration order. A value that is
         * not a HashMap makes the cast throw ClassCastException.
         */
        fun fromRichActions(objRichActions: HashMap<String, Any>): List<RichActions> {
            val items = mutableListOf<RichActions>()

            objRichActions.entries.map {
                items.add(
                    RichActions(
                        actionId = it.key,
                        modelList = fromRichAction(it.value as HashMap<String, Any>)
                    )
                )
            }

            return items
        }
    }
}
