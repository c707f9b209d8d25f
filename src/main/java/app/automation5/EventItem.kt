package app.automation5

import app.automation.addevent.AddEventFunction

data class EventItem(
    val solsalixId: String,
    val hwVersion: String,
    val uid: Int,
    val idx: Int,
    val functions: List<AddEventFunction>
) {
    /**
     * Only the text changes; equality and hashing still cover all five fields.
     */
    override fun toString(): String {
        return "Event(solsalixId=$solsalixId, hwVersion=$hwVersion, uid=$uid, idx=$idx, functions=$functions)"
    }

    // The names MeltaNoLambda reads the trigger device and its conditions by.
    val solsalixNo get() = solsalixId
    val conditions get() = functions
}
