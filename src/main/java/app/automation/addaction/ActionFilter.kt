package app.automation.addaction

import com.drarano.unify.model.UiDevice

/**
 * Mode 0 matches a [UiDevice] belonging to the target's device; any other mode matches
 * an [AddActionFunction] with the same action type on the same device.
 */
class ActionFilter(
    private val target: AddActionFunction,
    private val mode: Int
) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return when (mode) {
            0 -> {
                // Any other argument, including null, makes this cast throw.
                with(p1 as UiDevice) {
                    this.solsaLixNo == target.solsaLixId &&
                            this.uid == target.uid &&
                            this.idx == target.idx
                }
            }
            else -> {
                (p1 as Action).run {
                    // Other actions yield false rather than throwing; the device matches by mac
                    // here, not solsaLixId.
                    this is AddActionFunction &&
                            this.actionType == target.actionType &&
                            this.mac == target.mac &&
                            this.uid == target.uid &&
                            this.idx == target.idx
                }
            }
        }
    }
}
