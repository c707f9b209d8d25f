package app.audio

/**
 * Listener of the talk-back streamer (AudioStreamer.request): its state changes and errors are
 * posted to it on the UI thread.
 */
interface ConnectionListener {
    fun onTalkState(state: Int)

    fun onTalkError(state: Int)
}
