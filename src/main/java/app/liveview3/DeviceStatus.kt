/*
 * Holds a status code, an optional value and a charging flag.
 */
package app.liveview3

data class DeviceStatus(
    val status: Int ,
    val value: Int ?= null,
    val isCharging: Boolean ?= null
)
