/*
 * One condition of an automation event: a type and value with an operator, an optional unit, and
 * whether it may be edited.
 */
package app.automation4

import com.drarano.unify.model.UiAutomation

data class EventFunction(
  val type: Int,
  val value: Int,
  val operator: UiAutomation.Event.Operator,
  val isEditable :Boolean,
  val unit: String?,
)
