/*
 * Runs one item's action: kind 3 subscribes its device, and every other kind sends a command by
 * uid, idx and mac.
 */
package addaction

class DeviceActionCallback(
    private val fragment: AddActionFragment,
    private val item: AddActionFunction,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> AddActionFragment.subscribeDevice(fragment, item)
            else -> fragment.getAddActionViewModel().sendCommand(item.uid, item.idx, item.mac)
        }
    }
}
