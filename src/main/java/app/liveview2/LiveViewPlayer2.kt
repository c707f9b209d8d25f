/*
 * Runs one camera's live view over a peer connection that exposes the stream through a local RTSP
 * relay, and handles two-way audio, recording, snapshots and spotlight control. attachView sets up
 * the RTSP manager and SA object shared through the SaSession and registers this player as a
 * listener on it. It then starts a DeviceTask thread with the STUN host and port. SA events come
 * in through event_cb_function and RTSP library events through onStatusChanged; both post numbered
 * LiveViewErrorAction objects to the handler, so the follow-up work runs on the handler's thread.
 * setupStream builds the loopback URL from the reported port and starts the downstream player.
 * reset and pause start and stop the upstream through the pendingStop/upstreamReady handshake. The
 * ids -1 mean "no stream", and release clears active, which makes most entry points return early
 * until attachView or setProfile runs again.
 */
package app.liveview2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMuxer
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.adapter.TaggedDelegate
import app.device2.DeviceManager
import app.device2.SettingEntry
import app.dispatch2.RunnableTask
import app.executor.PriorityThread
import viewmodel.ViewModelResolver
import app.recording.AudioSource
import app.rx.DeviceCallback
import app.wifi.ConfirmActionState
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.readSaStund
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.solsalix.rtsp.RTSP_LIB_EVENT
import com.solsalix.rtsp.RTSP_TYPE
import com.solsalix.rtsp.rtsp
import app.media2.AacEncoder
import app.media2.StatusListener
import app.media2.StreamRecorder
import app.media2.RtspStreamManager as rtspPlayer
import com.solsalix.sa.SA_EVENT
import com.solsalix.sa.SA_ROLE
import com.solsalix.sa.SA_RTSP_PORT
import com.solsalix.sa.event_cb
import com.solsalix.sa.saObj
import reflect.model.AudioConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.Timer
import java.util.Vector

/**
 * Manages RTSP session and stream lifecycle for a single camera view.
 * Handles upstream (twoway audio) and downstream (video+audio) playback,
 * recording, snapshots, and SA/RTSP connection establishment.
 */
