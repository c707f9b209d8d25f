package app.media

/**
 * Why a recorded clip could not be played, as the local storage player shows it: no clip at that
 * time, or too many viewers on the device. Other failures have no type (null).
 */
enum class PlaybackErrorType {
    NO_CLIP,
    MAX_VIEWERS;

    companion object {
        /** PlayerController's listener codes: 7 is HTTP 404, 8 is HTTP 429. */
        fun ofPlayerCode(code: Int): PlaybackErrorType? = when (code) {
            7 -> NO_CLIP
            8 -> MAX_VIEWERS
            else -> null
        }
    }
}
