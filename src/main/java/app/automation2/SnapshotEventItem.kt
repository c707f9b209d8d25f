package app.automation2

/**
 * A local storage clip's event that is a Solsalix video: the player looks its thumbnail up by the
 * raw clip time and fetches it from the video's thumbnail (as the clip list's rows treat SolsalixVideo).
 */
typealias SnapshotEventItem = SolsalixVideo

/** The address of the video's thumbnail, under the name the local storage player fetches it by. */
val SolsalixVideo.snapshotId: String get() = thumbnailPath
