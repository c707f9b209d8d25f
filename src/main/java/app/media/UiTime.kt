package app.media

/**
 * All three fields are nullable, so callers must handle a missing hour, minutes or AMorPM.
 */
data class UiTime(
    val hour: Int?,
    val minutes: Int?,
    val AMorPM: String?
)
