/*
 * One time zone entry: names, UTC text, selection flag and index.
 */
package app.timezone

data class TimezoneInfo(
    val name: String,
    val displayName: String,
    val utc: String,
    val isSelected: Boolean,
    val index: Int
)
