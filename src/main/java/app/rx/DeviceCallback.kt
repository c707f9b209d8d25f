package app.rx

import app.device2.Callback2
import app.liveview2.LiveViewErrorAction
import app.liveview2.LiveViewPlayer2

/**
 * The camera's answer to the gen 2 live view's profile change: once the camera has taken the
 * chosen profile, the stream is set up with the audio state it was asked for; a timeout reports
 * the player's timeout error.
 */
class DeviceCallback(val kind: Int, private val player: LiveViewPlayer2, private val audioOn: Boolean) : Callback2 {
    override fun onSuccess(result: Any?) = player.setupStream(audioOn)

    override fun onTimeout() = player.postEvent(LiveViewErrorAction(0, player))
}
