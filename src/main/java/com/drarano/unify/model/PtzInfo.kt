package com.drarano.unify.model

/**
 * A Gen1 camera's pan/tilt state as its PTZ controller holds it: the position the last move went
 * to and the pan and tilt limits the camera reported.
 */
class PtzInfo {
    @JvmField var pan: Int = 0
    @JvmField var tilt: Int = 0
    @JvmField var panMin: Int = 0
    @JvmField var panMax: Int = 0
    @JvmField var tiltMin: Int = 0
    @JvmField var tiltMax: Int = 0
    // The presets the camera listed, read by ControllerWorker and published by Gen1PtzCallback.
    @JvmField val presets: MutableList<Preset> = ArrayList()

    class Preset(val presetName: String, val pan: Int, val tilt: Int)
}
