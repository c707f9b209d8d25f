package app.ble

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** BLE provisioning: the device's Wi-Fi list comes in numbered packets of "&"-separated entries. */
class WifiApParserTest {

    @Test
    fun theListIsReadOnceTheLastPacketArrivesAndAnSsidSplitAcrossPacketsIsJoined() {
        val parser = WifiApParser("N=2;P=1;L=I=Home,M=0,C=6,S=4,E=3,P=-40&L=I=Caf")
        assertFalse(parser.valid)
        assertTrue(parser.apInfos.isEmpty())

        parser.parse("N=2;P=2;e&Bar,M=1,C=11,S=0,E=0,P=-70")
        assertTrue(parser.valid)
        assertEquals(listOf("Home", "Cafe&Bar"), parser.apInfos.map { it["ssid"] })
        assertEquals(
            mapOf("ssid" to "Cafe&Bar", "mode" to "1", "channel" to "11", "auth" to "0", "encryption" to "0", "signal" to "-70"),
            parser.apInfos[1]
        )
    }

    @Test
    fun aRepeatedPacketAddsNoEntriesAgain() {
        val parser = WifiApParser("N=2;P=1;L=I=Home,M=0,C=6,S=4,E=3,P=-40&")
        parser.parse("N=2;P=1;L=I=Home,M=0,C=6,S=4,E=3,P=-40&")
        assertFalse(parser.valid)   // the second packet is still missing
        parser.parse("N=2;P=2;L=I=Cafe,M=1,C=11,S=0,E=0,P=-70")
        parser.parse("N=2;P=2;L=I=Cafe,M=1,C=11,S=0,E=0,P=-70")
        assertTrue(parser.valid)
        assertEquals(listOf("Home", "Cafe"), parser.apInfos.map { it["ssid"] })
    }
}
