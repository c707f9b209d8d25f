/*
 * Value type for a delete event. Equality and hashing cover all three fields, so events with
 * matching fields count as duplicates in sets and maps.
 */
package app.automation2

// equals, hashCode and toString use the order solsalixId, timestamp, eid
class DeleteEvent(val eid: Int, val solsalixId: String, val timestamp: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteEvent) return false
        return solsalixId == other.solsalixId && timestamp == other.timestamp && eid == other.eid
    }

    override fun hashCode(): Int {
        // The fields are folded with the multiplier 31, so the order in which they are mixed
        // affects the result.
        var result = solsalixId.hashCode()
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + eid.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeleteEvent(solsalixId=$solsalixId, timestamp=$timestamp, eid=$eid)"
    }
}
