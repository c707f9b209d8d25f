/*
 * A condition row of a device: its event id, threshold value, operator, unit, allowed min and max,
 * and a mutable checked flag that isChecked reads and uncheck clears.
 */
package app.automation.addevent

import com.drarano.unify.model.UiAutomation

data class AddEventFunction(
    val eventId: Int,
    override var isCheck: Boolean,
    var value: Int,
    var operator: UiAutomation.Event.Operator,
    val isEditable: Boolean,
    val unit: String?,
    override val viewType: Int,
    override val mac: String,
    override val uid: Int,
    override val idx: Int,
    val hwVersion: String,
    val max: Int,
    val min: Int
) : AddEventItem() {
    override val isChecked: Boolean get() = isCheck
    override fun uncheck() { this.isCheck = false }

    // The names MeltaNoLambda reads a trigger condition by.
    val isTrigger get() = isCheck
    val editable get() = isEditable
}
