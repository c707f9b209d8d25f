package app.liveview2

/**
 * Equality and hashing cover idx, resolution and type together.
 */
data class LiveViewProfile(
    val idx: Int,
    val resolution: VideoResolution,
    val type: String,
) {
    /** The profile's number, as the live view screens read it. */
    val index: Int get() = idx

    /** The profile's codec ("H264" or "H265"), as the live view screens read it. */
    val codec: String get() = type
}
