package app.recording

/**
 * A view that a VideoStreamPlayer reports its stream events to; DcpHandler hands them on to it.
 */
interface StreamSource
