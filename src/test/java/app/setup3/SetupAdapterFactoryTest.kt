package app.setup3

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

/** Wi-Fi provisioning: the Wi-Fi info saved for setup keeps its mode, security and encryption as codes. */
class SetupAdapterFactoryTest {
    private val adapter = (SetupAdapterFactory.PARSER_FACTORY() as Moshi).adapter(WifiSetupInfo::class.java)

    @Test
    fun savedWifiInfoWritesCodesAndReadsBackTheSameSettings() {
        val info = WifiSetupInfo("Home", WifiMode.Infrastructure, "secret", AuthType2.WPA2PSK, EncryptionType.AES)
        val json = adapter.toJson(info)
        assertEquals(
            mapOf("ssid" to "Home", "mode" to "0", "password" to "secret", "security" to "4", "encryption" to "3", "reserved" to 0.0),
            Moshi.Builder().build().adapter(Map::class.java).fromJson(json)
        )
        assertEquals(info, adapter.fromJson(json))
    }

    @Test
    fun unknownCodesReadAsAnOpenNetworkWithoutEncryption() {
        val info = adapter.fromJson("""{"ssid":"Cafe","mode":"2","security":"9","encryption":"8"}""")!!
        assertEquals(WifiMode.AdHoc, info.mode)
        assertEquals(AuthType2.Open, info.security)
        assertEquals(EncryptionType.None, info.encryption)
    }
}
