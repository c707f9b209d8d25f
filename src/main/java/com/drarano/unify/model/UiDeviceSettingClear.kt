package com.drarano.unify.model

/**
 * Drops [device]'s cached value of the setting [type] that a scene is about to send, so its card
 * shows the change pending until the device reports the new value: the on/off state of a plug,
 * switch or light (types 16 to 18) and the camera's privacy mode (513), the types scenes set. A
 * null device or another type changes nothing.
 */
fun clearSettingByType(device: UiDevice?, type: Int) {
    device ?: return
    when (type) {
        16, 17, 18 -> device.setting.plug = null
        513 -> device.setting.cameraEnable = null
    }
}
