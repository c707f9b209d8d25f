/*
 * One event function: a typed value with its operator, an editable flag and a nullable unit.
 */
package app.device.query

import com.drarano.unify.model.UiAutomation

data class EventFunction(
    val type: Int,
    val value: Int,
    val operator: UiAutomation.Event.Operator,
    val isEditable: Boolean,
    val unit: String?
)
