package app.layout

import android.view.View
import android.view.ViewTreeObserver
import app.binding.RecordingPlaybackBinding
import app.binding.SdCardClipBinding

/**
 * Remembers a clip player's portrait height in its view's tag on the first layout, as the cloud
 * clip player does for its way back to portrait: kind 1 the local storage player, kind 2 the SD
 * card clip player. Later layouts (landscape, full width) leave the tag as it is.
 */
class PlayerLayoutListener(private val binding: Any, private val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val playerView: View = when (kind) {
            1 -> (binding as RecordingPlaybackBinding).playerView
            else -> (binding as SdCardClipBinding).playerView
        }
        if (playerView.tag == null) {
            playerView.tag = playerView.height
        }
    }
}
