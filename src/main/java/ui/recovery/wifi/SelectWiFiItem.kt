/*
 * A scanned network as a Descriptor row, labelled by ssid, with count viewType defaulting to 1;
 * password stays mutable so it can be set before sending.
 */
package ui.recovery.wifi

import app.setup3.EncryptionType
import app.setup3.WifiMode
import app.setup3.AuthType2

data class SelectWiFiItem(
    val viewType: Int = 1,
    val ssid: String,
    val mode: WifiMode,
    var password: String?,
    val security: AuthType2?,
    val encryption: EncryptionType?,
    val signal: Int
) : Descriptor() {
    override fun getLabel() = ssid

    override fun getCount() = viewType

}
