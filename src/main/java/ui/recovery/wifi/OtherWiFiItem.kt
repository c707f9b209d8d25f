/*
 * A Descriptor row whose label is its ssid and whose count is viewType, 0 by default.
 */
package ui.recovery.wifi

data class OtherWiFiItem(val viewType: Int = 0, val ssid : String = ""
) : Descriptor() {
    override fun getLabel() = ssid

    override fun getCount() = viewType

}
