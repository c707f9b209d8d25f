package app.liveview3

import android.media.MediaPlayer

/**
 * Releases the live view's camera click sound once it has played: kind 0 for the gen 1 live
 * view's snapshot, kind 1 for the gen 2 one; both end the same way.
 */
class PlayerCompletionListener(private val player: MediaPlayer, val kind: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.release()
    }
}
