/*
 * Turns a one-argument result back into a change on the add-action screen, with the branch picked
 * by kind. Kind 0 selects the matching device, and kinds 1 and 2 store an AlarmSound's value in
 * the item. Any other kind stores the item's max or min, based on a ToggleState.
 */
package addaction

import app.dialog.AlarmSound

class ActionCallback(
    private val fragment: AddActionFragment,
    private val item: AddActionFunction,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                // The cast only checks the argument's type, and its value is not read. Any other
                // type throws ClassCastException.
                o as Boolean
                val deviceVm = fragment.getDeviceViewModel()
                // Only the first device matching the item on solsaLixNo, uid and idx is selected. A
                // null device list or no match does nothing.
                deviceVm.uiDevices.value?.firstOrNull { d -> d.solsaLixNo == item.solsaLixId && d.uid == item.uid && d.idx == item.idx }
                    ?.let { device ->
                        deviceVm.selectDevice(device, AnimationCallback(fragment, 1))
                    }
            }
            1 -> fragment.getAddActionViewModel()
                .replaceAction(item.copy(value = (o as AlarmSound).value))
            2 -> fragment.getAddActionViewModel()
                .replaceAction(item.copy(value = (o as AlarmSound).value))
            else -> {
                // When the state is On the item takes max, and 1 if max is null. Otherwise it
                // takes min, and 0 if min is null. For example, with max 100 and min null, On
                // stores 100 and any other state stores 0.
                val state = o as ToggleState
                fragment.getAddActionViewModel()
                    .replaceAction(item.copy(value = if (state == ToggleState.On) item.max ?: 1 else item.min ?: 0))
            }
        }
    }
}
