package app.discovery

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LAN discovery: DCP messages travel in the protocol's own Base64 alphabet as "length,message". */
@RunWith(RobolectricTestRunner::class)
class DcpMessageTest {

    @Test
    fun anEncodedMessageDecodesToItsTypeAndParametersWhateverItsPadding() {
        for (raw in listOf("2;A=1;B=x", "2;A=1;B=xy", "2;A=1;B=xyz")) {
            val message = DcpMessage("2").apply { this.raw = raw }
            val decoded = DcpMessage.decodeBase64(message.encode())!!
            assertEquals(raw, decoded.raw)
            assertEquals("2", decoded.type)
            assertEquals("1", decoded.getParam("A"))
            assertEquals(raw.substringAfterLast('='), decoded.getParam("B"))
            assertNull(decoded.getParam("C"))
        }
    }

    @Test
    fun malformedMessagesAreRefused() {
        assertNull(DcpMessage.parse("1;A=1;B"))
        assertNull(DcpMessage.decodeBase64("abc"))
        assertNull(DcpMessage.decodeBase64(""))
        assertEquals("2", DcpMessage.parse("2;A=1;B=2")!!.type)
    }

    @Test
    fun aReplyPaddedWithStandardBase64OrWithAParameterWithoutValueIsRefused() {
        val padded = DcpMessage("2").apply { raw = "2;A=1;B=x" }.encode()
        assertNull(DcpMessage.decodeBase64(padded.replace('$', '=')))
        assertNull(DcpMessage.decodeBase64(DcpMessage("2").apply { raw = "2;A=1;B" }.encode()))
    }
}
