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
}
