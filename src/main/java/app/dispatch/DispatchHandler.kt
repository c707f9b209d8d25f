/*
 * Routes Android Handler messages to one receiver per handled kind value, fixed at construction,
 * with target holding that receiver and cast to the expected type on each message. Kind 13 takes
 * over dispatchMessage to step an AudioStreamer through its states. Every other kind falls through
 * to handleMessage, where msg.what picks an action on one of three view models, a video player
 * view or stream player, a record service, a device-binding controller, a BLE manager, a DCP host,
 * a dialog or a device manager. The device-manager path turns a reply's payload map into a typed
 * result, hands it to every registered response listener, then completes the pending request whose
 * sequence id matches. The private extension properties at the end give the branches the names
 * they read, each forwarding to a member the receiver holds under another name.
 */
package app.dispatch

import app.action.ActionType
import B5.HeartbeatTask
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.background2.BackgroundTask
import app.device.util.AudioEncoder
import app.device2.AuthToken
import app.device2.ConnectTask
import app.device2.Reference2
import app.device2.Credentials
import app.device2.DeviceClient
import app.device2.DevStreamType
import app.device2.DeviceManager
import app.device2.DeviceMessage
import app.device2.DeviceSetting
import app.device2.ValueHolder
import app.device2.ErrorInfo
import app.device2.ConnectionConfig
import app.device2.Identifier
import app.device2.Label
import app.device2.PendingTimeout
import app.device2.Flagged
import app.device2.ResponseListener
import app.device2.Pair2
import app.device2.SettingRequest
import app.device2.StreamRequest
import app.device2.StorageMountEvent
import app.device2.TokenHolder
import app.device2.ConnectionState
import app.device2.Alias
import app.device2.Attribute
import app.base.appendTwoStrings
import app.ble.BleManager
import app.ble.DeviceCommand
import app.discovery.DcpHost
import app.discovery.DcpMessage
import app.errors.ErrorReporter
import app.liveview.VideoPlayerView
import app.liveview2.BindDeviceController
import app.liveview2.BindResultCallback
import app.liveview2.BindResultConsumer
import app.liveview2.RestartServerListener
import app.memoir.download.DispatchTask
import app.record.RecordSession
import app.recording.VideoStreamPlayer
import app.stream.AudioStreamer
import app.stream.WorkerThread
import app.ui.callbacks.DispatchingCallback
import com.drarano.unify.ui.main.setting.storage.StorageViewModel
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel
import com.drarano.unify.ui.setup.zigbee.pairZigbeeHub.PairZigbeeHubViewModel
import com.drarano.solsalix.recordLib.RecordService
import com.drarano.uaprepository.bindDevice
import app.util.ActionKindArrays
import app.wifi.ConfirmActionState

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * kind alone decides which branch runs, so a handler built for one receiver type must only receive
 * messages meant for that type. target is re-read and cast on every message, so it can be assigned
 * after construction, but it must hold the right type before the first message of its kind
 * arrives, or the cast throws.
 */
class DispatchHandler : Handler {

    /**
     * Fixed for the handler's life. Values not matched below, such as 4, 8, 11 or 14, leave every
     * plain message to the base Handler, which does nothing with it.
     */
    val kind: Int
    /**
     * Stays null with the one-argument constructor. Any kind that casts target then throws on its
     * first message, so that constructor fits only kinds that never read target, or callers that
     * set it themselves.
     */
    var target: Any? = null

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this must
     * be called on a thread that has one.
     */
    constructor(kind: Int) : super() { this.kind = kind }
    constructor(target: Any?, kind: Int) : super() { this.kind = kind; this.target = target }
    /**
     * Messages run on the given Looper's thread whatever thread builds the handler, which matters
     * for kinds that touch views or observable values.
     */
    constructor(target: Any?, looper: Looper, kind: Int) : super(looper) { this.kind = kind; this.target = target }

    /**
     * For kind 13 the base dispatchMessage is never called, so a Runnable posted to such a handler
     * is not run either; the message's what alone drives the streamer.
     */
    override fun dispatchMessage(msg: Message) {
        when (kind) {
            13 -> {
                // messages of this kind are consumed here and never reach handleMessage
                val what = msg.what
                val streamer = target as AudioStreamer
                // Any what other than 1 and 2 falls through here and does nothing.
                if (what != 1) {
                    // what 2 acts only in state 4. It moves the streamer to state 5 and adds a
                    // DispatchTask to the streamer's Timer, first after 5000 ms and then every
                    // 25000 ms, so a message at time 0 runs the task at 5 s, 30 s, 55 s and on.
                    if (what == 2 && streamer.mState == 4) {
                        streamer.setState(5)
                        if (streamer.mTimer == null) {
                            streamer.mTimer = Timer()
                        }
                        // The Timer is created only when the streamer has none and is reused after
                        // that, so each pass through state 4 adds one more periodic task to it;
                        // earlier tasks are not cancelled here.
                        streamer.mTimer!!.schedule(DispatchTask(streamer, 4), 5000L, 25000L)
                    }
                } else {
                    // what 1 branches on the position ActionKindArrays.indexOf reports for the
                    // current state, not on the raw state value. Index 3, indexes above 4 and any
                    // other value indexOf returns do nothing.
                    val stateIndex = ActionKindArrays.indexOf(streamer.mState)
                    // Indexes 0 and 1 share one path. A record thread is started only when the raw
                    // state is 1, and in both cases the handler's thread then waits for state 3.
                    if (stateIndex == 0 || stateIndex == 1) {
                        if (streamer.mState == 1) {
                            // The new WorkerThread of kind 0 is kept in mRecordThread, replacing
                            // any reference held before.
                            WorkerThread(streamer, 0).also { streamer.mRecordThread = it }.start()
                        }

                        // busy-wait until the streamer reaches state 3
                        do {
                            // The loop does not sleep, so the handler's thread spins until another
                            // thread sets state 3. An interrupt of this thread is the only other
                            // way out, and it abandons the message without reaching state 4.
                            if (Thread.currentThread().isInterrupted) return
                        } while (streamer.mState != 3)
                        try {
                            // After state 3 is seen the thread pauses one second before going on.
                            // An interrupt during the pause is printed and swallowed, and catching
                            // InterruptedException clears the thread's interrupt flag, so later
                            // interrupt checks on this thread read false.
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            e.message
                        }

                        // State 4 and a service thread (WorkerThread kind 1, kept in
                        // mServiceThread) follow only when the streamer's streaming flag is set;
                        // otherwise nothing after the wait changes the state here.
                        if (streamer.mStreaming) {
                            streamer.setState(4)
                            WorkerThread(streamer, 1).also { streamer.mServiceThread = it }.start()
                        }
                        return
                    }
                    // Index 2 goes straight to state 4 when streaming, without starting a service
                    // thread. Index 4 instead waits for the streamer to come back to state 3.
                    if (stateIndex != 2) {
                        if (stateIndex == 4) {
                            // Polls every 10 ms. The top check ends the message on interrupt, on
                            // any state other than 5, or when another what-2 message is already
                            // queued on the streamer's own handler. The loop therefore reaches the
                            // restart below only if the state changes from 5 straight to 3 during
                            // one of the sleeps; a change from 5 to, say, 4 ends the message at
                            // the next check.
                            do {
                                if (Thread.currentThread().isInterrupted || streamer.mState != 5 || streamer.mHandler.hasMessages(2)) return
                                try {
                                    Thread.sleep(10)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                    e.message
                                }
                            } while (streamer.mState != 3)
                            // Same end as the index 0 and 1 path, but without the streaming check:
                            // state 4 and a fresh service thread.
                            streamer.setState(4)
                            WorkerThread(streamer, 1).also { streamer.mServiceThread = it }.start()
                        }
                    } else if (streamer.mStreaming) {
                        streamer.setState(4)
                    }
                }
            }
            // Kind 2 is listed with the default. Both go to the base dispatchMessage, which runs a
            // posted Runnable or otherwise handleMessage.
            2 -> super.dispatchMessage(msg)
            else -> super.dispatchMessage(msg)
        }
    }

