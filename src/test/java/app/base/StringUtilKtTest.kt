package app.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class StringUtilKtTest {
    @Test
    fun assistantsMapOnlyTheTwoKnownProviders() {
        assertEquals("Google_Assistant", assistantName(1))
        assertEquals("Alexa", assistantName(2))
        assertEquals(1, assistantCode(1))
        assertEquals(7, assistantCode(2))
        assertThrows(NullPointerException::class.java) { assistantName(3) }
        assertThrows(NullPointerException::class.java) { assistantCode(0) }
    }

    @Test
    fun toStringPiecesKeepNullsAsText() {
        assertEquals("x3null4", concatIntPair(3, "x", null, 4))
        assertEquals("Top bit not zero: 5", concatIntString(5, "Top bit not zero: "))
        assertEquals("Item(stale=true}", appendBoolChar(StringBuilder("Item(stale="), true, '}'))
        assertEquals("http://h/tssmi.php", appendTwoStrings(StringBuilder("http://"), "h", "/tssmi.php"))
    }

    @Test
    fun typeNamesUseTheirOwnNumbering() {
        assertEquals("TITLE", 1.itemTypeName())
        assertEquals("IMAGE", 1.viewTypeName())
        assertEquals("null", 9.itemTypeName())
        assertEquals("CENTER_Y", anchorTypeName(9))
        assertThrows(NullPointerException::class.java) { anchorTypeName(0) }
    }

    @Test
    fun nullChecksThrowOnlyForNull() {
        checkNotNull("GET", "method")
        throwIfExpressionNull(1, "view")
        val parameter = assertThrows(NullPointerException::class.java) { checkNotNull(null, "method") }
        assert(parameter.message!!.contains("method"))
        val expression = assertThrows(NullPointerException::class.java) { throwIfExpressionNull(0, "inflate(...)") }
        assertEquals("inflate(...) must not be null", expression.message)
    }
}
