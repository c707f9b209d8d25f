package app.device.ui

/**
 * What the device settings screen's firmware check (checkFirmwareUpgrade) runs when no upgrade is
 * offered: nothing, the screen stays as it is.
 */
object NameReloadAction {
    val DEFAULT: () -> Unit = {}
}
