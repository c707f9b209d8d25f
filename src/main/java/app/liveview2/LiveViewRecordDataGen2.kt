package app.liveview2

import app.recording.AudioSource
import java.io.FileDescriptor

/**
 * Hold file descriptor as record source
 */
data class LiveViewRecordDataGen2(
    val path: String,
    val file: FileDescriptor?
) : AudioSource() {
    // The gen 2 player reads the descriptor under this name.
    val fileDescriptor: FileDescriptor? get() = file
}
