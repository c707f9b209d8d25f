package device

/**
 * The pan/tilt position and the preset list of a gen 1 camera, filled by the PTZ threads and read
 * by the callbacks that publish them.
 */
class PtzInfo {
    @JvmField var pan: Int = 0
    @JvmField var tilt: Int = 0
    @JvmField val presets: MutableList<Preset> = ArrayList()

    class Preset(val presetName: String, val pan: Int, val tilt: Int)
}
