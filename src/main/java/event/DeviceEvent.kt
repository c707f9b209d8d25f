package event

/**
 * A device event the dashboard reacts to: first is the device's MAC, second the text its dialog
 * shows.
 */
data class DeviceEvent(val first: String, val second: String)
