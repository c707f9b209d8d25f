/*
 * Adapts a deferred callback, chosen by kind, to a zero-argument function that always returns
 * Unit. Kind 0 treats owner as the clip fragment and shows a playback error dialog. Kind 2 treats
 * owner as a LiveViewPlayer and forwards its stream profiles to the status callback. Any other
 * kind does nothing.
 */
package app.background3

import app.util.ActionKindArrays
import app.liveview2.LiveViewPlayer
import app.liveview3.SdCardClipFragment
import com.drarano.unify.model.SolsalixError

class ClipCallback(
    private val index: Int,
    private val kind: Int,
    private val owner: Any,
) : Function0<Any> {
    /**
     * Fixes kind at 0, so index is read as the playback error kind.
     */
    constructor(index: Int, fragment: SdCardVideoClipFragment) : this(index, 0, fragment)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val fragment = owner as SdCardVideoClipFragment
                // index carries the playback error kind
                when (ActionKindArrays.resolveKind(index)) {
                    0 -> {
                        val err = SolsalixError.PLAYBACK_NO_CLIP_SD
                        // The error code feeds both the title and message lookups. The trailing 4
                        // goes through the helper below, which gives an OK button that only closes
                        // the dialog.
                        fragment.showErrorDialog(fragment.getErrorTitle(err.code), fragment.getErrorMessage(null, err.code), 4)
                    }
                    1 -> {
                        val err = SolsalixError.PLAYBACK_MAX_VIEWERS
                        fragment.showErrorDialog(fragment.getErrorTitle(err.code), fragment.getErrorMessage(null, err.code), 4)
                    }
                    2 -> {
                        val err = SolsalixError.PLAYBACK_FAILED
                        fragment.showErrorDialog(fragment.getErrorTitle(err.code), fragment.getErrorMessage(null, err.code), 4)
                    }
                }
            }
            2 -> {
                val player = owner as LiveViewPlayer
                // The !! throws if the player has no profile entries when this runs.
                player.statusCallback.onStreamListLoaded(index, player.streamList!!, false)
            }
        }
        return Unit
    }
}

// The call form with the default-argument mask last (4): the OK button only closes the dialog.
private fun SdCardClipFragment.showErrorDialog(title: String, message: String, defaults: Int) = showErrorDialog({}, title, message)

// The player's stream profiles under the name the profile-list callback hands on.
private val LiveViewPlayer.streamList get() = profileEntries
