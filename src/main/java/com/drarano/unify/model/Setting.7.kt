package com.drarano.unify.model

class Setting {
    private var cameraEnable: Boolean? = null

    private var alarm: Alarm? = null

    private var panorama: Panorama? = null

    /**
     * Only volume is a var, so it can change on an existing Alarm; changing any other field needs
     * copy().
     */
    data class Alarm(
        var volume: Int,
        val type: Int? = 1,
        val duration: Int? = -1,
        val support: List<Int>? = null
    )

    data class Light(
        val enable: Boolean,
        val value: Int
    )

    data class Snapshot(
        val resolution: Int,
        val picture: String
    )

    /**
     * Leaving out action gives Stop, whose value is 0.
     */
    data class Recording(
        val action: Action = Action.Stop,
        val eventId: Int,
        val tsLength: Int,
        val streamType: StreamType,
        val cameraEnable: Boolean,
        val cnvrState: Boolean
    ) {
        override fun toString(): String {
            return "Recording(action=$action, eventId=$eventId, tsLength=$tsLength, streamType=$streamType, cameraEnable=$cameraEnable, cnvrState=$cnvrState)"
        }

        enum class Action(val value: Int) {
            Start(1),

            Stop(0)
        }

        enum class StreamType(val value: Int) {
            SDCard(1),

            Cloud(2)
        }
    }

    data class PtzPreset(
        val presetList: List<Preset>
    ) {
        data class Preset(
            val id: Int = 0,
            val p: Int = 0,
            val t: Int = 0,
            val z: Int = 0,
            val name: String = ""
        ) {
            override fun toString(): String {
                return "Preset(id=$id, p=$p, t=$t, z=$z, name=$name)"
            }
        }
    }

    data class PtzRange(
        val p: Range,
        val t: Range,
        val z: Range
    ) {
        /**
         * Max comes before min, so positional calls like Range(170, -170) give max 170 and min
         * -170.
         */
        data class Range(
            val max: Int,
            val min: Int
        )
    }

    data class Panorama(
        val mode: Int,
        val panRange: Range,
        val tiltRange: Range,
        val zoom: Int,
        val value: Int,
        val picture: String
    ) {
        override fun toString(): String {
            return "Panorama(mode=$mode, panRange=$panRange, tiltRange=$tiltRange, zoom=$zoom, value=$value, picture=$picture)"
        }

        /**
         * Same order as PtzRange.Range, max first, but the two Range types are separate and can't
         * be passed for each other.
         */
        data class Range(
            val max: Int,
            val min: Int
        )
    }
}
