package app.recording

/**
 * Where a live view recording is exported: a path and display name (gen 1 players, see
 * LiveViewRecordDataGen1) or a path and file descriptor (gen 2 players, LiveViewRecordDataGen2).
 */
abstract class AudioSource
