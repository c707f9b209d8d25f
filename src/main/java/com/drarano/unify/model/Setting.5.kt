package com.drarano.unify.model

import android.graphics.Point

class Setting {
    private var spotlight: Spotlight? = null

    data class Switch(val switch: Boolean)

    data class IvaQuavoLix(
        val mode: MaskMode,
        val maxPointsOfMask: Int,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val type: SensorType? = null,
        override var pointList: List<Zone>,
    ) : Iva() {
        enum class MaskMode(val value: Int) {
            PARALLEL_X(0),
            ANY_POLYGON(1),
        }

        enum class SensorType(val value: Int) {
            RESERVED(0),
            SKELETON(1),
        }
    }

    abstract class Iva {
        abstract var pointList: List<Zone>

        /**
         * Each entry yields one Zone. Points are read as "x,y": a missing P key gives 0 for both
         * coordinates, but a present value needs a comma and two integers, or the parse throws.
         */
        companion object {
            // "id" and "sensitivity" may hold Integer values at runtime; points are "x,y" strings.
            fun parsePointListFromJson(point_list: List<Map<String, String>>): List<Zone> =
                point_list.map {
                    // A missing "id" or "sensitivity", or one stored as a String rather than an
                    // Int, falls back to 0.
                    Zone(
                        id = (it["id"] as? Int) ?: 0,
                        sensitivity = (it["sensitivity"] as? Int) ?: 0,
                        p1 = Point(
                            it["P1"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P1"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                        p2 = Point(
                            it["P2"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P2"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                        p3 = Point(
                            it["P3"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P3"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                        p4 = Point(
                            it["P4"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P4"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                    )
                }
        }
    }

    data class Zone(
        val id: Int,
        val sensitivity: Int,
        val p1: Point,
        val p2: Point,
        val p3: Point,
        val p4: Point,
    )

    /**
     * Duration and time default to 60 and level to 0, but all three accept an explicit null, so
     * readers must handle null.
     */
    data class Spotlight(
        var switch: Switch,
        val type: Type = Type.NORMAL,
        val duration: Int? = 60,
        val time: Int? = 60,
        val level: Int? = 0,
        val state: State? = null,
    ) {
        /**
         * Switch and State share the codes 0 to 2 but are distinct types, so converting between
         * them goes through value.
         */
        enum class Switch(val value: Int) {
            OFF(0),
            ON(1),
            AUTO(2),
        }
        enum class Type(val value: Int) {
            NORMAL(0),
            FLASHING(1)
        }
        enum class State(val value: Int) {
            OFF(0),
            ON(1),
            AUTO(2),
        }
    }

    data class ColorNightVision(val enable: Boolean)

    data class AutoHome(val enable: Boolean)
}
