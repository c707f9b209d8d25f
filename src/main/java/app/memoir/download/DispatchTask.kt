/*
 * Runs one of six timer-driven jobs each time it fires, chosen by the kind fixed at construction
 * and applied to the target object. Kind 0 forwards a merge task's progress to its listener. Kind
 * 1 sends a keep-alive through a device client and stops the client's timer once its socket is
 * gone. Kind 2 posts a stream error action to the UI, and kind 3 turns device tilt into game-mode
 * commands. Kind 4 sends a command on an audio streamer in state 3, and kind 5 reports an RTSP
 * stream timeout. The task keeps no state of its own; kind 3 stores its last chosen profile in the
 * fragment's view model, so repeats are suppressed across runs.
 */
package app.memoir.download

import app.action.ActionType
import app.util.DeviceCommands
import app.device2.DeviceClient
import app.liveview2.LiveViewPlayer
import app.liveview2.StreamErrorAction
import app.liveview3.ControlActions
import app.liveview3.LiveViewFragment2
import app.media.DebugLog
import app.media2.RtspStreamManager
import app.media2.TimeoutTrigger
import app.stream.AudioStreamer
import com.drarano.unify.model.UiDevice
import com.solsalix.rtsp.RTSP_LIB_EVENT
import java.util.TimerTask
import android.os.Handler
import android.util.Log

/**
 * TimerTask that picks its work by kind and casts target to the type that kind expects. Kinds 0 to
 * 5 are the app's cases (the view-tree indexing that R8 merged in is kept out, in
 * DispatchTaskLibraryParts). A target of the wrong type
 * throws ClassCastException, except in kind 0, where it is caught.
 */
class DispatchTask(val target: Any?, val kind: Int): TimerTask() {

