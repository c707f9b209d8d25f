/*
 * Holds one action row of the automation editor: the device's id, hardware version, uid and idx,
 * its functions, and a mutable delete flag, with value equality over all six.
 */
package app.automation5

import addaction.AddActionFunction

class ActionItem(
    val solsalixId: String,
    val hwVersion: String,
    val uid: Int,
    val idx: Int,
    var readyToDelete: Boolean,
    functions: ArrayList<AddActionFunction>
) {
    /**
     * The passed ArrayList is stored as is, not copied, so later changes made through the caller's
     * reference show through this list.
     */
    val functions: List<AddActionFunction> = functions

    // The names the delete click's matcher (DispatchLambda kind 15) reads the rule's device by.
    val solsaLixNo get() = solsalixId
    val deviceUid get() = uid
    val deviceIdx get() = idx

    /**
     * Equality includes readyToDelete, so flagging an item changes both equals and hashCode; an
     * item held in a hash-based set or map must not be flagged while it is there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionItem) return false

        if (solsalixId != other.solsalixId) return false
        if (hwVersion != other.hwVersion) return false
        if (uid != other.uid) return false
        if (idx != other.idx) return false
        if (readyToDelete != other.readyToDelete) return false
        return functions == other.functions
    }

    override fun hashCode(): Int {
        var result = solsalixId.hashCode()
        result = 31 * result + hwVersion.hashCode()
        result = 31 * result + uid
        result = 31 * result + idx
        result = 31 * result + (if (readyToDelete) 1 else 0)
        result = 31 * result + functions.hashCode()
        return result
    }

    override fun toString(): String {
        return "Action(solsalixId=$solsalixId, hwVersion=$hwVersion, uid=$uid, idx=$idx, isReadyToDelete=$readyToDelete, functions=$functions)"
    }
}