    /**
     * Reached only through the base dispatchMessage, so never for kind 13 and never for a message
     * carrying a Runnable. Kinds not listed here go to the base method, which does nothing.
     */
    override fun handleMessage(msg: Message) {
        when (kind) {
            15 -> handleDcpMessage(msg)
            // Kind 2 targets a VideoPlayerView. The two what codes it answers come from the view's
            // pendingWidth and pendingHeight, read through kNotifyVideoSize and kPingTimer, and
            // any other what is ignored.
            2 -> {
                super.handleMessage(msg)
                val what = msg.what
                val player = target as VideoPlayerView
                if (what == player.kNotifyVideoSize) {
                    try {
                        // The view is laid out to the alignment's anchor point before any stream
                        // player decision, so even the early return below leaves the layout
                        // updated.
                        player.layoutVideo(player.orientation.anchorX, player.orientation.anchorY)
                        // the stream player started before (attachView's, with no stream yet) stops first: its reader
                        // would go on without a stream and report the view's stream as lost. One that already reads the
                        // view's stream (attachView's message handled after the stream came) with the decoder of the
                        // stream's alignment plays on. One built with the other decoder (before the stream's alignment
                        // came) is replaced: its reader gets an empty stream to close, so the view's stays open for the new one
                        if (player.videoStream?.let { it.ready && it.inputStream === player.videoSource && (it.cameraId == 2) == (player.orientation.valueX == 2) } == true) return
                        // The input is swapped only while the old player still reads the view's
                        // source; a player reading some other stream keeps it.
                        player.videoStream?.takeIf { it.inputStream === player.videoSource }?.inputStream = java.io.InputStream.nullInputStream()
                        player.videoStream?.clientCallback?.listener = null   // nor do its reader's reports (its decoder failing or closed under it) reach the view
                        player.videoStream?.stop()
                        // valueX 2 selects player kind 2 and the second texture view. Any other
                        // value, including 0, selects kind 1 and the first.
                        if (player.orientation.valueX == 2) {
                            player.videoStream = VideoStreamPlayer(player.context, 2, player)
                        } else {
                            player.videoStream = VideoStreamPlayer(player.context, 1, player)
                        }
                        if (player.videoStream != null) {
                            if (player.orientation.valueX == 2) {
                                // Only the view the new player draws into is VISIBLE. The other is
                                // INVISIBLE, which keeps its place in the layout.
                                player.textureView1.visibility = View.INVISIBLE
                                player.textureView2.visibility = View.VISIBLE
                                player.videoStream.start2(player.textureView2, player.videoSource, player.orientation.gravity)
                            } else {
                                player.textureView2.visibility = View.INVISIBLE
                                player.textureView1.visibility = View.VISIBLE
                                player.videoStream.start2(player.textureView1, player.videoSource, player.orientation.gravity)
                            }
                            // Event 1891 goes out once the new player has started. Only then are
                            // its recording flag (from the view's playing state) and its size (the
                            // same anchors passed to layoutVideo) set.
                            player.dispatchEvent(1891, null)
                            player.videoStream.setRecording(player.isPlaying)
                            player.videoStream.resize(player.orientation.anchorX, player.orientation.anchorY)
                        }
                    } catch (e: Exception) { }
                } else if (what == player.kPingTimer && player.videoStream?.ready != true) {
                    // a second after the stream was handed over, only a stream player that did
                    // not get ready (no reader for the stream's type) is an error
                    player.dispatchEvent(1892, "CMD_ERROR")
                }
            }
            // Kind 0: only WMessageProcess3, the view model's stateConnecting, sets connectEvent
            // to true. WMessageProcess (stateSelect) and every other what set it to false.
            0 -> {
                val msgWhat = msg.what
                val vm = target as PairOtherHubViewModel
                if (msgWhat == vm.WMessageProcess) {
                    vm.createEvent.value = false
                } else if (msgWhat == vm.WMessageProcess3) {
                    vm.createEvent.value = true
                } else {
                    vm.createEvent.value = false
                }
            }
            // Kind 1 targets a VideoStreamPlayer. what 6 is ignored, and what 7 unbinds the player
            // from the record service, then invokes the owner function of the view's recording
            // listener.
            1 -> {
                if (msg == null) { }
                else {
                    msg.data.getString("msg")
                    when (msg.what) {
                        6 -> { }
                        7 -> {
                            val streamPlayer = target as VideoStreamPlayer
                            streamPlayer.unbindRecordService()
                            // The chain of casts requires the player's client listener to be a
                            // VideoPlayerView whose recListener is a DispatchingCallback with a
                            // Function0 owner. The function's result is discarded.
                            val callback = (streamPlayer.clientCallback.listener as VideoPlayerView).recListener as DispatchingCallback
                            (callback.owner as Function0<*>).invoke()
                        }
                        else -> super.handleMessage(msg)
                    }

                }
            }
            // Kind 3: both branches store false, so every message of this kind, whatever its what,
            // sets showSpaceManagerLiveEvent to false.
            3 -> {
                val resultWhat = msg.what
                val svm = target as StorageViewModel
                if (resultWhat == svm.deviceResultWhat) {
                    svm.showSpaceManagerLiveEvent.value = false
                } else {
                    svm.showSpaceManagerLiveEvent.value = false
                }
            }
            // Kind 5 mirrors kind 0: stateConnected sets eventBus to true, and stateConnecting or
            // any other what sets it to false.
            5 -> {
                val stateWhat = msg.what
                val pairVm = target as PairZigbeeHubViewModel
                if (stateWhat == pairVm.stateConnecting) {
                    pairVm.eventBus.value = false
                } else if (stateWhat == pairVm.stateConnected) {
                    pairVm.eventBus.value = true
                } else {
                    pairVm.eventBus.value = false
                }
            }
            // Kind 6 serves RecordService clients, each keyed by the hashCode of its replyTo
            // Messenger, so whats 1, 2, 3 and 5 need replyTo set. mSessionID is a single field on
            // the service, rewritten by each such message, so it names the session of the most
            // recent sender.
            6 -> {
                val svcWhat = msg.what
                val svc = target as RecordService
                when (svcWhat) {
                    1 -> {
                        // what 1 registers the client and puts a new RecordSession under its key,
                        // replacing any session that an earlier what 1 from the same Messenger had
                        // left.
                        svc.mClients.add(msg.replyTo)
                        val clientSid = msg.replyTo.hashCode()
                        svc.mSessionID = clientSid
                        svc.mRecorderHashMap[clientSid] = RecordSession(svc)
                        svc.sendLogToClient(6, msg.replyTo.hashCode(), "MSG_ADD_CLIENT id=" + msg.replyTo.hashCode())
                    }
                    // what 2 unregisters the client and drops its session. With no session the
                    // message ends after the log line, and only a session in state 1 has files
                    // touched.
                    2 -> {
                        svc.mClients.remove(msg.replyTo)
                        val clientSid = msg.replyTo.hashCode()
                        svc.mSessionID = clientSid
                        val removedSession = svc.mRecorderHashMap.remove(clientSid)
                        svc.sendLogToClient(6, msg.replyTo.hashCode(), "MSG_REMOVE_CLIENT id=" + msg.replyTo.hashCode())
                        val session = removedSession as RecordSession? ?: return
                        val state = session.mState
                        // State 2 leaves everything on disk, and any state other than 1 or 2 does
                        // nothing either.
                        if (state == 2) { }
                        else if (state == 1) {
                            // The directory path is built by appendTwoStrings from
                            // ensureDir(mPathRec), the session's mMp4FileName and a slash, then
                            // stored back on the session. That directory is then removed with its
                            // contents by deleteRecursively.
                            session.mDirPath = appendTwoStrings(StringBuilder().append(RecordService.ensureDir(session.mPathRec)), session.mMp4FileName, "/")
                            val dir = File(session.mDirPath)
                            if (!dir.exists()) dir.mkdir()
                            val dirPath = session.mDirPath
                            if (dirPath != null) {
                                RecordService.deleteRecursively(File(dirPath))
                            }
                        }
                    }
                    // what 3 delivers one chunk: the bundle carries the bytes under recordData,
                    // the name under filename and the folder under pathrec. Any exception,
                    // including the one thrown when no session exists for this client because no
                    // what 1 came first, is printed and the chunk is dropped.
                    3 -> {
                        try {
                            val bundle = msg.data
                            if (bundle == null) return
                            val audioData = bundle.getByteArray("recordData")
                            val fileName = bundle.getString("filename")
                            val recPath = bundle.getString("pathrec")
                            svc.mSessionID = msg.replyTo.hashCode()
                            val session = svc.mRecorderHashMap[svc.mSessionID] as RecordSession
                            session.mState = 2
                            // With filename "clip", the session's name becomes "clip.h264", and
                            // its path is ensureDir(pathrec) followed directly by "clip.h264",
                            // with no separator added here. The session is put in state 2 before
                            // writeChunk runs for the current session id.
                            session.mMp4FileName = fileName + ".h264"
                            session.mData = audioData
                            session.mPathRec = recPath
                            session.mPath = RecordService.ensureDir(recPath) + fileName + ".h264"
                            svc.writeChunk(svc.mSessionID)
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                    // what 4 is accepted and ignored.
                    4 -> { }
                    // what 5 stores the name, folder and frame size and, only for type 1, finishes
                    // the recording; other types change nothing else. The client's session must
                    // exist from an earlier what 1.
                    5 -> {
                        val data = msg.data ?: return
                        svc.mSessionID = msg.replyTo.hashCode()
                        val recordType = data.getInt("type")
                        val fileName = data.getString("filename")
                        val recPath = data.getString("pathrec")
                        val session = svc.mRecorderHashMap[svc.mSessionID] as RecordSession
                        session.mMp4FileName = fileName
                        session.mPathRec = recPath
                        // Frame width and height are stored on the service itself, not on the
                        // session, and the conversion below uses them.
                        svc.mWidth = data.getInt("record_fw")
                        svc.mHeight = data.getInt("record_fh")
                        if (recordType == 1) {
                            session.mState = 2
                            // Finishing needs the stream that writeChunk left open on the session.
                            // If no chunk was written, the session is only marked state 2.
                            val audioStream = session.mAudioStream
                            if (audioStream != null) {
                                val audioPath = session.mPath
                                try {
                                    svc.sendLogToClient(6, svc.mSessionID, "MSG_STOP_RECORD id=" + svc.mSessionID)
                                    // The stream is flushed and closed before any file is read, so
                                    // buffered bytes reach the file before the encoder and
                                    // converter open it.
                                    audioStream.flush()
                                    audioStream.close()
                                    // All working files sit under the session's folder with fixed
                                    // names: audio.raw, audio.wav, audio.aac and video.mp4. The
                                    // video input is the .h264 path chosen by what 3.
                                    svc.mYuvFilePath = session.mPathRec + "/audio.raw"
                                    svc.mWavFilePath = session.mPathRec + "/audio.wav"
                                    svc.mAacFilePath = session.mPathRec + "/audio.aac"
                                    svc.mAudioStreamFilePath = audioPath!!
                                    svc.mMp4FilePath = session.mPathRec + "/video.mp4"
                                    svc.mInputAudioFilePath = session.mPathRec + session.mMp4FileName + ".mp4"
                                    // Duration, sample rate, bit rate and channel count are read
                                    // as strings from ConfirmActionState and parsed with
                                    // Integer.valueOf, so each must hold a decimal integer.
                                    val sharedPref = ConfirmActionState(svc.applicationContext)
                                    svc.mTime = Integer.valueOf(sharedPref.getString("TIME"))
                                    svc.mSR = Integer.valueOf(sharedPref.getString("SR"))
                                    svc.mBR = Integer.valueOf(sharedPref.getString("BR"))
                                    svc.mCH = Integer.valueOf(sharedPref.getString("CH"))
                                    svc.sendLogToClient(6, svc.mSessionID, "mTime=" + svc.mTime + " mSR=" + svc.mSR + " mBR=" + svc.mBR + " mCH=" + svc.mCH)
                                    val checkFile = File(svc.mWavFilePath)
                                    svc.sendLogToClient(6, svc.mSessionID, "audio len=" + checkFile.length())
                                    var ret = -1
                                    // Encoding and muxing run only when audio.wav holds at least
                                    // 50 bytes and the duration is not 0. A 40-byte file, or a
                                    // TIME of 0, skips both and leaves the result at -1.
                                    if (checkFile.length() >= 50L && svc.mTime != 0) {
                                        AudioEncoder(svc.mSR.toInt(), svc.mBR.toInt(), svc.mCH, 1).encodeToAac(File(svc.mYuvFilePath), svc.mAacFilePath)
                                        val aacFile = File(svc.mAacFilePath)
                                        // The .h264 file is combined with an empty audio argument
                                        // into video.mp4 at the stored frame size and duration.
                                        // ret becomes 1 only when audio.aac and video.mp4 both
                                        // exist afterwards and the converter returned 0; otherwise
                                        // it is -1.
                                        val convertResult = svc.convertToMp4(svc.mAudioStreamFilePath, "", svc.mMp4FilePath, svc.mWidth, svc.mHeight, svc.mTime)
                                        val mp4File = File(svc.mMp4FilePath)
                                        ret = if (aacFile.exists() && mp4File.exists() && convertResult == 0) 1 else -1
                                    }
                                    if (ret == 0 || ret == -1 || ret == 1) {
                                        // The result is handed to a BackgroundTask posted on the
                                        // main Looper 100 ms later, carrying ret, the value 2 and
                                        // this handler.
                                        Handler(Looper.getMainLooper()).postDelayed(BackgroundTask(ret, 2, this), 100L)
                                    } else {
                                        svc.notifyDone()
                                    }
                                } catch (e: IOException) {
                                    // An IOException thrown anywhere in the block skips the posted
                                    // result and calls notifyDone instead.
                                    svc.notifyDone()
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    else -> super.handleMessage(msg)
                }
            }
            // Kind 7 targets a DeviceManager; see handleCloudMessage.
            7 -> handleCloudMessage(msg)
            // Kind 9 steps a BindDeviceController through binding. Each listed what either starts
            // one device request, whose RestartServerListener carries the step number, or hands
            // over to handleBind; whats not listed are ignored.
            9 -> {
                val bindDevWhat = msg.what
                val bindDev = target as BindDeviceController
                when (bindDevWhat) {
                    2 -> {
                        val dcpDev = bindDev.mDCPDevice
                        // With the device's register flag set, group 0 is requested first and the
                        // step-2 listener handles the reply; with the flag clear, handleBind runs
                        // at once with 2. Message 7 does the same with step 7 and handleBind 3.
                        if (dcpDev.registerFlag) {
                            Log.d("BindDeviceController", "BindDeviceHandler setRegisterFlag 0")
                            bindDev.mDCPCtrl.requestGroup(0, RestartServerListener(bindDev, 2))
                        } else {
                            BindDeviceController.handleBind(bindDev, 2)
                        }
                    }
                    3 -> {
                        val dcpDev = bindDev.mDCPDevice
                        // The version must equal the string "2.0" exactly; a version of "2.00" or
                        // null takes the restart path instead.
                        if ("2.0" == dcpDev.version) {
                            // For version 2.0 the step counter is reset, the device's session id
                            // is copied to the controller, and message 4 is queued on the
                            // controller's handler 10000 ms later. That message reaches this
                            // branch only if the handler is of kind 9, and the cast throws if it
                            // is not a DispatchHandler.
                            bindDev.step = 0
                            val devSessId = bindDev.mDCPDevice.sessionId
                            bindDev.sessionId = devSessId
                            val handler = bindDev.handler as DispatchHandler
                            handler.sendMessageDelayed(handler.obtainMessage(4, null), 10000L)
                        } else {
                            Log.d("BindDeviceController", "BindDeviceHandler restartServer")
                            bindDev.mDCPCtrl.sendSettings(false, true, RestartServerListener(bindDev, 3))
                        }
                    }
                    4 -> {
                        Log.d("BindDeviceController", "BindDeviceHandler setRegisterFlag 1")
                        // Message 4 asks for group 1, the counterpart of the group 0 request sent
                        // by messages 2 and 7.
                        bindDev.mDCPCtrl.requestGroup(1, RestartServerListener(bindDev, 4))
                    }
                    5 -> {
                        Log.d("BindDeviceController", "BindDeviceHandler bindDeviceToAccountByOpenapi")
                        val ctrl = bindDev.mDCPCtrl
                        val sessionId = ctrl.device.sessionId
                        val mydlinkno = ctrl.device.solsalixNo
                        // The MAC is stripped of colons and upper-cased, so "aa:bb:cc:dd:ee:ff"
                        // becomes "AABBCCDDEEFF"; a null MAC is passed on as null.
                        var mac = ctrl.device.mac
                        if (mac != null) {
                            mac = mac.replace(":", "").uppercase()
                        }
                        // The bind request runs on the io scheduler and its result is delivered on
                        // the main thread, to BindResultConsumer 0 on success and 1 on error.
                        bindDev.repository.bindDevice(mac, mydlinkno, sessionId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(BindResultConsumer(bindDev, 0), BindResultConsumer(bindDev, 1))
                    }
                    6 -> {
                        val dcpDev = bindDev.mDCPDevice
                        // Message 6 picks the restart request by version: a settings restart for
                        // "2.0", a forced restart otherwise. Both are answered through the step-6
                        // listener.
                        if ("2.0" == dcpDev.version) {
                            Log.d("BindDeviceController", "BindDeviceHandler restartServer")
                            bindDev.mDCPCtrl.sendSettings(false, true, RestartServerListener(bindDev, 6))
                        } else {
                            Log.d("BindDeviceController", "BindDeviceHandler forceRestartDevice")
                            bindDev.mDCPCtrl.forceRestart(RestartServerListener(bindDev, 6))
                        }
                    }
                    7 -> {
                        val dcpDev = bindDev.mDCPDevice
                        if (dcpDev.registerFlag) {
                            Log.d("BindDeviceController", "BindDeviceHandler setRegisterFlag 0")
                            bindDev.mDCPCtrl.requestGroup(0, RestartServerListener(bindDev, 7))
                        } else {
                            BindDeviceController.handleBind(bindDev, 3)
                        }
                    }
                    // Messages 8 and 9 go straight to handleBind with 3 and 1.
                    8 -> {
                        BindDeviceController.handleBind(bindDev, 3)
                    }
                    9 -> {
                        BindDeviceController.handleBind(bindDev, 1)
                    }
                }
            }
            // Kind 10 forwards the what as the event code and obj as its data to the BleManager's
            // listener when one is set, then calls the base method, which does nothing.
            10 -> {
                val eventCode = msg.what
                val bleManager = target as BleManager
                bleManager.callback?.onEvent(eventCode, msg.obj)
                super.handleMessage(msg)
            }
            // Kind 12 drives a dialog; see handleDialogMessage.
            12 -> handleDialogMessage(msg)
            else -> super.handleMessage(msg)
        }
    }

    /**
     * Whats other than 0 and 9 are ignored. The R parameter is compared as text, so "1" enables
     * while "01", "0" or a missing parameter all disable.
     */
    private fun handleDcpMessage(msg: Message) {
        when (msg.what) {
            0 -> (target as DcpHost).onRestart()
            9 -> {
                val resultObj = msg.obj as DcpMessage
                if ("1" == resultObj.getParam("R")) {
                    (target as DcpHost).onEnable()
                } else {
                    (target as DcpHost).onDisable()
                }
            }
        }
    }

    /**
     * whats -3, -2 and -1 are DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE.
     * The listener in obj is called with the dialog held weakly in target, which is null once that
     * dialog has been collected. what 1 dismisses the dialog carried in obj itself.
     */
    private fun handleDialogMessage(msg: Message) {
        when (msg.what) {
            -3, -2, -1 -> {
                val listener = msg.obj as DialogInterface.OnClickListener
                listener.onClick((target as WeakReference<*>).get() as DialogInterface?, msg.what)
            }
            1 -> (msg.obj as DialogInterface).dismiss()
        }
    }

    /**
     * Only what 2600 is handled, and only while the manager has a listener set. Without one, the
     * message is dropped before the payload is read, so neither the response listeners nor the
     * pending requests hear of it.
     */
    private fun handleCloudMessage(msg: Message) {
        super.handleMessage(msg)
        val deviceManager = target as DeviceManager
        val listener = deviceManager.listener ?: return
        when (msg.what) {
            2600 -> {
                val message = msg.obj as DeviceMessage? ?: return
                // The message's own what picks the connection step: 1 signs in, and 3 schedules a
                // reconnect for the manager's own device. Whatever the value, the payload is still
                // converted and delivered below.
                val type = message.what
                if (type == 1) {
                    val devClient = message.device
                    val dev = deviceManager.device
                    // Identity, not equality, decides whether the reply is about the manager's own
                    // device. Another device client only signs in with the message's device id.
                    if (devClient === dev) {
                        val clientId = listener.clientName as String?
                        val uid = listener.ownerId as String?
                        val token = listener.ownerToken as String?
                        dev.multiDevice = true
                        // The sign-in request carries the listener's client name, owner id and
                        // token, the client_agent role and a fresh timestamp; the second put
                        // replaces the timestamp first put as 0.
                        val request = ActionType.mapOf("command", "sign_in")
                        request.put("timestamp", 0)
                        request.put("client_name", clientId)
                        request.put("role", "client_agent")
                        request.put("owner_id", uid)
                        request.put("owner_token", token)
                        request.put("timestamp", DeviceClient.currentTimestamp())
                        // The eight scopes are sent as one list under scope.
                        val scopeList = ArrayList<String>()
                        scopeList.add("user")
                        scopeList.add("device:status")
                        scopeList.add("device:control")
                        scopeList.add("viewing")
                        scopeList.add("photo")
                        scopeList.add("policy")
                        scopeList.add("client")
                        scopeList.add("event")
                        request.put("scope", scopeList)
                        // After sending, the device's handler, when it has one, runs a
                        // HeartbeatTask 5000 ms later. A device without a handler gets no
                        // heartbeat from here.
                        dev.send(request, false)
                        val devHandler = dev.handler
                        if (devHandler != null) {
                            devHandler.postDelayed(HeartbeatTask(dev, 10), 5000L)
                        }
                    } else {
                        devClient.signIn(message.deviceId)
                    }
                } else if (type == 3) {
                    // A what-3 message about the manager's own device queues ConnectTask 1 on
                    // timeoutCallback for 3000 ms later. For any other device nothing is
                    // scheduled.
                    if (message.device === deviceManager.device) {
                        val restartTask = ConnectTask(deviceManager, 1)
                        deviceManager.timeoutCallback.postDelayed(restartTask, 3000L)
                    }
                }

                // callbackPayload starts as the raw payload. A payload that is not a HashMap, or a
                // map whose command is absent or not named below, reaches the listeners unchanged.
                val payload = message.payload
                var callbackPayload: Any? = payload

                if (payload is HashMap<*, *>) {
                    val responseParams = payload as HashMap<String?, Any?>
                    val errorCode = responseParams.get("code")
                    // A code of 424 takes priority over the command: the result is a TokenHolder
                    // holding device_id only when that entry is a String, and no command branch
                    // runs.
                    if (errorCode != null && errorCode == 424) {
                        val tokenResult = TokenHolder()
                        callbackPayload = tokenResult
                        if (responseParams.get("device_id") is String) {
                            tokenResult.value = responseParams.get("device_id") as String?
                        }
                    } else {
                        val command = responseParams.get("command") as String?
                        command?.let {
                            when (it) {
                                "start_viewing_hd", "start_viewing" -> {
                                    // Both viewing commands give an ErrorInfo with the reply's
                                    // code, which must be an Int. Only when isSuccess accepts the
                                    // map is channel_url copied into its message.
                                    val errorInfo = ErrorInfo()
                                    callbackPayload = errorInfo
                                    errorInfo.code = responseParams.get("code") as Int
                                    if (DeviceManager.isSuccess(responseParams)) {
                                        errorInfo.message = responseParams.get("channel_url") as String?
                                        val devId = responseParams.get("device_id") as String?
                                        responseParams.get("uid") as Int
                                        responseParams.get("idx") as Int
                                    }
                                }
                                "get_service_level" -> {
                                    // A non-zero code gives a DevStreamType holding only that
                                    // code, so a reply with code 5 yields just code 5. Code 0 also
                                    // fills device_id, uid and idx, which must then be present
                                    // with the expected types, and the stream type, or 0 when
                                    // isSuccess rejects the map.
                                    if ((responseParams.get("code") as Int) != 0) {
                                        val streamType = DevStreamType()
                                        callbackPayload = streamType
                                        streamType.code = responseParams.get("code") as Int
                                    } else {
                                        val streamType = DevStreamType()
                                        streamType.code = responseParams.get("code") as Int
                                        streamType.mac = responseParams.get("device_id") as String?
                                        streamType.uid = responseParams.get("uid") as Int
                                        streamType.idx = responseParams.get("idx") as Int
                                        streamType.streamType = if (DeviceManager.isSuccess(responseParams)) {
                                            responseParams.get("stream_type") as Int
                                        } else 0
                                        callbackPayload = streamType
                                    }
                                }
                                "get_fw_auto_upgrade" -> {
                                    // On success the token takes device_id, and connected is true
                                    // only when value equals the boxed Int 1; a Long 1 or the text
                                    // "1" gives false.
                                    val upgradeResult = ConnectionState()
                                    callbackPayload = upgradeResult
                                    responseParams.get("code") as Int
                                    if (DeviceManager.isSuccess(responseParams)) {
                                        upgradeResult.token = responseParams.get("device_id") as String?
                                        upgradeResult.connected = responseParams.get("value")!!.equals(1)
                                    }
                                }
                                "get_status" -> {
                                    // The status is read from the nested status map: uid and idx
                                    // when present, type translated by mapResponseCode, and
                                    // options taken from the metadata entry whose idx equals that
                                    // idx.
                                    val statusResult = StreamRequest()
                                    callbackPayload = statusResult
                                    responseParams.get("sequence_id") as Int
                                    statusResult.code = responseParams.get("code") as Int
                                    statusResult.mac = responseParams.get("device_id") as String?
                                    val statusMessage = responseParams.get("message") as String?
                                    val streamData = responseParams.get("status")
                                    if (streamData is HashMap<*, *>) {
                                        val nested = streamData as HashMap<String?, Any?>
                                        if (nested.get("uid") != null) {
                                            statusResult.uid = nested.get("uid") as Int
                                        }
                                        if (nested.get("idx") != null) {
                                            statusResult.idx = nested.get("idx") as Int
                                        }
                                        if (nested.get("type") != null) {
                                            statusResult.streamType = DeviceManager.mapResponseCode(nested.get("type") as Int)
                                        }
                                        val metadata = nested.get("metadata")
                                        if (metadata is List<*>) {
                                            if (metadata.size > 0) {
                                                for (o in metadata) {
                                                    if (o is Map<*, *>) {
                                                        val opts = o as HashMap<String?, Any?>
                                                        // Every matching entry overwrites options, so the
                                                        // last one wins. With idx 2 and metadata [{idx 1},
                                                        // {idx 2}, {idx 2, ...}], the third entry is kept;
                                                        // entries without idx are skipped.
                                                        if (opts.get("idx") != null && (opts.get("idx") as Int) == statusResult.idx) {
                                                            statusResult.options = opts
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                "set_setting", "get_setting" -> {
                                    // A set or get setting reply always yields a list, which stays
                                    // empty unless the setting entry is an ArrayList; each element
                                    // becomes one SettingRequest.
                                    val settingList = ArrayList<SettingRequest>()
                                    callbackPayload = settingList
                                    "${responseParams.get("command")}"
                                    responseParams.get("sequence_id") as Int
                                    val resultCode = responseParams.get("code") as Int
                                    val settingDeviceId = responseParams.get("device_id") as String?
                                    val settingMessage = responseParams.get("message") as String?
                                    val settingData = responseParams.get("setting")
                                    if (settingData is ArrayList<*>) {
                                        for (entry in settingData as List<HashMap<String?, Any?>>) {
                                            val setting = SettingRequest()
                                            // Every field is reset per entry, and settingType ends
                                            // as the entry's own code, or 0 when the entry has
                                            // none.
                                            setting.settingType = resultCode
                                            setting.deviceId = settingDeviceId
                                            setting.uid = 0
                                            setting.idx = 0
                                            setting.settingKind = null
                                            setting.params = null
                                            if (entry.get("code") != null) {
                                                setting.settingType = entry.get("code") as Int
                                            } else {
                                                setting.settingType = 0
                                            }
                                            if (entry.get("uid") != null) {
                                                setting.uid = entry.get("uid") as Int
                                            }
                                            if (entry.get("idx") != null) {
                                                setting.idx = entry.get("idx") as Int
                                            }
                                            if (entry.get("type") != null) {
                                                // The entry's type is translated by toSettingType,
                                                // clientId records the command name, and params is
                                                // set only when the entry's metadata is a HashMap.
                                                setting.settingKind = DeviceManager.toSettingType(entry.get("type") as Int)
                                            }
                                            setting.clientId = "${responseParams.get("command")}"
                                            val entryMeta = entry.get("metadata")
                                            if (entryMeta is HashMap<*, *>) {
                                                setting.params = entryMeta as HashMap<String?, Any?>
                                            }
                                            settingList.add(setting)
                                        }
                                    }
                                }
                                "event" -> {
                                    // An event reply must carry an event map with an Int type.
                                    // Types not matched below leave the raw payload as the
                                    // callback value.
                                    val eventData = responseParams.get("event") as HashMap<String?, Any?>
                                    val eventType = eventData.get("type") as Int
                                    // Types 1 and 2 build the same Alias from device_id.
                                    if (eventType == 1) {
                                        val vaultResult = Alias()
                                        callbackPayload = vaultResult
                                        vaultResult.value = eventData.get("device_id") as String?
                                    } else if (eventType == 2) {
                                        val vaultResult = Alias()
                                        callbackPayload = vaultResult
                                        vaultResult.value = eventData.get("device_id") as String?
                                    } else if (eventType == 61) {
                                        // Type 61 needs metadata with an Int type. uid and idx
                                        // default to 0 when absent, and the whole metadata map is
                                        // kept as extra.
                                        val settingsData = DeviceSetting()
                                        callbackPayload = settingsData
                                        val settingId = eventData.get("solsalix_no") as String?
                                        settingsData.deviceId = eventData.get("device_id") as String?
                                        val meta = eventData.get("metadata") as HashMap<String?, Any?>
                                        settingsData.channel = if (meta.get("uid") == null) 0 else meta.get("uid") as Int
                                        settingsData.settingType = DeviceManager.toSettingType(meta.get("type") as Int)
                                        settingsData.state = if (meta.get("idx") == null) 0 else meta.get("idx") as Int
                                        settingsData.extra = meta
                                    } else if (eventType == 62) {
                                        // Type 62 fills a DeviceCommand the same way as type 61,
                                        // but maps the type with mapResponseCode instead of
                                        // toSettingType.
                                        val cmdModel = app.device2.DeviceCommand()
                                        callbackPayload = cmdModel
                                        val settingId = eventData.get("solsalix_no") as String?
                                        cmdModel.key = eventData.get("device_id") as String?
                                        val meta = eventData.get("metadata") as HashMap<String?, Any?>
                                        cmdModel.count = if (meta.get("uid") == null) 0 else meta.get("uid") as Int
                                        cmdModel.status = DeviceManager.mapResponseCode(meta.get("type") as Int)
                                        cmdModel.kind = if (meta.get("idx") == null) 0 else meta.get("idx") as Int
                                        cmdModel.params = meta
                                    } else if (eventType == 500 || eventType == 501) {
                                        // Types 500 and 501 keep the metadata's raw type value, of
                                        // whatever class, as the attribute value.
                                        val capModel = Attribute()
                                        callbackPayload = capModel
                                        val settingId = eventData.get("solsalix_no") as String?
                                        capModel.name = eventData.get("device_id") as String?
                                        capModel.value = (eventData.get("metadata") as HashMap<String?, Any?>).get("type")
                                    } else if (eventType == 30) {
                                        // String templates turn a missing device_id into the text
                                        // "null", so types 30, 33 and 34 always get a non-null
                                        // value.
                                        val removedModel = Identifier()
                                        callbackPayload = removedModel
                                        removedModel.value = "${eventData.get("device_id")}"
                                    } else if (eventType == 33) {
                                        val identification = Reference2()
                                        callbackPayload = identification
                                        identification.value = "${eventData.get("device_id")}"
                                    } else if (eventType == 34) {
                                        val identification = Label()
                                        callbackPayload = identification
                                        identification.text = "${eventData.get("device_id")}"
                                    } else if (eventType == 39 || eventType == 42 || eventType == 43 || eventType == 45 || eventType == 46) {
                                        // For these five types the event type itself goes into
                                        // port, and total and free go into timeout and retries,
                                        // each 0 when absent or when there is no metadata.
                                        val overviewModel = ConnectionConfig()
                                        callbackPayload = overviewModel
                                        val overviewType = eventData.get("metadata") as HashMap<String?, Any?>?
                                        overviewModel.host = "${eventData.get("device_id")}"
                                        overviewModel.port = eventType
                                        if (overviewType != null) {
                                            overviewModel.timeout = if (overviewType.get("total") != null) overviewType.get("total") as Int else 0
                                            overviewModel.retries = if (overviewType.get("free") != null) overviewType.get("free") as Int else 0
                                        }
                                    } else if (eventType == 10000) {
                                        val downloadModel = ValueHolder()
                                        callbackPayload = downloadModel
                                        val downloadMeta = eventData.get("metadata") as Map<String?, Any?>
                                        // notificationType is parsed from its text form, so it
                                        // must be a decimal integer; a missing one becomes "null"
                                        // and fails to parse.
                                        downloadModel.value = "${downloadMeta.get("notificationType")}".toInt()
                                        "${downloadMeta.get("message")}"
                                    } else if (eventType == 22) {
                                        // Type 22 stores device_id as username and nickname as
                                        // password; type 400 below builds a Pair2 from the same
                                        // two fields.
                                        val credentialsModel = Credentials()
                                        callbackPayload = credentialsModel
                                        credentialsModel.username = "${eventData.get("device_id")}"
                                        "${eventData.get("model")}"
                                        credentialsModel.password = "${eventData.get("nickname")}"
                                        "${eventData.get("photo_index")}"
                                    } else if (eventType == 60) {
                                        val facebookModel = AuthToken()
                                        callbackPayload = facebookModel
                                        "${eventData.get("device_id")}"
                                        facebookModel.token = "${eventData.get("solsalix_no")}"
                                    } else if (eventType == 400) {
                                        val serviceModel = Pair2()
                                        callbackPayload = serviceModel
                                        serviceModel.first = "${eventData.get("device_id")}"
                                        "${eventData.get("model")}"
                                        serviceModel.second = "${eventData.get("nickname")}"
                                        "${eventData.get("photo_index")}"
                                    } else if (eventType == 73 || eventType == 74 || eventType == 76 || eventType == 77 || eventType == 70) {
                                        // The storage types record device_id as host and the event
                                        // type as port, as types 39 to 46 do.
                                        val storageModel = StorageMountEvent()
                                        callbackPayload = storageModel
                                        val storageMeta = eventData.get("metadata") as HashMap<String?, Any?>?
                                        storageModel.host = "${eventData.get("device_id")}"
                                        storageModel.port = eventType
                                        if (storageMeta != null) {
                                            if (storageMeta.get("total") != null) {
                                                storageMeta.get("total") as Int
                                            }
                                            if (storageMeta.get("free") != null) {
                                                storageMeta.get("free") as Int
                                            }
                                            if (storageMeta.get("mount_path") != null) {
                                                storageMeta.get("mount_path") as String?
                                            }
                                        }
                                    } else if (eventType == 701) {
                                        // Types 701 and 702 differ only in enabled, true and
                                        // false. Both need an Int location_idx in metadata.
                                        val pressureModel = Flagged()
                                        pressureModel.count = ((eventData.get("metadata") as HashMap<String?, Any?>).get("location_idx")) as Int
                                        pressureModel.enabled = true
                                        callbackPayload = pressureModel
                                    } else if (eventType == 702) {
                                        val pressureModel = Flagged()
                                        pressureModel.count = ((eventData.get("metadata") as HashMap<String?, Any?>).get("location_idx")) as Int
                                        pressureModel.enabled = false
                                        callbackPayload = pressureModel
                                    }
                                }
                            }
                        }
                    }
                }

                // Listeners are walked while holding listenerLock. Each gets the message's what,
                // the converted payload and whether the reply concerns the manager's own device.
                synchronized(deviceManager.listenerLock) {
                    for (cb in deviceManager.listeners as CopyOnWriteArrayList<ResponseListener>) {
                        if (message.device === deviceManager.device) {
                            cb.onResponse(message.what, callbackPayload, true)
                        } else {
                            cb.onResponse(message.what, callbackPayload, false)
                        }
                    }
                }

                // complete the pending request that carries the same sequence id
                val responsePayload = message.payload
                if (responsePayload is HashMap<*, *>) {
                    val pendingResponses = responsePayload as HashMap<String?, Any?>
                    // A reply without sequence_id stops here, after the listeners have been told;
                    // only a map payload can complete a pending request.
                    val seqId = pendingResponses.get("sequence_id") as Int? ?: return
                    val eng = (target as DeviceManager)
                    synchronized(eng.responseLock) {
                        // Only the first pending entry with a matching code is completed, with the
                        // same payload the listeners saw, and is then removed. The break right
                        // after remove keeps the loop from iterating an ArrayList it has just
                        // changed, which would throw ConcurrentModificationException.
                        for (pi in eng.pendingResponses as ArrayList<PendingTimeout>) {
                            if (seqId == pi.code) {
                                pi.callback.onSuccess(callbackPayload)
                                eng.pendingResponses.remove(pi)
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}

// The names the branches above read, for the members the receivers keep under other names.
private var AudioStreamer.mState: Int get() = state; set(v) { state = v }
/**
 * Read and written by kind 13, which creates a timer on demand when this is null.
 */
private var AudioStreamer.mTimer: Timer? get() = timer; set(v) { timer = v }
private var AudioStreamer.mRecordThread: WorkerThread? get() = recordThread; set(v) { recordThread = v }
private var AudioStreamer.mServiceThread: WorkerThread? get() = serviceThread; set(v) { serviceThread = v }
private val AudioStreamer.mStreaming: Boolean get() = streaming
/**
 * The handler whose queue the index-4 wait checks for pending what-2 messages.
 */
private val AudioStreamer.mHandler: DispatchHandler get() = handler

// pendingWidth and pendingHeight are the message codes LiveViewPlayer posts to trackingHelper.
private val VideoPlayerView.kNotifyVideoSize: Int get() = pendingWidth
private val VideoPlayerView.kPingTimer: Int get() = pendingHeight
/**
 * The alignment gives the anchor point, the gravity, and the valueX that chooses between player
 * kinds and texture views.
 */
private val VideoPlayerView.orientation get() = alignment
/**
 * Writable, so kind 2 can replace the view's stream player.
 */
private var VideoPlayerView.videoStream get() = stream; set(v) { stream = v }
private val VideoPlayerView.textureView1 get() = primaryView
private val VideoPlayerView.textureView2 get() = secondaryView
/**
 * The source compared by identity with each player's inputStream.
 */
private val VideoPlayerView.videoSource get() = inputStream
private val VideoPlayerView.isPlaying get() = playing

/**
 * Kind 0 compares what against these view-model values.
 */
private val PairOtherHubViewModel.WMessageProcess get() = stateSelect
private val PairOtherHubViewModel.WMessageProcess3 get() = stateConnecting
private val PairOtherHubViewModel.createEvent get() = connectEvent

private val RecordService.mClients get() = messengers
/**
 * Shared by every client of the service; kind 6 overwrites it on each client message.
 */
private var RecordService.mSessionID: Int get() = sessionId; set(v) { sessionId = v }
/**
 * Keyed by the hashCode of each client's replyTo Messenger.
 */
private val RecordService.mRecorderHashMap get() = recorders
private var RecordService.mWidth: Int get() = videoWidth; set(v) { videoWidth = v }
private var RecordService.mHeight: Int get() = videoHeight; set(v) { videoHeight = v }
private var RecordService.mMp4FilePath: String get() = mp4FilePath; set(v) { mp4FilePath = v }
/**
 * Passes its arguments to combineToMp4 in the same order; kind 6 treats a result of 0 as success.
 */
private fun RecordService.convertToMp4(videoFile: String, audioFile: String, outputFile: String, frameWidth: Int, frameHeight: Int, duration: Int) =
    combineToMp4(videoFile, audioFile, outputFile, frameWidth, frameHeight, duration)
// writeChunk keeps the session's file open in mOutputStream
private val RecordSession.mAudioStream get() = mOutputStream

/**
 * May be null, in which case kind 10 drops the event.
 */
private val BleManager.callback get() = listener

// Kind 15's DCP replies as the restart listener names them: message 0 (no reply in time), and the
// settings command's reply with R = 1 (server restarted) or anything else (failed).
private fun DcpHost.onRestart() = onRestartServerTimeout()
private fun DcpHost.onEnable() = onRestartServerSuccess()
private fun DcpHost.onDisable() = onRestartServerFail()
