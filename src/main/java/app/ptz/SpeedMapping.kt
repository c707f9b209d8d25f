package app.ptz

/**
 * The check-around (pan/tilt patrol) speed the gen 2 live view sends in setting 63. The screen
 * numbers its speeds as the device's features do (1 normal, 2 very slow, 3 slow, 4 fast, 5 very
 * fast: CHECK_AROUND_NORMAL 341 to CHECK_AROUND_VERY_FAST 345); the setting is taken to rank them
 * slowest first, 1 very slow to 5 very fast, as the panel lists them (inferred: nothing in this
 * version reads the speed back). Any other number is sent as normal.
 */
object SpeedMapping {
    fun toValue(ptSpeed: Int): Int = when (ptSpeed) {
        2 -> 1
        3 -> 2
        4 -> 4
        5 -> 5
        else -> 3
    }
}
