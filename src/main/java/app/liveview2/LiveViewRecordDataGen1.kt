package app.liveview2

import app.recording.AudioSource

/**
 * Hold the name of record source
 */
data class LiveViewRecordDataGen1(
    val path: String,
    val name: String
) : AudioSource()
