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
import app.liveview2.CameraBindController
import app.background.DispatchRunnable

/**
 * Library jobs merged into DispatchHandler.handleMessage(): an SDK's platform-service reply
 * (kind 4), a local broadcast manager's pending-broadcast delivery (kind 11) and a stream
 * controller's listener dispatch (kind 14). Nothing in the app creates a DispatchHandler of these
 * kinds and the tree lacks the library classes they need, so they stay out of the build. Kind 8,
 * another version's BLE camera-binding steps (CameraBindController, not in the tree), is not
 * created anywhere in the app either and stays out with them.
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
            8 -> {
                val bindWhat = msg.what
                val bindCtrl = target as CameraBindController
                if (bindWhat == 7003) {
                } else if (bindWhat == 7002) {
                    CameraBindController.updateBinding(bindCtrl, false)
                    bindCtrl.notifyStatus(1002)
                } else if (bindWhat == 7004) {
                    CameraBindController.updateBinding(bindCtrl, true)
                } else if (bindWhat == 7009) {
                    bindCtrl.notifyStatus(1003)
                } else if (bindWhat == 7005) {
                    val task = DispatchRunnable(bindCtrl, 1)
                    (bindCtrl.handler as DispatchHandler).postDelayed(task, 4000L)
                } else if (bindWhat == 7006) {
                    val deviceToken = bindCtrl.mBLEDevice.deviceToken
                    val deviceNumber = bindCtrl.mBLEDevice.deviceNumber
                    val bleDev = bindCtrl.mBLEDevice
                    val macAddress = bleDev.ssid ?: bleDev.device.address
                    val mac = macAddress.replace(":", "").uppercase()
                    bindCtrl.mRepository.bindDevice(mac, deviceNumber, deviceToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BindResultCallback(bindCtrl, 0), BindResultCallback(bindCtrl, 1))
                } else if (bindWhat == 7008) {
                    CameraBindController.updateBinding(bindCtrl, false)
                    bindCtrl.notifyStatus(1003)
                } else if (bindWhat == 7007) {
                    val ble = bindCtrl.mBLECtrl
                    ble.device?.let {
                        try {
                            if (it.connected) {
                                it.state = DeviceCommand.RestartService
                                it.writeCommand("A302", "C=1")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else if (bindWhat == 7010) {
                    bindCtrl.notifyStatus(1001)
                }
            }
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

