package app.media

/**
 * All three fields are nullable, so callers must handle a missing amOrPm, hour or minutes.
 */
data class UiTime(
    val amOrPm: String?,
    val hour: Int?,
    val minutes: Int?
)
