package app.schedule3

import app.binding.ItemListBinding

/**
 * Shows the name of the device a special schedule belongs to in the screen's title once the
 * device is read (kind 0 the special device schedule, 1 the special schedule); a failed read
 * (null) leaves the title as it is.
 */
class ScheduleDetailAction(private val binding: ItemListBinding, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(deviceName: Any?) {
        if (deviceName != null) binding.titleText.text = deviceName.toString()
    }
}

/** ScheduleDetailAction under the name the special device schedule builds it by. */
typealias BindingCallback = ScheduleDetailAction
