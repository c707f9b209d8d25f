/*
 * Holds a device paired with a timezone name as a value: two instances are equal, and hash alike,
 * only when both the device and the name are equal.
 */
package app.automation2

import com.drarano.unify.model.UiDevice

class DeviceTimezone(val uiDevice: UiDevice, val timezoneName: String) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DeviceTimezone) return false
    if (uiDevice != other.uiDevice) return false
    if (timezoneName != other.timezoneName) return false
    return true
  }

  override fun hashCode(): Int {
    var result = uiDevice.hashCode()
    result = 31 * result + timezoneName.hashCode()
    return result
  }

  override fun toString(): String {
    return "Gen2(uiDevice=$uiDevice, timezoneName=$timezoneName)"
  }
}
