package app.geofence

/**
 * The geofence sizes the settings screen offers, with the circle's radius in meters. The account
 * stores the size 1-based in this order (SMALL 1, MEDIUM 2, LARGE 3), and a reminder without a
 * size uses MEDIUM, the 250 m the screens fall back to when no size is picked.
 */
enum class GeofenceState(val radius: Int) {
    SMALL(100),
    MEDIUM(250),
    LARGE(500);

    val meters get() = radius
}

/** The settings screen's name for the sizes. */
typealias RadiusLevel = GeofenceState

/** The name the scene view model's reminder builder reads the radius by. */
typealias GeofenceRadius = GeofenceState