    /**
     * When a java.util.Timer runs this, it executes on the timer's own thread, so kinds 2 and 3
     * pass their UI actions to the UI thread through postOnUi or runOnUiThread.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // A throwing listener is caught here along with a bad cast, so neither reaches the
                // Timer; nothing is logged, and later runs go ahead as usual.
                try {
                    target as MergeTask
                    val listener = target.listener
                    // With no listener the tick does nothing; the task and progress are read from
                    // the merge task at each run, so the listener sees whatever values are current
                    // at that moment.
                    if (listener != null) {
                        listener.onProgress(target.task, target.progress)
                    }
                } catch (e: Exception) {
                }
            }
            1 -> {
                target as DeviceClient
                val clientId = target.clientId
                // The token is looked up by the client's current stream id, so it follows
                // whichever stream the client holds when this tick runs.
                val token = target.getToken(target.streamId)
                val timestamp = DeviceClient.currentTimestamp()
                // The message always carries command=keep_alive, and each of the three other
                // fields is added only when known; a client with no id, no token and a timestamp
                // of -1 sends just the command.
                val param = ActionType.mapOf("command", "keep_alive")
                if (clientId != null)
                    param.put("client_id", clientId)
                if (token != null)
                    param.put("device_token", token)
                // A negative timestamp is left out as unavailable, while zero is still sent.
                if (timestamp >= 0)
                    param.put("timestamp", timestamp)
                // The send comes before the socket check below, so a tick that finds the socket
                // gone has still made one send attempt.
                target.send(param, false)
                val session = target.session
                // A null session and a session with no webSocket are handled alike: reconnect is
                // turned off and the client's timer is cancelled and nulled, so a later tick
                // reaching here finds no timer and only clears reconnect again.
                if (session?.webSocket == null) {
                    target.reconnect = false
                    target.timer?.let {
                        it.cancel()
                        target.timer = null
                    }
                }
            }
            2 -> {
                target as LiveViewPlayer
                // No condition is checked: every tick posts a new StreamErrorAction built with the
                // value 11 to the player's UI thread.
                val action = StreamErrorAction(target, 11)
                target.postOnUi(action)
            }
            3 -> {
                target as LiveViewFragment2
                // While fullscreen is locked, tilt is ignored and profileIndex keeps its last
                // value, so after unlocking, a tilt matching that old profile sends nothing.
                if (!target.isFullscreenLocked) {
                    // The sensor reading is taken from the view model at each tick, so the tick
                    // acts on the last stored reading; a missing event or values array skips the
                    // tick.
                    val sensorEvent = target.liveViewModel().sensorEvent
                    if (sensorEvent != null) {
                        val values = sensorEvent.values
                        if (values != null) {
                            // Entries 0 and 1 are the two tilt axes; the orientation decides below
                            // which axis picks the mapping and which picks the direction.
                            val tiltX = values[0]
                            val tiltY = values[1]
                            // Pan direction follows the tilt reported by the sensor; near level stops the pan
                            if (target.isLandscape) {
                                // In landscape, the sign of tiltX sets the orientation and tiltY beyond
                                // ±3.0 sets the direction. For example, tiltX=5 with tiltY=4 gives
                                // profile 2 and tiltY=-4 gives profile 1, while tiltX=-5 with tiltY=4 gives
                                // profile 1. A magnitude of exactly 3.0 or less stops.
                                if (tiltX > 0.0f) {
                                    if (tiltY > 3.0f) {
                                        // Every branch first compares against the stored
                                        // profileIndex, so a tilt held across many ticks sends one
                                        // command, not one per tick.
                                        if (target.liveViewModel().profileIndex != 2) {
                                            // profileIndex is set before the device is checked, so
                                            // with no selected device the profile still changes
                                            // but no command goes out, and later ticks with the
                                            // same tilt match and send nothing.
                                            target.liveViewModel().profileIndex = 2
                                            val sharedModel = target.sharedDeviceViewModel()
                                            val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                            if (device != null) {
                                                // Move commands give setGameMode no callback and
                                                // post ControlActions to the UI thread at once,
                                                // without waiting on the command; each branch uses
                                                // its own ControlActions value.
                                                DeviceCommands.setGameMode(sharedModel, device, 2, null)
                                                target.runOnUiThread(ControlActions(target, 13))
                                                // The device is read again only for the log line, so
                                                // the logged MAC can differ from the commanded
                                                // device if the selection changed in between.
                                                val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                                DebugLog.logDebug("${current?.mac} Do Right")
                                            }
                                        }
                                    } else if (tiltY < -3.0f) {
                                        if (target.liveViewModel().profileIndex != 1) {
                                            target.liveViewModel().profileIndex = 1
                                            val sharedModel = target.sharedDeviceViewModel()
                                            val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                            if (device != null) {
                                                DeviceCommands.setGameMode(sharedModel, device, 1, null)
                                                target.runOnUiThread(ControlActions(target, 14))
                                                val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                                DebugLog.logDebug("${current?.mac} Do Left")
                                            }
                                        }
                                    } else if (target.liveViewModel().profileIndex != 3) {
                                        // A stop differs from a move: ControlActions goes to
                                        // setGameMode as its callback instead of being posted
                                        // here. This stop branch logs once, before sending, while
                                        // the other stop branches log before and after.
                                        target.liveViewModel().profileIndex = 3
                                        val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                        DebugLog.logDebug("${device?.mac} Do Stop")
                                        val sharedModel = target.sharedDeviceViewModel()
                                        val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                        if (current != null) {
                                            DeviceCommands.setGameMode(sharedModel, current, 3, ControlActions(target, 15))
                                        }
                                    }
                                } else if (tiltY > 3.0f) {
                                    if (target.liveViewModel().profileIndex != 1) {
                                        target.liveViewModel().profileIndex = 1
                                        val sharedModel = target.sharedDeviceViewModel()
                                        val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                        if (device != null) {
                                            DeviceCommands.setGameMode(sharedModel, device, 1, null)
                                            target.runOnUiThread(ControlActions(target, 16))
                                            val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                            DebugLog.logDebug("${current?.mac} Do Left")
                                        }
                                    }
                                } else if (tiltY < -3.0f) {
                                    if (target.liveViewModel().profileIndex != 2) {
                                        target.liveViewModel().profileIndex = 2
                                        val sharedModel = target.sharedDeviceViewModel()
                                        val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                        if (device != null) {
                                            DeviceCommands.setGameMode(sharedModel, device, 2, null)
                                            target.runOnUiThread(ControlActions(target, 17))
                                            val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                            DebugLog.logDebug("${current?.mac} Do Right")
                                        }
                                    }
                                } else if (target.liveViewModel().profileIndex != 3) {
                                    target.liveViewModel().profileIndex = 3
                                    val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                    DebugLog.logDebug("${device?.mac} Do wait Stop")
                                    val sharedModel = target.sharedDeviceViewModel()
                                    val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                    if (current != null) {
                                        DeviceCommands.setGameMode(sharedModel, current, 3, ControlActions(target, 18))
                                        val latest = target.liveViewModel().selectedDevice.value as UiDevice?
                                        DebugLog.logDebug("${latest?.mac} Do Stop")
                                    }
                                }
                            } else if (tiltY > 0.0f) {
                                // Outside landscape the axes swap roles: the sign of tiltY picks
                                // the mapping and tiltX beyond ±3.0 picks the profile. With
                                // tiltY=2, tiltX=4 gives profile 1 and tiltX=-4 gives profile 2;
                                // with tiltY at or below zero, the same tiltX values give 2 and 1.
                                // A magnitude of exactly 3.0 or less stops.
                                if (tiltX > 3.0f) {
                                    if (target.liveViewModel().profileIndex != 1) {
                                        target.liveViewModel().profileIndex = 1
                                        val sharedModel = target.sharedDeviceViewModel()
                                        val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                        if (device != null) {
                                            DeviceCommands.setGameMode(sharedModel, device, 1, null)
                                            target.runOnUiThread(ControlActions(target, 19))
                                            val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                            DebugLog.logDebug("${current?.mac} Do Left")
                                        }
                                    }
                                } else if (tiltX < -3.0f) {
                                    if (target.liveViewModel().profileIndex != 2) {
                                        target.liveViewModel().profileIndex = 2
                                        val sharedModel = target.sharedDeviceViewModel()
                                        val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                        if (device != null) {
                                            DeviceCommands.setGameMode(sharedModel, device, 2, null)
                                            target.runOnUiThread(ControlActions(target, 20))
                                            val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                            DebugLog.logDebug("${current?.mac} Do Right")
                                        }
                                    }
                                } else if (target.liveViewModel().profileIndex != 3) {
                                    target.liveViewModel().profileIndex = 3
                                    val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                    DebugLog.logDebug("${device?.mac} Do wait Stop")
                                    val sharedModel = target.sharedDeviceViewModel()
                                    val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                    if (current != null) {
                                        DeviceCommands.setGameMode(sharedModel, current, 3, ControlActions(target, 21))
                                        val latest = target.liveViewModel().selectedDevice.value as UiDevice?
                                        DebugLog.logDebug("${latest?.mac} Do Stop")
                                    }
                                }
                            } else if (tiltX > 3.0f) {
                                // A tiltY of exactly 0 lands in this group, since the test above
                                // is strictly greater than zero.
                                if (target.liveViewModel().profileIndex != 2) {
                                    target.liveViewModel().profileIndex = 2
                                    val sharedModel = target.sharedDeviceViewModel()
                                    val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                    if (device != null) {
                                        DeviceCommands.setGameMode(sharedModel, device, 2, null)
                                        target.runOnUiThread(ControlActions(target, 10))
                                        val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                        DebugLog.logDebug("${current?.mac} Do Right")
                                    }
                                }
                            } else if (tiltX < -3.0f) {
                                if (target.liveViewModel().profileIndex != 1) {
                                    target.liveViewModel().profileIndex = 1
                                    val sharedModel = target.sharedDeviceViewModel()
                                    val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                    if (device != null) {
                                        DeviceCommands.setGameMode(sharedModel, device, 1, null)
                                        target.runOnUiThread(ControlActions(target, 11))
                                        val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                        DebugLog.logDebug("${current?.mac} Do Left")
                                    }
                                }
                            } else if (target.liveViewModel().profileIndex != 3) {
                                // A stop is sent only on a change into profile 3, so returning
                                // near level after a move sends one stop, and further level ticks
                                // send none.
                                target.liveViewModel().profileIndex = 3
                                val device = target.liveViewModel().selectedDevice.value as UiDevice?
                                DebugLog.logDebug("${device?.mac} Do wait Stop")
                                val sharedModel = target.sharedDeviceViewModel()
                                val current = target.liveViewModel().selectedDevice.value as UiDevice?
                                if (current != null) {
                                    DeviceCommands.setGameMode(sharedModel, current, 3, ControlActions(target, 12))
                                    val latest = target.liveViewModel().selectedDevice.value as UiDevice?
                                    DebugLog.logDebug("${latest?.mac} Do Stop")
                                }
                            }
                        }
                    }
                }
            }
            4 -> {
                target as AudioStreamer
                // Any state other than 3 makes the tick do nothing.
                if (target.state == 3) {
                    try {
                        // A failure in sendCommand is printed and not rethrown, so it does not
                        // escape run into the Timer.
                        target.sendCommand(1)
                    } catch (e: Exception) {
                        e.toString()
                        e.printStackTrace()
                    }
                }
            }
            5 -> {
                target as TimeoutTrigger
                // A trigger with no callback does nothing; when a callback is set, it must be an
                // RtspStreamManager or the cast below throws.
                val callback = target.callback
                if (callback != null) {
                    // The trigger's channel decides both which timers are cancelled and which
                    // channel the listener is told about.
                    val channel = target.channel
                    val manager = callback as RtspStreamManager
                    // The manager drops the fired timer before the listener is told. The listener
                    // receives the numeric value of the stream-timeout event.
                    manager.cancelTimers(channel)
                    // With no status listener the timers are still cancelled, but no timeout is
                    // reported.
                    val listener = manager.statusListener
                    if (listener != null) {
                        listener.onStatusChanged(channel, RTSP_LIB_EVENT.RTSP_EVENT_STREAM_TIMEOUT.value)
                    }
                }
            }
        }
    }
}
