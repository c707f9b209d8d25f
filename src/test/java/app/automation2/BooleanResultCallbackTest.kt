package app.automation2

import org.junit.Assert.assertEquals
import org.junit.Test

/** A device reply turned into yes/no: kinds 0 and 1 accept any reply, kind 2 only a non-empty list. */
class BooleanResultCallbackTest {

    private fun outcomes(kind: Int, vararg replies: Any?): List<Boolean> {
        val seen = ArrayList<Boolean>()
        val callback = BooleanResultCallback(kind) { seen.add(it) }
        for (reply in replies) callback.onSuccess(reply)
        callback.onTimeout()
        return seen
    }

    @Test
    fun anyReplyCountsForKindOneButKindTwoNeedsAListWithItemsAndATimeoutIsAlwaysNo() {
        assertEquals(listOf(true, true, false), outcomes(1, null, emptyList<Any>()))
        assertEquals(listOf(true, false, false, false, false), outcomes(2, listOf("level"), emptyList<Any>(), "level", null))
    }
}
