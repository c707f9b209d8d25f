/*
 * Builds a live-view player for a device, choosing its class by the device's generation, and keeps
 * every player it creates in one shared list guarded by playersLock. createPlayer adds to that
 * list; destroyPlayer and releasePlayer stop the player, then remove it.
 */
package app.liveview2

import android.content.Context
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import app.device2.DeviceManager
import app.media.PhotoCache
import app.tunnel.TunnelRegistry
import java.util.ArrayList

class LiveViewManager(
    repository: Repository,
    devManager: DeviceManager,
    rtspController: SaSession,
    tunnelMgr: TunnelRegistry,
    context: Context,
    imageManager: PhotoCache,
) {
    val repository: Repository
    val players: ArrayList<LiveViewControl>
    /**
     * Guards every add and remove on players, which is a plain ArrayList.
     */
    val playersLock: Any
    val deviceManager: DeviceManager
    val rtspController2: SaSession
    val tunnelManager: TunnelRegistry
    val context: Context
    val imageManager: PhotoCache

    init {
        this.repository = repository
        this.deviceManager = devManager
        this.rtspController2 = rtspController
        this.tunnelManager = tunnelMgr
        this.context = context
        this.imageManager = imageManager
        playersLock = Any()
        players = ArrayList()
    }

    fun createPlayer(
        device: UiDevice,
        liveViewStatusCallback: LiveViewCallbacks,
    ): LiveViewControl {
        val liveViewPlayer =
            if (device.gen == 1) {
                LiveViewPlayer(
                    repository,
                    tunnelManager,
                    device,
                    liveViewStatusCallback,
                    context,
                )
            } else {
                LiveViewPlayer2(
                    repository,
                    deviceManager,
                    rtspController2,
                    device,
                    liveViewStatusCallback,
                )
            }
        synchronized(playersLock) { players.add(liveViewPlayer) }
        return liveViewPlayer as LiveViewControl
    }

    /** destroyPlayer under the name the dashboard's camera card releases its player by. */
    fun releasePlayer(player: LiveViewControl) = destroyPlayer(player)

    fun destroyPlayer(player: LiveViewControl) {
        // Stop runs before removal, so if stop throws, the player stays listed; removing a player
        // not in the list changes nothing.
        player.stop()
        synchronized(playersLock) { players.remove(player) }
    }
}
