package range

import app.automation.MeltaNoFragment

/**
 * DeviceUtils.onPayloadRange's name for the frame size it hands to parseBinaryHeader: length is the
 * width and offset the height, in the order the frame reader passes them.
 */
class DataRange : MeltaNoFragment() {
    var length: Int
        get() = width
        set(value) {
            width = value
        }
    var offset: Int
        get() = height
        set(value) {
            height = value
        }
}