class LiveViewPlayer2(
    val repository: Repository,
    val devManager: DeviceManager,
    val rtspController: SaSession,
    val device: UiDevice,
    val liveViewStatusCallback: LiveViewCallbacks
) : LiveViewControl,
    event_cb,
    StatusListener {
    /**
     * Shared stream manager taken from rtspController.sessionListener in attachView; every stream
     * operation checks it for null, so nothing plays before attachView.
     */
    var manager: rtspPlayer? = null
    /**
     * event_cb_function drops any event whose session id differs from this value or is not
     * positive, so while this stays 0 every SA event is ignored.
     */
    var sessionId: Long = 0
    /**
     * Set by SA_EVENT_LOCAL_RTSP_READY; setupStream formats its port into the loopback URL, so it
     * must arrive before a stream is set up.
     */
    var rtspPort: SA_RTSP_PORT? = null
    /**
     * Set only by setProfile when it is handed a LiveViewDataGen2, and never cleared here;
     * setProfile refuses to play while it is false.
     */
    var started = false
    /**
     * Profile number put into the URL when the device lacks PROGRAM_VIDEO_PROFILE; a media codec
     * failure forces it to 1.
     */
    var profileIdx = 0
    /**
     * Last downstream URL built by setupStream; reset reuses the same URL to open the upstream
     * player.
     */
    var rtspUrl: String? = null
    /**
     * One-shot timer armed when a relay connection becomes ready and cancelled when the relay
     * fails or closes.
     */
    var relayTimer: Timer? = null
    /**
     * Set when pause arrives while the upstream is still starting. The UPSTREAM_PLAY_OK event then
     * stops the stream instead of marking it ready; the next reset also clears the flag.
     */
    var pendingStop = false
    /**
     * True only between UPSTREAM_PLAY_OK and the next stop or upstream failure; pause and the OK
     * branch read and write it under synchronized(this).
     */
    var upstreamReady = false
    /**
     * Repeating spotlight timer; setSpotlightMode does nothing while it is null.
     */
    var spotlightTimer: Timer? = null
    /**
     * Remembered so that a restart after a codec failure asks for the same audio setting as the
     * original setupStream call.
     */
    var audioEnabled = false
    /**
     * Reset to 0 by attachView; onStatusChanged allows two downstream restarts before it reports
     * the failure.
     */
    var codecFailCount = 0

    /**
     * Assigned in attachView and passed by setupStream to createPlayer, so calling setupStream
     * before attachView throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    var frameLayout: FrameLayout? = null
    /**
     * Child view inserted at index 0 of frameLayout; downstream players render into it, and
     * isRecording reads the size of its last child.
     */
    var overlayLayout: FrameLayout? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds this player, so
     * postEvent actions and the delayed ConnectionTask run on that thread.
     */
    val handler = Handler()
    /**
     * Id of the video+audio player from createPlayer, or -1; isPlaying and every stream lookup
     * test it for >= 0.
     */
    var downstreamId = -1
    /**
     * Id of the two-way audio player created by reset, or -1; stopStream resets it to -1.
     */
    var upstreamId = -1
    /**
     * Cleared by release; reset, pause, registerConnection and enableNightVision return early
     * while it is false, and attachView and setProfile set it back to true.
     */
    var active = true

    companion object {
        /** Maps the device's video profiles to the selectable quality options. */
        @JvmStatic
        fun mapProfiles(player: LiveViewPlayer2, profiles: List<Setting.VideoProfile>): ArrayList<LiveViewProfile> {
            // Each resolution width maps to a named height, and widths outside the list become
            // Unknown and are dropped. H265 profiles are added before the model test, so a 1280
            // H265 profile is kept on a "2800LH" model. A 1280 H264 profile on that model is
            // skipped, and a 1920 H264 profile becomes LiveViewProfile(idx, P1080, "H264").
            val options = ArrayList<LiveViewProfile>()
            for (profile in profiles) {
                val idx = profile.idx
                val resolution = when (profile.resolution) {
                    360 -> VideoResolution.P240
                    640 -> VideoResolution.P480
                    1280 -> VideoResolution.P720
                    1920 -> VideoResolution.P1080
                    2304 -> VideoResolution.P1296
                    2560 -> VideoResolution.P1440
                    2880 -> VideoResolution.P1620
                    else -> VideoResolution.Unknown
                }
                if (resolution != VideoResolution.Unknown) {
                    if (profile.videoCodec == Setting.VideoProfile.VideoCodec.H265) {
                        options.add(LiveViewProfile(idx, resolution, "H265"))
                        continue
                    }
                    // The model match is case sensitive, because the ignoreCase argument is false.
                    if (resolution == VideoResolution.P720 && player.device.model.contains("2800LH", false)) {
                        continue
                    }
                    options.add(LiveViewProfile(idx, resolution, "H264"))
                }
            }
            return options
        }

        /**
         * Picks the profile with the requested resolution, or the highest resolution
         * when the device cannot use H265 and a second ready connection exists.
         */
        @JvmStatic
        fun selectProfileIdx(player: LiveViewPlayer2, profiles: ArrayList<Setting.VideoProfile>, resolution: Int): Int {
            // localConn and conn come from two separate lookups in devManager; the exact-match
            // branch is taken when either is missing, when they are equal, or when conn is not
            // ready.
            val device = player.device
            val localConn = player.devManager.getDevice(device.mac, device.deviceToken)
            val conn = player.devManager.bindDeviceToken(device.mac, device.deviceToken)
            val h265 = device.feature.contains(Feature.H265_SUPPORT) && player.repository.isMobileSupportH265()
            // Example: with H265 usable, profiles of 640 and 1920, and a request for 1280, no
            // profile matches, so getFallbackIdx runs; it returns 0 here because the phone
            // supports H265.
            if (h265 || localConn == null || conn == null || localConn == conn || !conn.isReady()) {
                val profile = profiles.firstOrNull { it.resolution == resolution }
                return profile?.idx ?: player.getFallbackIdx()
            }
            // Otherwise the largest resolution wins regardless of the requested one; an empty list
            // falls back to getFallbackIdx.
            val profile = profiles.maxByOrNull { it.resolution }
            return profile?.idx ?: player.getFallbackIdx()
        }
    }

    /**
     * Talk-button press: opens an upstream player on the current rtspUrl. If a pause was still
     * pending, the press only cancels that pause, and the upstream already being set up continues.
     */
    override fun reset() {
        if (!active) return

        if (!pendingStop) {
            val url = rtspUrl
            val playMgr = manager
            if (url != null && playMgr != null) {
                val streamId = playMgr.createPlayer(
                    url,
                    RTSP_TYPE.RTSP_TYPE_UPSTREAM.value,
                    true,
                    null,
                    null
                )
                // A createPlayer result of -98 is reported with its own state; any other negative
                // id starts nothing and reports nothing.
                if (streamId == -98) {
                    liveViewStatusCallback.onStateChanged(ViewStateA.instance)
                } else if (streamId >= 0) {
                    upstreamId = streamId
                    playMgr.startStream(streamId)
                    liveViewStatusCallback.onStateChanged(ViewStateK.instance)
                }
            }
        } else {
            pendingStop = false
        }
    }

    /**
     * Only the downstream counts as playing; an active upstream alone does not.
     */
    override fun isPlaying(): Boolean = downstreamId >= 0

    /**
     * Stops the upstream right away once it is ready. Otherwise it defers the stop through
     * pendingStop so that onStatusChanged can act on it when UPSTREAM_PLAY_OK arrives.
     */
    override fun pause() {
        if (!active) return
        synchronized(this) {
            if (upstreamReady) {
                upstreamReady = false
                pendingStop = false
                stopStream(upstreamId)
                liveViewStatusCallback.onStateChanged(ViewStateM.instance)
            } else if (upstreamId >= 0) {
                // Only an upstream still being set up is stopped once ready; with none, the talk
                // button's next press (reset) starts one.
                pendingStop = true
            }
        }
    }

    /**
     * Returns null unless a non-two-way downstream exists and its capture thread is running,
     * because only then does zoomView hold a current frame.
     */
    override fun getSnapshot(filePath: String): Bitmap? {
        val playMgr = manager
        if (playMgr == null || downstreamId < 0 || downstreamId == playMgr.twoWayPlayerId) return null
        val stream = playMgr.findPlayer(downstreamId) ?: return null
        if (stream.captureThread == null || stream.captureThread!!.stopped) return null

        val surface = stream.zoomView
        val bitmap = surface?.bitmap

        if (bitmap != null && bitmap.width != 0 && bitmap.height != 0) {
            // Scales the displayed bitmap back to the decoded video size. For example, a 960x540
            // view of 1920x1080 video gives factors 2.0 and 2.0 and a 1920x1080 result.
            val scaleX = stream.videoWidth.toFloat() / bitmap.width.toFloat()
            val scaleY = stream.videoHeight.toFloat() / bitmap.height.toFloat()
            val matrix = Matrix()
            matrix.postScale(scaleX, scaleY)
            val scaledBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val baos = ByteArrayOutputStream()
            // The JPEG is written at quality 100. If the write fails, the exception is swallowed
            // and the scaled bitmap is still returned, so a non-null result does not prove the
            // file exists.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val jpegData = baos.toByteArray()
            try {
                FileOutputStream(filePath).use { fos -> fos.write(jpegData) }
            } catch (ignored: IOException) {
            }
            return scaledBitmap
        }
        return null
    }

    /**
     * Receives RTSP library events for every player of the shared manager, so each branch first
     * checks which of this player's ids the event belongs to. The branch order decides which code
     * is posted.
     */
    override fun onStatusChanged(streamId: Int, eventType: Int) {
        if (streamId == downstreamId && eventType == RTSP_LIB_EVENT.RTSP_EVENT_FIRST_VIDEO_FRAME.value) {
            postEvent(LiveViewErrorAction(4, this))
        } else if (streamId == downstreamId && (eventType == RTSP_LIB_EVENT.RTSP_EVENT_DOWNSTREAM_SETUP_FAIL.value || eventType == RTSP_LIB_EVENT.RTSP_EVENT_DOWNSTREAM_PLAY_FAIL.value)) {
            postEvent(LiveViewErrorAction(5, this))
        } else if (eventType == RTSP_LIB_EVENT.RTSP_EVENT_STREAM_TIMEOUT.value) {
            // A timeout that arrives while no downstream exists is reported as a downstream
            // timeout rather than ignored.
            if (streamId == downstreamId || downstreamId == -1) {
                postEvent(LiveViewErrorAction(6, this))
            } else if (streamId == upstreamId) {
                // Upstream failures clear both handshake flags so that the next reset or pause
                // starts from a clean state.
                upstreamReady = false
                pendingStop = false
                postEvent(LiveViewErrorAction(7, this))
            }
        } else if (streamId == upstreamId && (eventType == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_SETUP_FAIL.value || eventType == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_PLAY_FAIL.value)) {
            upstreamReady = false
            pendingStop = false
            postEvent(LiveViewErrorAction(8, this))
        } else if (eventType == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_PLAY_OK.value) {
            synchronized(this) {
                if (pendingStop) {
                    pendingStop = false
                    stopStream(upstreamId)
                } else {
                    upstreamReady = true
                    postEvent(LiveViewErrorAction(9, this))
                }
            }
        } else if (eventType == RTSP_LIB_EVENT.RTSP_EVENT_EXCEED_MAX_FAIL.value) {
            if (streamId == upstreamId) {
                upstreamReady = false
                pendingStop = false
                postEvent(LiveViewErrorAction(10, this))
            } else if (streamId == downstreamId) {
                postEvent(LiveViewErrorAction(11, this))
            }
        } else if (eventType == RTSP_LIB_EVENT.RTSP_EVENT_MEDIA_CODEC_FAIL.value && streamId == downstreamId) {
            // Traced: a failure at count 0 restarts with count 1, a failure at count 1 restarts
            // with count 2, and a failure at count 2 posts code 12 with no restart.
            if (codecFailCount >= 2) {
                postEvent(LiveViewErrorAction(12, this))
            } else {
                codecFailCount++
                Log.e("LiveViewPlayerGen2", "RTSP_EVENT_MEDIA_CODEC_FAIL ###")
                if (downstreamId >= 0) {
                    stopStream(downstreamId)
                }
                // The restart runs directly on the callback thread. It uses profile 1, and
                // setupStream ignores that value when the device supports program profiles.
                profileIdx = 1
                setupStream(audioEnabled)
                postEvent(LiveViewErrorAction(3, this))
            }
        }
    }

    /**
     * Returns early when a downstream is already playing. Otherwise it sets up shared objects,
     * registers this player and starts the connection thread. The order matters, because the
     * manager and SA object must exist before listeners and the DeviceTask use them.
     */
    override fun attachView(activity: Activity, frameLayout: FrameLayout) {
        if (isPlaying()) return

        this.active = true
        codecFailCount = 0
        this.activity = activity

        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The WifiManager address is an int whose lowest byte is the first octet. For example,
        // 0x0100A8C0 formats as 192.168.0.1.
        val ip = wifiManager.getConnectionInfo().getIpAddress()
        val clientIp = String.format(
            Locale.US,
            "%d.%d.%d.%d",
            *arrayOf<Any>(
                ip and 0xFF,
                ip shr 8 and 0xFF,
                ip shr 16 and 0xFF,
                ip shr 24 and 0xFF
            )
        )

        this.frameLayout = frameLayout
        val context = frameLayout.getContext()
        val overlay = FrameLayout(context)
        this.overlayLayout = overlay
        // The two -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the overlay fills the
        // container; index 0 places it behind the existing children.
        overlay.layoutParams = ViewGroup.LayoutParams(-1, -1)
        frameLayout.addView(overlay, 0)

        // The stream manager is created once per controller. Later players skip this block and
        // reuse the manager stored in sessionListener.
        if (rtspController.sessionListener == null) {
            val mgr = rtspPlayer()
            mgr.statusListener = null
            val rtspLib = rtsp()
            mgr.rtspLib = rtspLib
            mgr.players = Vector<Any>()
            mgr.timers = Vector<Any>()
            mgr.twoWayAudio = null
            mgr.twoWayPlayerId = -1
            mgr.timerCounter = 30
            rtspController.sessionListener = mgr
            val observer = rtspController.stateHandler
            if (observer != null) {
                mgr.statusListener = observer
                rtspLib.setCallback(mgr, mgr, mgr)
                PriorityThread(mgr, 5).start()
            }
            rtspPlayer.sessionCounter = 1
            rtspController.sessionListener!!.timerCounter = 30
        }

        // stop removes this entry under the same lock.
        synchronized(rtspController.stateLock) {
             rtspController.stateListeners.add(this)
        }

        manager = rtspController.sessionListener as rtspPlayer
        val receiver = rtspController.commandCallback
        rtspController.devManager.addListener(receiver)

        // The SA object is created and configured only once per controller. Later attachments only
        // run sa_init again with the current client address.
        val sa = rtspController.saObject
        if (sa == null) {
            val created = saObj()
            rtspController.saObject = created
            created.sa_init(clientIp)
            created.setConnectionTimeout(45)
            created.sa_set_role(SA_ROLE.SA_ROLE_CLIENT.value)
            created.sa_set_event_cb(rtspController.eventHandler, rtspController.saObject)
        } else {
            sa.sa_init(clientIp)
        }

        // The contains check keeps a repeated attachView from adding this player to the SA event
        // listeners twice.
        synchronized(rtspController.listenersLock) {
             if (!rtspController.eventListeners.contains(this)) {
                 rtspController.eventListeners.add(this)
             }
        }

        rtspController.saObject as saObj
        // The STUN address has the form scheme://host:port
        val stund = repository.readSaStund()
        val hostStart = stund.indexOf("//") + 2
        val hostEnd = stund.lastIndexOf(":")
        val hostName = stund.substring(hostStart, hostEnd)
        val portStr = stund.substring(hostEnd + 1)
        val portNum = portStr.toInt()

        val connectTask = DeviceTask(rtspController, hostName, portNum, this, 0)
        // The connection work runs on its own thread, so attachView returns before any SA event
        // arrives.
        Thread(connectTask).start()

        // This state is reported as soon as the thread starts, before any connection result.
        liveViewStatusCallback.onStateChanged(ViewStateB.secondInstance)
    }

    /**
     * Stores the audio choice and the data from a LiveViewDataGen2, stops any current stream and
     * then either plays right away or first sends the new encoder settings to the device.
     */
    override fun setProfile(index: ViewModelResolver?, audioOn: Boolean) {
        audioEnabled = audioOn
        var resChanged = false
        if (index is LiveViewDataGen2) {
            profileIdx = index.profileIdx
            val bgView = index.bgColorARGB
            started = true
            resChanged = index.resolutionChanged
        }
        if (!started) {
            Log.e("LiveViewPlayerGen2", "Please call start before playing ###")
            return
        }

        if (isPlaying()) {
            // release(false) clears active, which is why active is set back to true right after
            // it.
            release(false)
        }
        this.active = true

        // Without a resolution change, or on devices that take the profile through the URL, the
        // stream starts at once.
        if (!resChanged || !supportsProgramProfile()) {
            setupStream(audioOn)
        } else {
            val profiles = device.setting.videoProfiles
            var target: Setting.VideoProfile? = null

            if (profiles != null) {
                for (profile in profiles) {
                   if (profile.idx == profileIdx) {
                       target = profile
                       break
                   }
                }
            }

            // Sends the target profile's encoder values as a type 39 camera setting. The stream is
            // not started here, and when no profile matches profileIdx, nothing is sent and
            // nothing plays.
            if (target != null) {
                val settingEntry = SettingEntry()
                val entries = ArrayList<SettingEntry>()
                settingEntry.idx = device.idx
                settingEntry.uid = device.uid
                settingEntry.type = 39
                settingEntry.name = "camera"
                val meta = HashMap<String, Any?>()
                settingEntry.metadata = meta
                meta["gop"] = target.gop
                meta["fps"] = target.fps
                meta["resolution"] = target.resolution
                meta["bitrate"] = target.bitrate
                meta["vbr"] = target.vbr
                meta["ratio"] = target.ratio
                entries.add(settingEntry)

                val targetMac = device.mac
                val tagDel = DeviceCallback(5, this, audioOn)
                devManager.setSettings(targetMac, entries, tagDel)
            }
        }
    }

    /**
     * Starts muxing the downstream into MP4; the new recorder first replaces and stops any running
     * recording. From API 29 it writes to the request's file descriptor, and below that to its
     * path.
     */
    override fun exportFile(request: AudioSource?, f2: Function0<Unit>?) {
        if (!isPlaying()) return
        if (request is LiveViewRecordByFile) {
            if (Build.VERSION.SDK_INT >= 29) {
                val descriptor = request.fileDescriptor

                if (descriptor != null) {
                    val sMgr = manager
                    if (sMgr != null && downstreamId >= 0 && downstreamId != sMgr.twoWayPlayerId) {
                        val sid = sMgr.findPlayer(this.downstreamId)
                        if (sid != null && sid.videoWidth > 0 && sid.videoHeight > 0) {
                            if (sid.recording) {
                                sid.stopRecording()
                            }
                            // Audio is encoded to AAC only when AudioConfig reports positive
                            // channels and sample rate; otherwise the file gets video only.
                            val channels = AudioConfig.channelCount
                            val rate = AudioConfig.sampleRate
                            val rec = StreamRecorder()
                            rec.muxer = null
                            rec.videoBacklog = ConfirmActionState(5)
                            rec.audioBacklog = ConfirmActionState(5)
                            rec.sps = null
                            rec.pps = null
                            rec.vps = null
                            rec.mimeType = "video/avc"
                            rec.videoWidth = sid.videoWidth
                            rec.videoHeight = sid.videoHeight
                            rec.codecName = sid.label
                            if (sid.label == "H265") rec.mimeType = "video/hevc"

                            try {
                                // The second argument 0 is
                                // MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4.
                                rec.muxer = MediaMuxer(descriptor, 0)
                            } catch (ex: IOException) {
                                ex.printStackTrace()
                            }

                            if (channels > 0 && rate > 0) {
                                val encoder = AacEncoder(rec, channels, rate)
                                rec.audioEncoder = encoder
                                encoder.start()
                            }
                            rec.videoTrackAdded = false
                            rec.audioTrackAdded = false
                            rec.muxerStarted = false
                            sid.recorder = rec
                            sid.recording = true
                        }
                    }
                    // This state is reported even when no recorder was attached, for example while
                    // the video size is still 0.
                    liveViewStatusCallback.onStateChanged(ViewStateC.instance)
                } else {
                    // A request without a file descriptor only reports this state and records
                    // nothing.
                    liveViewStatusCallback.onStateChanged(ViewStateB.instance)
                }
            } else {
                 val sMgr = manager
                 if (sMgr != null) {
                     if (downstreamId >= 0 && downstreamId != sMgr.twoWayPlayerId) {
                         val sid = sMgr.findPlayer(this.downstreamId)
                         if (sid != null) {
                             val path = request.path
                             // The path must contain "/", since with none lastIndexOf returns -1
                             // and substring(0, -1) throws.
                             val idx = path.lastIndexOf("/")
                             val parent = path.substring(0, idx)
                             val dir = File(parent)
                             if (!dir.exists()) {
                                 dir.mkdirs()
                             }
                             if (sid.videoWidth > 0 && sid.videoHeight > 0) {
                                 if (sid.recording) {
                                     sid.stopRecording()
                                 }
                                 val channelCount = AudioConfig.channelCount
                                 val sampleRate = AudioConfig.sampleRate
                                 val recMgr = StreamRecorder()
                                 recMgr.muxer = null
                                 recMgr.videoBacklog = ConfirmActionState(5)
                                 recMgr.audioBacklog = ConfirmActionState(5)
                                 recMgr.sps = null
                                 recMgr.pps = null
                                 recMgr.vps = null
                                 recMgr.mimeType = "video/avc"
                                 recMgr.videoWidth = sid.videoWidth
                                 recMgr.videoHeight = sid.videoHeight
                                 recMgr.codecName = sid.label
                                 if (sid.label == "H265") recMgr.mimeType = "video/hevc"
                                 try {
                                      recMgr.muxer = MediaMuxer(path, 0)
                                 } catch(ex: IOException) {
                                      ex.printStackTrace()
                                 }
                                 if (channelCount > 0 && sampleRate > 0) {
                                      val encoder = AacEncoder(recMgr, channelCount, sampleRate)
                                      recMgr.audioEncoder = encoder
                                      encoder.start()
                                 }
                                 recMgr.videoTrackAdded = false
                                 recMgr.audioTrackAdded = false
                                 recMgr.muxerStarted = false
                                 sid.recorder = recMgr
                                 sid.recording = true
                             }
                         }
                     }
                 }
                 // As on newer releases, this state is reported whether or not recording actually
                 // began.
                 liveViewStatusCallback.onStateChanged(ViewStateC.instance)
            }
        }
    }

    override fun onTouch(view: View, motionEvent: MotionEvent) {
        try {
            // Touch handling is forwarded to the shared manager; any exception it throws is
            // printed and swallowed.
            manager?.onTouch(view, motionEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setMuted(muted: Boolean) = setRenderer(!muted)

    fun setRenderer(enabled: Boolean) {
        val priority = manager
        if (priority != null && downstreamId >= 0 && downstreamId != priority.twoWayPlayerId) {
            val player = priority.findPlayer(downstreamId)
            if (player != null) {
                player.audioMuted = !enabled
                val audioThread = player.audioThread
                if (audioThread != null) {
                    audioThread.paused = !enabled
                }
            }
        }
        if (enabled) {
            liveViewStatusCallback.onStateChanged(ViewStateH.instance)
        } else {
            liveViewStatusCallback.onStateChanged(ViewStateI.instance)
        }
    }

    override fun isRecording(): Boolean {
        // Derives the result from view geometry. It is true only when the overlay's last child
        // differs from the overlay in both height and width; a 1080x600 child in a 1080x1920
        // overlay shares the width and gives false.
        if (this.overlayLayout == null || this.overlayLayout!!.childCount <= 0) {
            return false
        }
        return this.overlayLayout!!.getChildAt(this.overlayLayout!!.childCount - 1).height != this.overlayLayout!!.height && this.overlayLayout!!.getChildAt(
            this.overlayLayout!!.childCount - 1
        ).width != this.overlayLayout!!.width
    }

    /***
     * Full stop: unregisters from the controller, releases the streams and removes the overlay view.
     */
    override fun stop() {
        // Unregisters from both listener lists first, so no SA or state callback reaches this
        // player while its streams are torn down.
        synchronized(rtspController.listenersLock) {
            rtspController.eventListeners.remove(this)
        }
        synchronized(rtspController.stateLock) {
            rtspController.stateListeners.remove(this)
        }
        liveViewStatusCallback.onStateChanged(ViewStateJ.instance)
        release(true)
        if (overlayLayout != null) {
            if (frameLayout != null) {
                frameLayout!!.removeView(overlayLayout)
            }
            overlayLayout = null
        }
    }

    /***
     * Release resources in the player.
     */
    fun release(resetViews: Boolean) {
        // Always stops both streams and clears active. Only a full release also cancels the
        // spotlight and relay timers and posts ConnectionTask after 300 ms.
        if (resetViews) scheduleSpotlight(false)
        if (upstreamId >= 0) stopStream(upstreamId)
        if (downstreamId >= 0) stopStream(downstreamId)
        if (resetViews) {
            scheduleRelayTimeout(false)
            handler.postDelayed(ConnectionTask(0, this), 300)
        }
        active = false
    }

    fun setupStream(audioEnabled: Boolean) {

        // On program-profile devices the SA cache is cleared before each setup.
        if (supportsProgramProfile() && rtspController.saObject != null) {
            rtspController.saObject?.sa_clear_cache()
        }

        // Example: port 8554, profile 0 and uid 3 give a URL ending in :8554/live/profile.0.3.
        // With uid 0, the trailing uid segment is left out.
        val idx = if (supportsProgramProfile()) 0 else profileIdx
        if (device.uid > 0) {
            rtspUrl = String.format(
                Locale.US,
                "rtsp://127.0.0.1:%d/live/profile.%d.%d",
                rtspPort?.port,
                idx,
                device.uid
            )
        } else {
            rtspUrl = String.format(
                Locale.US,
                "rtsp://127.0.0.1:%d/live/profile.%d",
                rtspPort?.port,
                idx
            )
        }

        val playMgr = manager
        downstreamId = if (playMgr == null) {
            -1
        } else {
            playMgr.createPlayer(
                rtspUrl!!,
                RTSP_TYPE.RTSP_TYPE_DOWNSTREAM.value,
                audioEnabled,
                activity,
                overlayLayout
            )
        }

        if (downstreamId >= 0) {
            manager?.startStream(downstreamId)
        } else {
            // A failed or impossible createPlayer leaves downstreamId negative and posts code 2
            // instead of starting.
            postEvent(LiveViewErrorAction(2, this))
        }
    }

    /**
     * When true, the URL always carries profile 0 and resolution changes go through device
     * settings in setProfile.
     */
    fun supportsProgramProfile(): Boolean {
        return device.feature.contains(Feature.PROGRAM_VIDEO_PROFILE)
    }

    /**
     * Stopping takes two calls for each worker thread. The first call sets the stop flag, and a
     * later call, when the flag is already set, drops the reference. The matching id field is
     * reset to -1 even when no manager exists.
     */
    fun stopStream(streamId: Int) {
        val playMgr = this.manager
        if (playMgr != null && streamId >= 0) {
            // The two-way player is stopped through twoWayAudio and twoWayPlayerId is cleared at
            // once, so later lookups no longer treat it as the two-way id.
            if (streamId == playMgr.twoWayPlayerId) {
                if (playMgr.twoWayAudio != null) {
                    playMgr.twoWayPlayerId = -1
                    playMgr.rtspLib.stopPlay(streamId)
                    playMgr.cancelTimers(streamId)
                    val captureThread = playMgr.twoWayAudio
                    if (!captureThread!!.stopRequested) {
                        captureThread.stopRequested = true
                    } else {
                        playMgr.twoWayAudio = null
                    }
                }
            } else {
                val stream = playMgr.findPlayer(streamId)
                if (stream != null) {
                    playMgr.rtspLib.stopPlay(streamId)
                    stream.audioStarted = false
                    stream.failureReported = false
                    // Any running recording is finished before the worker threads are told to
                    // stop.
                    if (stream.recording) stream.stopRecording()
                    val audioThread = stream.audioThread
                    if (audioThread != null) {
                        if (!audioThread.stopRequested) {
                            stream.audioStarted = true
                            audioThread.stopRequested = true
                        } else {
                            stream.audioThread = null
                        }
                        synchronized(stream.frameQueue) {
                            stream.frameQueue.clear()
                        }
                    }
                    val videoDecoder = stream.captureThread
                    if (videoDecoder != null) {
                        if (!videoDecoder.stopped) {
                            stream.failureReported = true
                            videoDecoder.stopped = true
                        } else {
                            stream.captureThread = null
                        }
                        synchronized(stream.frameQueue) {
                            stream.sampleQueue.clear()
                        }
                    }
                    val decoder = stream.decoder
                    if (decoder != null) {
                        decoder.stopRequested = true
                    }
                    // The stream itself is started on a new PriorityThread after its workers are
                    // flagged, then the manager's timers for this id are cancelled.
                    val decoderThread = PriorityThread(stream, 4)
                    decoderThread.start()
                    playMgr.cancelTimers(streamId)
                }
            }
        }
        if (streamId == upstreamId) {
            upstreamId = -1
        } else if (streamId == downstreamId) {
            downstreamId = -1
        }
    }

    /**
     * Queues this player's connection request on the controller and starts the next queued
     * connection. Both steps happen under connectionLock, so players cannot interleave between
     * adding and starting.
     */
    fun registerConnection() {
        if (!active) return
        val colorNightVision = device.setting.colorNightVision
        // With colour night vision on, the spotlight settings are requested before connecting.
        if (colorNightVision != null && colorNightVision.enable) {
            enableNightVision()
        }

        val token = device.deviceToken
        val mac = device.mac
        val uid = device.uid

        synchronized(rtspController.connectionLock) {
            val pendingList = rtspController.pendingConnections
            val devMgr = rtspController.devManager
            val clientId = devMgr.device?.clientId ?: ""
            val accessToken = devMgr.bindDeviceToken(mac, token).getToken(mac)

            // The fields are filled as they stand: name with the client id, host with the access
            // token, password with the MAC, port with the uid, and config with this player.
            val connection = ConnectionParams()
            connection.name = clientId
            connection.host = accessToken
            connection.password = mac
            connection.port = uid
            connection.config = this

            pendingList.add(connection)
            rtspController.startNextConnection()
        }
    }

    fun mapProfiles(profiles: List<Setting.VideoProfile>): ArrayList<LiveViewProfile> = mapProfiles(this, profiles)

    /** Posts a profile action under the name SceneAdapter's video profile check calls it by. */
    fun post(action: Function0<*>) = postEvent(action)

    /** Once the video profile is chosen, the stream connects, as DeviceTask does after its own choice. */
    fun onVideoProfileChecked() = registerConnection()

    /**
     * Returns 1 only when the camera supports H265 but the phone does not; otherwise it returns 0.
     */
    fun getFallbackIdx(): Int {
        if (device.feature.contains(Feature.H265_SUPPORT) && !repository.isMobileSupportH265()) {
            return 1
        }
        return 0
    }

    /**
     * Requires both COLOR_NIGHT_VISION and SPOTLIGHT. It asks for the type 56 camera setting, and
     * the reply goes to TaggedDelegate with tag 28.
     */
    fun enableNightVision() {
        if (!active) return
        val capabilities = device.feature
        if (!capabilities.contains(Feature.COLOR_NIGHT_VISION) || !capabilities.contains(Feature.SPOTLIGHT)) return
        val entries = ArrayList<SettingEntry>()
        val entry = SettingEntry()
        entry.idx = device.idx
        entry.uid = device.uid
        entry.type = 56
        entry.name = "camera"
        entries.add(entry)

        val mac = device.mac
        val delegate = TaggedDelegate(this, 28)
        devManager.getSettings(mac, entries, delegate)
    }

    /**
     * Turning on creates the timer only once; its first run is immediate and it then repeats every
     * (duration - 5) seconds. The 30 s default gives 25000 ms, and a duration of 5 or less makes
     * Timer.schedule throw for a non-positive period.
     */
    fun scheduleSpotlight(turnOn: Boolean) {
        if (turnOn) {
            val spotlight = device.setting.spotlight
            val duration = spotlight?.duration ?: 30
            if (spotlightTimer == null) {
                spotlightTimer = Timer()
                spotlightTimer!!.schedule(DelayedTask(0, this), 0, duration.minus(5) * 1000L)
            }
        } else if (spotlightTimer != null) {
            spotlightTimer!!.cancel()
            spotlightTimer = null
        }
    }

    // The gen 2 live view switches this off under this name before stopping the player.
    fun setAudioOn(enable: Boolean) = setSpotlightMode(enable)

    /**
     * Does nothing unless the spotlight timer is running. It sends a type 56 setting with value 2
     * for on or 0 for off, no reply delegate, and the spotlight duration or 60 s; errors are
     * printed and swallowed.
     */
    fun setSpotlightMode(enable: Boolean) {
        if (spotlightTimer == null) return

        try {
            val spotlight = device.setting.spotlight
            val duration = spotlight?.duration ?: 60

            val entry = SettingEntry()
            val entries = ArrayList<SettingEntry>()
            entry.idx = device.idx
            entry.uid = device.uid
            entry.type = 56
            entry.name = "camera"
            val meta = HashMap<String, Any?>()
            entry.metadata = meta
            meta["mode"] = 0
            meta["value"] = if (enable) 2 else 0
            meta["duration"] = duration
            entries.add(entry)
            devManager.setSettings(device.mac, entries, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The one-shot DelayedTask fires after 300000 ms, which is five minutes. Enabling again
     * cancels the old timer, so the countdown restarts.
     */
    fun scheduleRelayTimeout(enable: Boolean) {
        if (enable) {
            relayTimer?.cancel()
            relayTimer = Timer()
            relayTimer!!.schedule(DelayedTask(1, this), 300000L)
        } else if (relayTimer != null) {
            relayTimer!!.cancel()
        }
    }

    /**
     * Every status action goes through here, so all of them run on the handler's thread in the
     * order they were posted.
     */
    fun postEvent(action: Function0<*>) {
        handler.post(RunnableTask(this, 2, action))
    }

    /**
     * Ignores events for other sessions, then maps each SA event to a posted action. Events not
     * listed are ignored.
     */
    override fun event_cb_function(sId: Long, eventType: Int, dataObj: Any?, rtspPortObj: Any?) {
        if (this.sessionId != sId || sId <= 0) return

        when (eventType) {
            SA_EVENT.SA_EVENT_LOCAL_RTSP_READY.value -> {
                // The port is stored before action 15 is posted, so setupStream sees it when that
                // action runs.
                val port = dataObj as SA_RTSP_PORT
                this.rtspPort = port
                postEvent(LiveViewErrorAction(15, this))
            }

            SA_EVENT.SA_EVENT_CONNECTION_FAILED.value -> {
                postEvent(LiveViewErrorAction(16, this))
            }

            SA_EVENT.SA_EVENT_RTSP_READY_TIMEOUT.value -> {
                postEvent(LiveViewErrorAction(17, this))
            }

            SA_EVENT.SA_EVENT_CONNECTION_READY_RELAY.value -> {
                // A relay connection arms the five-minute timer; relay failure or closing below
                // cancels it.
                scheduleRelayTimeout(true)
                postEvent(LiveViewErrorAction(18, this))
            }

            SA_EVENT.SA_EVENT_CONNECTION_READY_LOCAL.value,
            SA_EVENT.SA_EVENT_CONNECTION_READY_REMOTE.value -> {
                // No-op
            }

            SA_EVENT.SA_EVENT_CONNECTION_FAILED_RELAY.value,
            SA_EVENT.SA_EVENT_CONNECTION_RELAY_CLOSED.value -> {
                scheduleRelayTimeout(false)
                postEvent(LiveViewErrorAction(19, this))
            }

            SA_EVENT.SA_EVENT_INVALID_TOKEN.value -> {
                postEvent(LiveViewErrorAction(20, this))
            }

            SA_EVENT.SA_EVENT_PEER_OFFLINE.value -> {
                postEvent(LiveViewErrorAction(21, this))
            }

            SA_EVENT.SA_EVENT_MAX_CONN_REACHED.value -> {
                postEvent(LiveViewErrorAction(22, this))
            }

            SA_EVENT.SA_EVENT_CONNECTION_CLIENT_FAIL.value -> {
                postEvent(LiveViewErrorAction(23, this))
            }

            SA_EVENT.SA_EVENT_LOCAL_RTSP_SERVER_FAIL.value -> {
                postEvent(LiveViewErrorAction(13, this))
            }

            SA_EVENT.SA_EVENT_STUN_FAILED.value -> {
                postEvent(LiveViewErrorAction(14, this))
            }
        }
    }

    /**
     * Returns the device uid directly.
     */
    override fun getQualityIndex(): Int {
        return device.uid
    }

    /**
     * Returns the device MAC, not a URL.
     */
    override fun getStreamUrl(): String {
        return device.mac
    }

    /**
     * Returns the device idx directly.
     */
    override fun getViewMode(): Int {
        return device.idx
    }

    /**
     * Only while playing: ends the downstream recording, if any, and reports state D.
     */
    override fun hideControls() {
        if (!isPlaying()) return

        val sMgr = manager
        if (sMgr != null && downstreamId >= 0 && downstreamId != sMgr.twoWayPlayerId) {
            val stream = sMgr.findPlayer(downstreamId)
            stream?.stopRecording()
        }

        liveViewStatusCallback.onStateChanged(ViewStateD.instance)
    }
}
