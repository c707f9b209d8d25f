package app.media

/**
 * Why a clip does not play, from PlayerController's error codes: 7 (the clip is not found, HTTP
 * 404), 8 (too many viewers, HTTP 429) and any other code as a general failure.
 */
enum class PlaybackErrorType {
    NO_CLIP,
    MAX_VIEWERS,
    FAILED;

    companion object {
        fun fromCode(code: Int): PlaybackErrorType = when (code) {
            7 -> NO_CLIP
            8 -> MAX_VIEWERS
            else -> FAILED
        }
    }
}
