/*
 * Gives each of seven device kinds a fixed integer code, one through seven.
 */
package com.drarano.uaprepository.model

enum class DeviceType(val value: Int) {
    CAMERA(1),
    PLUG(2),
    SENSOR(3),
    GATEWAY(4),
    OTHER(5),
    CAMERA_TITLE(6),
    OTHER_TITLE(7);
}
