package app.dispatch

import app.response.ResponseMessage
import app.response.ResponsePayload
import app.auth2.FacebookServiceConnection
import androidx.room.r_2
import app.broadcast.BroadcastDispatcher
import app.broadcast.BroadcastReceiverEntry
import app.player.StreamController
import app.player.StreamEvent
import app.player.StreamListener
import app.player.StreamRequest
import app.player.StreamSettings
import android.content.Intent
import android.os.Message
import app.errors.ErrorReporter
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Library jobs merged into DispatchHandler.handleMessage(): an SDK's platform-service reply
 * (kind 4), a local broadcast manager's pending-broadcast delivery (kind 11) and a stream
 * controller's listener dispatch (kind 14). Nothing in the app creates a DispatchHandler of these
 * kinds and the tree lacks the library classes they need, so they stay out of the build.
 */
fun DispatchHandler.handleMessageLibraryParts(msg: Message) {
        when (kind) {
            4 -> {
                if (!ErrorReporter.isIgnored(this)) {
                    try {
                        val svc = target as FacebookServiceConnection
                        if (msg.what != svc.pendingResultKey) return
                        val data = msg.data
                        if (data.getString("com.facebook.platform.status.ERROR_TYPE") != null) {
                            svc.handleResult(null)
                        } else {
                            svc.handleResult(data)
                        }
                        try { svc.context.unbindService(svc) } catch (e: IllegalArgumentException) { }
                    } catch (t: Throwable) {
                        ErrorReporter.reportCrash(t, this)
                    }
                }
            }
            11 -> {
                if (msg.what == 1) {
                    val dispatcher = target as BroadcastDispatcher
                    while (true) {
                        var qSize = 0
                        var pending: Array<r_2?> = emptyArray()
                        synchronized(dispatcher.mLock) {
                            qSize = dispatcher.mPendingBroadcasts.size
                            if (qSize <= 0) return
                            pending = arrayOfNulls(qSize)
                            dispatcher.mPendingBroadcasts.toArray(pending)
                            dispatcher.mPendingBroadcasts.clear()
                        }
                        // receivers are invoked outside the lock
                        for (k in 0 until qSize) {
                            val record = pending[k]!!
                            val entries = record.u as ArrayList<*>
                            val eSize = entries.size
                            for (m in 0 until eSize) {
                                val entry = (record.u as ArrayList<*>)[m] as BroadcastReceiverEntry
                                if (!entry.removed) {
                                    entry.receiver.onReceive(dispatcher.mContext, record.t as Intent?)
                                }
                            }
                        }
                    }
                } else {
                    super.handleMessage(msg)
                }
            }
            14 -> handleStreamMessage(msg)
        }
}

fun DispatchHandler. handleStreamMessage(msg: Message) {
        val stream = target as StreamController
        val listeners = stream.listeners as CopyOnWriteArraySet<StreamListener>
        when (msg.what) {
            0 -> {
                stream.level = msg.arg1
                for (l in listeners) {
                    l.onLevel(stream.level)
                }
            }
            1 -> {
                val rate = msg.arg1
            }
            2 -> {
                if (stream.state != 0) return
                val resp = msg.obj as ResponseMessage
                stream.connected = true
                resp.header
                stream.currentState = resp.state
                val payload = resp.payload as ResponsePayload
                for (l in listeners) {
                    l.onState(stream.currentState)
                }
            }
            3 -> {
                val isRestart = msg.arg1 != 0
                stream.startStream(msg.obj as StreamRequest, 0, 1, isRestart, 2)
            }
            4 -> {
                val prevState = msg.arg1
                stream.startStream(msg.obj as StreamRequest, 0, 0, true, prevState)
            }
            5 -> {
                val x = msg.arg1
                val y = msg.arg2
                stream.startStream(msg.obj as StreamRequest, x, y, false, 3)
            }
            6 -> {
                val settings = msg.obj as StreamSettings
                if (stream.settings != settings) {
                    stream.settings = settings
                }
            }
            7 -> {
                val event = msg.obj as StreamEvent
                for (l in listeners) {
                    l.onEvent(event)
                }
            }
            else -> throw IllegalStateException()
        }
}

