// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer 2.x), which the registry does not
// serve. A media player is a renderer and decoder, which is not rebuilt: this player keeps its
// state (play flag, position, volume, listeners) and loads a prepared source through its data
// source on a loader thread: when that answers the player is ready (and plays when asked), when it
// fails it ends in a playback error. Nothing is decoded or drawn.
package com.google.android.exoplayer2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelector
import java.util.concurrent.CopyOnWriteArraySet

object C {
    const val TIME_UNSET = Long.MIN_VALUE + 1
}

class ExoPlaybackException(message: String) : Exception(message)

interface Player {
    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onPlayerError(error: ExoPlaybackException) {}
    }

    var playWhenReady: Boolean
    val playbackState: Int
    val currentPosition: Long
    val duration: Long
    fun addListener(listener: EventListener)
    fun removeListener(listener: EventListener)
    fun seekTo(positionMs: Long)
    fun stop()
    fun release()

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

interface LoadControl

class DefaultLoadControl : LoadControl

class DefaultRenderersFactory(val context: Context)

open class SimpleExoPlayer(val context: Context?) : Player {
    private val listeners = CopyOnWriteArraySet<Player.EventListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var position = 0L

    var volume = 1f

    override var playWhenReady = false
        set(value) {
            field = value
            notifyState()
        }

    final override var playbackState = Player.STATE_IDLE
        private set

    override val currentPosition get() = position
    override val duration get() = C.TIME_UNSET

    override fun addListener(listener: Player.EventListener) { listeners += listener }
    override fun removeListener(listener: Player.EventListener) { listeners -= listener }

    private var loading: Any? = null

    /** Loads the source off the main thread; ready when it loads, a playback error when it fails. */
    fun prepare(mediaSource: MediaSource) = prepare(mediaSource, true, true)

    fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
        if (resetPosition) position = 0
        setState(Player.STATE_BUFFERING)
        val load = Any()
        loading = load
        Thread {
            val failure = try {
                mediaSource.load()
                null
            } catch (e: Exception) {
                e
            }
            handler.post {
                if (loading !== load || playbackState != Player.STATE_BUFFERING) return@post
                if (failure == null) return@post setState(Player.STATE_READY)
                setState(Player.STATE_IDLE)
                val error = ExoPlaybackException("${mediaSource.uri} could not be loaded: ${failure.message}")
                listeners.forEach { it.onPlayerError(error) }
            }
        }.start()
    }

    override fun seekTo(positionMs: Long) { position = positionMs.coerceAtLeast(0) }
    /** There is one window (one source) at a time here. */
    fun seekTo(windowIndex: Int, positionMs: Long) = seekTo(positionMs)
    override fun stop() {
        loading = null
        setState(Player.STATE_IDLE)
    }
    override fun release() { stop(); listeners.clear() }

    private fun setState(state: Int) {
        playbackState = state
        notifyState()
    }

    private fun notifyState() = listeners.forEach { it.onPlayerStateChanged(playWhenReady, playbackState) }
}

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: TrackSelector) = SimpleExoPlayer(context)

    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: TrackSelector, loadControl: LoadControl) = SimpleExoPlayer(context)

    @JvmStatic
    fun newSimpleInstance(
        context: Context, renderersFactory: DefaultRenderersFactory, trackSelector: TrackSelector, loadControl: LoadControl
    ) = SimpleExoPlayer(context)
}
