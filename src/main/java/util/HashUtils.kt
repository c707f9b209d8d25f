package util

import app.device2.DeviceClient

/** The device protocol's current timestamp, under the name the clip list callback asks by. */
object HashUtils {
    fun currentTimestamp(): Int = DeviceClient.currentTimestamp()
}
