/*
 * Shows one device's live video with audio, talk-back, pinch-zoom and panning, snapshots, and
 * audio recording to WAV. attachView builds the video view, the gesture detectors, the audio
 * pipeline and a talk session bound to a process-wide AudioStreamer, then looks up the device's
 * tunnel. setProfile then builds a LiveViewRecorder and starts a StreamConnector over that tunnel.
 * The connector reports back through onConnectionEvent, which hands the video stream to the view
 * and starts the audio send and receive threads. While recording is on, PCM from onAudioEvent goes
 * to a raw file that finishRecording turns into a WAV. attachView must run before setProfile, and
 * stop tears everything down.
 */
package app.liveview2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.audio.AudioHeader
import app.audio.AudioRecvThread
import app.audio.AudioSendThread
import app.audio.ConnectionListener
import app.audio.DataPacket
import billing.BufferPool
import app.camera.FeatureSet
import app.media.Resolution
import app.stream.AudioStreamer
import app.tunnel.TunnelRegistry
import app.tunnel.TunnelSetupTask
import app.tunnel2.TunnelConnType
import app.liveview.VideoPlayerView
import app.liveview.AlignmentRule
import app.liveview.CameraInfo
import app.liveview.ScalableTextureView
import app.liveview.SurfaceListener
import app.liveview.MediaViewListener
import app.dispatch.DispatchHandler
import app.dispatch2.RunnableTask
import app.recording.AudioSource
import app.wifi.ConfirmActionState
import app.tasks.MediaViewTask
import app.ui.callbacks.DispatchingCallback
import app.executor.PriorityThread
import app.device.util.AudioEncoder
import app.model.ViewModelState
import viewmodel.ViewModelResolver
import app.device.util.AudioEncoder as AudioFrame
import app.binding.AudioPipeline
import media.parser.ExpiringFlag
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SolsalixError
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.toDevice

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ShortBuffer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.concurrent.ArrayBlockingQueue

/**
 * Live view player for Gen1 devices.
 *
 * Manages:
 *  - Live video streaming via [VideoPlayerView]
 *  - Audio playback through an [AudioPipeline]
 *  - Pinch-to-zoom and pan gestures
 *  - Audio recording to a raw PCM file that is converted to WAV
 *  - Snapshots of the visible video surface
 *  - Talk-back through the shared [AudioStreamer]
 *
 * @param repository      Device repository.
 * @param tunnelManager   Tunnel registry providing the device's connection data.
 * @param device          Target device model.
 * @param statusCallback  Status-change forwarding callback.
 * @param context         App context.
 *
 * ## Recording pipeline
 *  [exportFile] opens the `.raw` file that [onAudioEvent] writes PCM data into.
 *  [finishRecording] closes the raw stream and encodes the `.raw` into a `.wav`.
 *  Duration is computed in [getRecordDuration].
 */
class LiveViewPlayer(
    repository: Repository,
    tunnelManager: TunnelRegistry,
    device: UiDevice,
    statusCallback: LiveViewCallbacks,
    context: Context
) : LiveViewControl, MediaViewListener, ConnectionListener {

    val tunnelManager: TunnelRegistry
    val device: UiDevice
    val statusCallback: LiveViewCallbacks
    val context: Context
    /**
     * Set only by attachView. setProfile and finishRecording read it, so calling either before
     * attachView throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    var container: FrameLayout? = null
    var mediaView: VideoPlayerView? = null
    /**
     * Replaced on each setProfile call. releaseRecorder closes the connector of the current one
     * and detaches it from this player.
     */
    var recorder: LiveViewRecorder? = null
    // VideoPlayerView reads the player's audio pipeline, talk-back flag, relay flag (a relayed stream
    // gets the 5 minute timeout), mute setting and timeout timer as fields under these names.
    @JvmField
    var audioPipeline: AudioPipeline? = null
    /**
     * Reads and writes the same field as audioPipeline, so the view and this class share one
     * pipeline.
     */
    var audioPlayer: AudioPipeline? by this::audioPipeline
    @JvmField
    var expiringFlag: ExpiringFlag? = null
    /**
     * Alias of expiringFlag. attachView sets it, and reset and pause act on the streamer it holds.
     */
    var talkSession: ExpiringFlag? by this::expiringFlag
    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the player.
     * postOnUi posts there, so the player must be built on a thread with a looper, normally the
     * main thread.
     */
    private val handler: Handler
    /**
     * Holds the last audio format reported by event 201504. finishRecording reads it for the WAV
     * header and the stored values.
     */
    private val audioFrame: AudioFrame
    /**
     * Profile index chosen in setProfile. It is matched against LiveViewProfile.index to pick the
     * resolution.
     */
    var channel: Int = 0
    /**
     * Set true by attachView and setProfile, and false at the end of stop.
     */
    var started: Boolean = false
    @JvmField
    var timeoutTimer: Timer? = null
    /**
     * Same field as timeoutTimer. stop cancels it but does not clear it.
     */
    private var timer: Timer? by this::timeoutTimer
    @JvmField
    var audioEnabled: Boolean = false
    /**
     * Same field as audioEnabled. setMuted stores the value it was passed here.
     */
    var listening: Boolean by this::audioEnabled
    @JvmField
    var timeoutEnabled: Boolean = false
    /**
     * Same field as timeoutEnabled. onConnectionEvent sets it from the device's connection type on
     * each successful video connect.
     */
    var relayed: Boolean by this::timeoutEnabled
    /**
     * Set true by exportFile and false at the start of finishRecording. onAudioEvent writes PCM
     * only while it is true.
     */
    private var recording: Boolean = false
    /**
     * Opened by exportFile only when null. closeRecordStreams sets both streams back to null, so
     * the next recording opens fresh ones.
     */
    private var rawOutput: FileOutputStream? = null
    private var bufferedOutput: BufferedOutputStream? = null
    private var rawPath: String? = null
    private var wavPath: String? = null
    /**
     * recordStart and recordEnd are epoch seconds. getRecordDuration subtracts them.
     */
    private var recordStart: Long? = null
    private var recordEnd: Long? = null
    /**
     * Set by onTalkState(4) and cleared by pause. onTalkError ignores everything while it is
     * false.
     */
    private var talking: Boolean = false
    private var profiles: ArrayList<LiveViewProfile>? = null
    // The stream connector fills the profile list under this name.
    var profileEntries: ArrayList<LiveViewProfile>? by this::profiles
    /**
     * onTouch passes these to panView on single-pointer touches.
     */
    var lastTouchX: Float = 0.0f
    var lastTouchY: Float = 0.0f
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    private val scaleListener: ScaleListener
    private val gestureListener: GestureListener
    val minZoom: Float = 1.0f
    val maxZoom: Float = 4.0f
    /**
     * Current zoom factor, where 1.0 means not zoomed. onTouch passes it to zoomAt, and
     * isRecording compares it to 1.0.
     */
    var zoom: Float = 1.0f

    /**
     * The handler is created here, so the thread that constructs the player decides where posted
     * UI actions run. Both gesture listeners are given this player.
     */
    init {
        this.tunnelManager = tunnelManager
        this.device = device
        this.statusCallback = statusCallback
        this.context = context
        handler = Handler()
        audioFrame = AudioFrame()
        scaleListener = ScaleListener(this)
        gestureListener = GestureListener(this, 0)
    }

    /**
     * Reset the talk streamer to its idle state and, when idle or in state 3,
     * shut down talk-back and cancel its timer.
     */
    override fun reset() {
        // Does nothing before attachView has created a talk session.
        val talk: ExpiringFlag? = talkSession
        if (talk != null) {
            val streamer = talk.streamer as AudioStreamer
            // pause leaves the streamer in state 5. Rewriting that as 1 lets a paused streamer
            // also reach the shutdown branch below.
            if (streamer.state == 5) {
                streamer.state = 1
            }
            val state = streamer.state
            if (state == 3 || state == 1) {
                // Pending messages 1 and 2 are removed before message 1 is sent, so exactly one
                // fresh message 1 is queued on the talk handler thread.
                talk.valid = false
                streamer.handler.removeMessages(1)
                streamer.handler.removeMessages(2)
                streamer.handler.sendEmptyMessage(1)
                val talkTimer = streamer.timer
                // The timer is cancelled, purged and cleared, so no scheduled talk task survives
                // the reset.
                if (talkTimer != null) {
                    talkTimer.cancel()
                    talkTimer.purge()
                    streamer.timer = null
                }
            }
        }
    }

    /**
     * Capture the currently visible video surface.
     *
     * @param path  Destination file path.
     * @return the captured bitmap, or `null` if no surface is visible.
     */
    override fun getSnapshot(path: String): Bitmap? {
        var result: Bitmap? = null
        val view = mediaView ?: return null
        // The primary surface wins when both are visible. When neither is visible, result stays
        // null and no file is written.
        if (view.primaryView.visibility == View.VISIBLE) {
            result = view.saveSnapshot(view.primaryView, path)
        } else if (view.secondaryView.visibility == View.VISIBLE) {
            result = view.saveSnapshot(view.secondaryView, path)
        }
        return result
    }

    /**
     * Start recording the stream.
     *
     * Opens the raw PCM file next to the clip's path; PCM frames are written
     * to [bufferedOutput] while [recording] is set. [finishRecording]
     * converts the raw file to WAV.
     */
    @Throws(FileNotFoundException::class)
    override fun exportFile(output: AudioSource?, onComplete: (() -> Unit)?) {
        // Recording can only start while the view's clip is running.
        if (!this.isPlaying()) {
            return
        }
        // Any other AudioSource type is ignored, and nothing is opened.
        if (output is LiveViewRecordByName) {
            val view = mediaView ?: return
            // Stored in seconds. Together with recordEnd it gives a whole-second duration.
            recordStart = (System.currentTimeMillis() / 1000).toLong()
            val cam = output as LiveViewRecordByName
            recording = true
            val fullPath = cam.path
            // The audio files sit beside the clip, for example "/x/clips/a.mp4" gives
            // "/x/clips/audio.raw" and "/x/clips/audio.wav". Their names are fixed, so every
            // recording into one directory uses the same two files.
            rawPath = parentPath(fullPath) + "audio.raw"
            wavPath = parentPath(fullPath) + "audio.wav"
            // Streams are opened only when absent. A stream left open from an earlier recording is
            // reused, even if rawPath has changed.
            if (rawOutput == null) {
                rawOutput = FileOutputStream(rawPath)
            }
            if (bufferedOutput == null) {
                bufferedOutput = BufferedOutputStream(rawOutput)
            }
            view.recClipName = device.solsaLixNo.toString()
            val dir = parentPath(fullPath)
            view.recording = true
            // The clip writer takes its directory and name from the request, while the audio path
            // comes only from the directory.
            val clip = view.stream
            clip.outputDir = dir
            clip.fileName = cam.name
            clip.onFinished = MediaViewTask(view, 5)
            clip.setRecording(true)
            // onComplete is called back through DispatchingCallback when the view reports the
            // recording.
            view.setOnRecListener(DispatchingCallback(onComplete, 1, this))
            statusCallback.onStateChanged(ViewStateC.instance)
        }
    }

    /** True while the media view's clip recorder is running. */
    override fun isPlaying(): Boolean
        {
            val view = mediaView ?: return false
            // An alignment valueY of 4 counts as not playing, whatever the clip's state.
            if (view.alignment.valueY == 4) return false
            // exportFile, hideControls and attachView all depend on this result. A view without a
            // stream counts as not playing.
            val clip = view.stream ?: return false
            return clip.running
        }

    /**
     * Stop talk-back.
     *
     * Clears [talking], moves the shared [AudioStreamer] to state 5, stops its
     * record thread and drops the shared instance.
     */
    override fun pause() {
        talking = false
        val session = talkSession
        if (session != null) {
            // This marks the session valid again, while reset marks it invalid.
            session.valid = true
            val stream = session.streamer as AudioStreamer
            try {
                // State 5 is the value that reset later rewrites to 1 before shutting down.
                stream.setState(5)
                val thread = stream.recordThread
                if (thread != null) {
                    thread.interrupt()
                    stream.recordThread = null
                }
                // Clearing the shared instance makes the next attachView build a new streamer,
                // with its own buffer pool and HandlerThread.
                AudioStreamer.instance = null
            } catch (ex: Exception) {
                ex.printStackTrace()
                ex.message
            }
        }
    }

    /** Returns the device's uid. */
    override fun getQualityIndex(): Int {
        return device.uid
    }

    /** Returns the device's MAC address. */
    override fun getStreamUrl(): String? {
        return device.mac
    }

    /** Talk state update; state 4 marks talk-back as active. */
    override fun onTalkState(state: Int) {
        // Any other state is ignored here. The UI action is posted, not run directly, because
        // callers may be on a worker thread.
        if (state == 4) {
            talking = true
            postOnUi(StreamErrorAction(this, 6))
        }
    }

    /**
     * Mute or unmute the audio playback.
     *
     * Propagates the [muted] flag to the pipeline and its receive thread.
     * When unmuting without an open audio stream, the stream connection is
     * reopened.
     */
    override fun setMuted(muted: Boolean) {
        val pipeline = audioPlayer
        if (pipeline != null) {
            pipeline.muted = muted
            // The receive thread keeps its own muted flag, so both copies are updated.
            if (pipeline.recvThread != null) {
                pipeline.recvThread.muted = muted
            }
        }
        listening = muted
        if (!muted) {
            // Unmuting with a connector that has no input stream starts a PriorityThread on that
            // connector. Without a recorder or connector, nothing is reopened.
            val rec = recorder
            val input: InputStream? = if ((rec != null) && (rec.connector != null)) rec.connector.inputStream else null
            if ((input == null) && (rec != null) && (rec.connector != null)) {
                PriorityThread(rec.connector, 1).start()
            }
        }
        if (muted) {
            statusCallback.onStateChanged(ViewStateI.instance)
        } else {
            statusCallback.onStateChanged(ViewStateH.instance)
        }
    }

    /** Returns the device's index. */
    override fun getViewMode(): Int {
        return device.idx
    }

    /** Stop the running recording and write the WAV file. */
    override fun hideControls() {
        // Does nothing unless the clip is running, so a stop without a running recording leaves
        // the files untouched.
        if (!this.isPlaying()) {
            return
        }
        // recordEnd is stamped before finishRecording, so getRecordDuration has both ends. For
        // example, a start of 1000 and an end of 1012 give 12 seconds.
        recordEnd = (System.currentTimeMillis() / 1000).toLong()
        try {
            finishRecording()
            val view = mediaView
            if (view != null) {
                view.recording = false
                val clip = view.stream
                if (clip != null) {
                    clip.setRecording(false)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        statusCallback.onStateChanged(ViewStateD.instance)
    }

    /** Talk error handling while talk-back is active. */
    override fun onTalkError(state: Int) {
        // Errors arriving while talk-back is inactive are dropped. State 6 maps to action 7, state
        // 5 to action 8, and any other state is ignored.
        if (!talking) {
            return
        }
        if (state == 6) {
            postOnUi(StreamErrorAction(this, 7))
        } else if (state == 5) {
            postOnUi(StreamErrorAction(this, 8))
        }
    }

    /**
     * Attach this player to a view container for rendering.
     *
     * Creates the [VideoPlayerView], scale/gesture detectors, the audio
     * pipeline and the talk session, then checks the device's tunnel.
     *
     * @param activity  Parent activity.
     * @param container View container to attach into.
     */
    override fun attachView(activity: Activity, container: FrameLayout) {
        // A second attach while the clip runs is ignored, so the existing view and pipeline are
        // kept.
        if (this.isPlaying()) {
            return
        }
        this.activity = activity
        this.container = container
        this.started = true
        // onTouch checks these for null, so touches before attachView only reach the view.
        scaleDetector = ScaleGestureDetector(context, scaleListener)
        gestureDetector = GestureDetector(context, gestureListener)
        val view = VideoPlayerView(container.context)
        view.recording = false
        view.logTag = "MediaView"
        view.trackingHelper = DispatchHandler(view, 2)
        view.alignment = AlignmentRule()
        // These values are used later as message codes: obtainMessage(view.pendingWidth) and
        // obtainMessage(view.pendingHeight) are sent on trackingHelper.
        view.pendingWidth = 1799
        view.pendingHeight = 1800
        view.timeoutTimer = 1901
        view.playing = false
        view.useMatrix = false
        view.viewContext = container.context
        view.mediaConfig = CameraInfo()
        view.primaryView = ScalableTextureView(view.viewContext)
        view.secondaryView = ScalableTextureView(view.viewContext)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        view.primaryView.setLayoutParams(params)
        view.secondaryView.setLayoutParams(params)
        view.addView(view.primaryView)
        view.addView(view.secondaryView)
        // The secondary surface starts hidden, so getSnapshot captures the primary one until that
        // changes.
        view.secondaryView.setVisibility(View.INVISIBLE)
        // The primary surface gets a SurfaceListener, while the secondary reports to the view
        // itself.
        view.primaryView.setSurfaceTextureListener(SurfaceListener(view, 0))
        view.secondaryView.setSurfaceTextureListener(view)
        view.alignment = view.alignment
        view.currentScale = 1.0f
        val viewHandler = view.trackingHelper
        // The pendingWidth message is sent now, before any stream is attached. onConnectionEvent
        // sends it again once a stream exists.
        viewHandler.sendMessage(viewHandler.obtainMessage(view.pendingWidth, null))
        mediaView = view
        view.setBackgroundColor(0xFF000000.toInt())
        view.fullScreen = true
        view.setUseMatrix(true)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Index 0 places the video beneath any other children already in the container.
        container.addView(view, 0)
        view.reset()
        // The audio config copies the vendor, the model, the name and both IP addresses. The
        // feature set stores only the full-duplex and speaker flags.
        val voiceConfig = ViewModelState()
        voiceConfig.source = FeatureSet()
        ArrayList<Any>()
        voiceConfig.mode = device.cameraVendor
        ArrayList<Any>()
        val master = FeatureSet()
        device.feature.contains(Feature.PTZ)
        device.feature.contains(Feature.WIFI_CONNECTING)
        master.fullDuplex = device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO)
        device.feature.contains(Feature.NIGHT_VISION)
        device.feature.contains(Feature.FISHEYE)
        device.feature.contains(Feature.TWOWAY_AUDIO)
        device.feature.contains(Feature.WHITE_LIGHT_LED)
        device.feature.contains(Feature.EVENT_MESSAGE)
        device.feature.contains(Feature.MOTION_DETECTION)
        device.feature.contains(Feature.SOUND_DETECTION)
        device.feature.contains(Feature.SD_CARD_ACCESS)
        device.feature.contains(Feature.PIR)
        device.feature.contains(Feature.EXTENDER_MODE)
        master.speaker = device.feature.contains(Feature.SPEAKER)
        device.feature.contains(Feature.PRIVACY)
        voiceConfig.source = master
        device.isStreamParse11x
        voiceConfig.selected = device.isStreamParse940L
        voiceConfig.visible = device.isStreamParse942
        device.connectType
        voiceConfig.model = device.model
        voiceConfig.name = device.name
        device.devicePassword
        voiceConfig.connectionMode = 1
        voiceConfig.localIp = device.localeIp
        device.localePort
        voiceConfig.upnpIp = device.upnpIp
        device.upnpPort
        voiceConfig.fullDuplex = device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO)
        try {
            device.localePort
            device.upnpPort
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("LiveViewPlayerGen1", "getAudioDevice Exception: " + ex.message)
        }
        // The pipeline starts unsuspended, unmuted and duplex. Its owner is this player, and
        // onConnectionEvent passes that owner to the audio threads.
        val dispatcher = AudioPipeline()
        dispatcher.suspended = false
        dispatcher.muted = false
        dispatcher.config = voiceConfig
        audioPlayer = dispatcher
        dispatcher.owner = this
        dispatcher.duplex = true
        val uiHandler = handler
        val talk = ExpiringFlag(7, false)
        talk.valid = true
        talk.owner = this
        // The talk streamer is shared across players and created once
        if (AudioStreamer.instance == null) {
            val newStreamer = AudioStreamer()
            // The shared streamer runs at 8000 Hz. Its pool preallocates 128 packets of 1024 bytes
            // each, 131072 bytes in total.
            newStreamer.sampleRate = 8000
            newStreamer.state = 1
            val pool = BufferPool(0)
            pool.capacity = 128
            pool.freeQueue = ArrayBlockingQueue<DataPacket>(128, true)
            pool.usedQueue = ArrayBlockingQueue<DataPacket>(128, true)
            for (j in 0..<pool.capacity) {
                (pool.freeQueue as ArrayBlockingQueue<DataPacket>).add(DataPacket(ByteBuffer.allocate(1024)))
            }
            newStreamer.bufferPool = pool
            // Talk messages are handled on their own HandlerThread. stop quits this looper.
            val handlerThread = HandlerThread("TalkService")
            handlerThread.start()
            val looper: Looper = handlerThread.getLooper()
            newStreamer.handler = DispatchHandler(newStreamer, looper, 13)
            AudioStreamer.instance = newStreamer
        }
        val streamer = AudioStreamer.instance
        talk.streamer = streamer
        // Each attach rebinds the shared streamer to this player's handler and talk session, so
        // the most recently attached player receives talk callbacks.
        streamer.uiHandler = uiHandler
        streamer.request = talk
        talkSession = talk
        // voiceConfig is created fresh above and is never the same object, so this branch runs on
        // every attach, resetting the state to 1 and replacing the config.
        if (voiceConfig !== streamer.config) {
            streamer.state = 1
            streamer.config = voiceConfig
        }
        val dlinkNo = device.solsaLixNo.toInt()
        val taskRunner = tunnelManager
        // With a tunnel, the streamer takes the session's address and default stat as its address
        // and port, and onDeviceReady fires. If the tunnel exists but has no entry in
        // sessionsByKey, only state B is reported.
        val session = taskRunner.getTunnel(dlinkNo)
        val callback = statusCallback
        if (session != null) {
            val tunnelSession = taskRunner.sessionsByKey.get(dlinkNo)
            if (tunnelSession != null) {
                val bufferSession = talkSession
                if (bufferSession != null) {
                    val defaultStat = tunnelSession.address
                    val statResult = tunnelSession.getDefaultStat()
                    val stream = bufferSession.streamer as AudioStreamer
                    stream.address = defaultStat
                    stream.port = statResult
                }
                callback.onDeviceReady()
            }
        } else {
            // Without a tunnel, setup starts on a new thread and the connection error is reported
            // at once, without waiting for that thread.
            val deviceModel = device.toDevice()
            val task = TunnelSetupTask(taskRunner, deviceModel)
            Thread(task).start()
            callback.onErrorCode(SolsalixError.CONNECTION_FAIL_GEN1.code)
        }
        statusCallback.onStateChanged(ViewStateB.secondInstance)
    }

    /**
     * Select the stream channel and open the stream connection.
     *
     * @param viewMode      Selected channel.
     * @param allowFallback Unused.
     */
    override fun setProfile(viewMode: ViewModelResolver?, allowFallback: Boolean) {
        // Only LiveViewDataGen1 is handled, and any other resolver does nothing.
        if (viewMode is LiveViewDataGen1) {
            channel = viewMode.profileIdx
            if (this.isPlaying()) {
                mediaView?.stop()
            }
            // The old recorder's connector is closed and its player cleared before a new recorder
            // replaces it, so late events from the old connection are not forwarded.
            releaseRecorder()
            started = true
            mediaView?.width

            mediaView?.height

            mediaView?.setListener(this)
            val pipeline = audioPlayer
            // Resumes audio in case the pipeline or its receive thread was left suspended.
            if (pipeline != null) {
                pipeline.suspended = false
                if (pipeline.recvThread != null) {
                    pipeline.recvThread.suspended = false
                }
            }
            val currentActivity = activity
            // Default 640x480 H264 at 10 fps. onConnectionEvent copies these values into the
            // view's alignment.
            val rec = LiveViewRecorder()
            rec.ready = false
            rec.tunnel = null
            rec.started = false
            rec.width = 640
            rec.height = 480
            rec.codec = "H264"
            rec.fps = 10
            rec.resolution = null
            rec.dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault())
            rec.activity = currentActivity
            rec.device = device
            rec.ready = true
            rec.tunnelManager = tunnelManager
            rec.tunnel = tunnelManager.getTunnel(device.solsaLixNo.toInt())
            recorder = rec
            // compare profile enum → select 240p / 480p / 1080p, 720p otherwise
            val video = profiles?.find { it.index == channel }
            // For example, a matching profile with P480 gives Resolution.P480. A missing profile
            // list, or no profile with index channel, gives P720.
            rec.resolution = when (video?.resolution) {
                VideoResolution.P240 -> Resolution.P240
                VideoResolution.P480 -> Resolution.P480
                VideoResolution.P1080 -> Resolution.P1080
                else                 -> Resolution.P720
            }
            rec.player = this
            // Open the stream connection through the device's tunnel, or report why it cannot
            synchronized(rec) {
                if (rec.player != null) {
                    try {
                        val activeNetworkInfo: NetworkInfo? =
                            (rec.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                        // With a connected or connecting network, the device's tunnel session is
                        // looked up, and a StreamConnector gets its address, media info 1 and 2,
                        // and default stat.
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                            val registry = rec.tunnelManager
                            val tunnelSession = registry.sessionsByKey.get(Integer.valueOf(rec.device.solsaLixNo))
                            if (tunnelSession != null) {
                                val connector = StreamConnector(
                                    rec,
                                    rec.device,
                                    tunnelSession.address,
                                    tunnelSession.mediaInfo(1),
                                    tunnelSession.mediaInfo(2),
                                    tunnelSession.getDefaultStat()
                                )
                                rec.connector = connector
                                connector.start()
                            } else {
                                // Each failure event reaches onConnectionEvent on this thread.
                                // Tunnel_Establish_Fail, AIRPLANE_MODE and NO_INTERNET all fall to
                                // its last branch and post StreamErrorAction 5.
                                rec.player?.onConnectionEvent(ConnectionEvent.Tunnel_Establish_Fail, rec.device)
                            }
                        } else if (Settings.System.getInt(rec.activity.contentResolver, "airplane_mode_on", 0) != 0) {
                            rec.player?.onConnectionEvent(ConnectionEvent.AIRPLANE_MODE, rec.device)
                        } else {
                            rec.player?.onConnectionEvent(ConnectionEvent.NO_INTERNET, rec.device)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        ex.message
                    }
                }
            }
        }
    }

    /** True if zoomed in (zoom != 1.0f). */
    override fun isRecording(): Boolean {
        // For example, a zoom of 2.0 returns true and a zoom of 1.0 returns false.
        return zoom != 1.0f
    }

    /**
     * Handle touch events for pinch-zoom and panning.
     */
    override fun onTouch(v: View, event: MotionEvent) {
        // The detectors see the event before zoom and lastTouchX/Y are read below, so any change
        // their listeners make is already in place.
        if (scaleDetector != null) {
            scaleDetector!!.onTouchEvent(event)
        }
        if (gestureDetector != null) {
            gestureDetector!!.onTouchEvent(event)
        }
        // A multi-pointer touch zooms at the first pointer's position. A single-pointer touch pans
        // by the last touch values.
        if (event.pointerCount > 1) {
            mediaView?.zoomAt(zoom, event.x, event.y)
        } else {
            mediaView?.panView(lastTouchX, lastTouchY)
        }
    }

    /**
     * Handle audio events from the audio threads:
     * 201502 error, 201503 PCM data, 201504 audio format.
     */
    fun onAudioEvent(event: Int, payload: Any?) {
        when (event) {
            201502 -> Log.e("LiveViewPlayerGen1", "OnAudioListener Trace: AUDIO_ERROR")
            // Writes bytes 0 up to position() of the backing array. For example, a position of 320
            // writes 320 bytes. array() needs an array-backed buffer.
            201503 -> if (payload is ByteBuffer) {
                val src = payload
                val data = src.array()
                val len = src.position()
                // PCM outside a recording is dropped.
                if (recording) {
                    val output = bufferedOutput
                    if (output != null) {
                        try {
                            output.write(data, 0, len)
                        } catch (ex: Exception) {
                            // After a failed write the streams are closed and nulled, so later
                            // frames skip writing until the next exportFile.
                            closeRecordStreams()
                        }
                    }
                }
            } else if (payload is ShortBuffer) {
                val src = payload
                src.array()
                src.position()
            }
            // The reported format replaces the stored one field by field. The latest report before
            // finishRecording decides the WAV header.
            201504 -> if (payload is AudioFrame) {
                val report = payload
                audioFrame.sampleRate = report.sampleRate
                audioFrame.channelCount = report.channelCount
                audioFrame.bitsPerSample = report.bitsPerSample
            }
        }
    }

    /** Close the raw PCM output streams. */
    private fun closeRecordStreams() {
        try {
            // The buffered stream is flushed and closed before the file stream, so buffered bytes
            // reach the file. Both fields are nulled so exportFile reopens them.
            if (bufferedOutput != null) {
                bufferedOutput!!.flush()
                bufferedOutput!!.close()
            }
            bufferedOutput = null
            if (rawOutput != null) {
                rawOutput!!.flush()
                rawOutput!!.close()
            }
            rawOutput = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** Finish recording. Encodes the .raw file to WAV and stores the clip's audio values. */
    private fun finishRecording() {
        // Clearing the flag first stops onAudioEvent from writing while the streams are being
        // closed.
        recording = false
        closeRecordStreams()
        val rawFilePath = rawPath
        val wavFilePath = wavPath
        val sampleRate = audioFrame.sampleRate.toLong()
        val channelCount = audioFrame.channelCount
        val bitsPerSample = audioFrame.bitsPerSample
        try {
            val raw = File(rawFilePath)
            // No WAV is produced when the raw file is missing. An existing WAV is deleted before
            // it is encoded again.
            if (raw.exists()) {
                val wavFile = File(wavFilePath)
                if (wavFile.exists()) {
                    wavFile.delete()
                }
                AudioEncoder(sampleRate.toInt(), bitsPerSample, channelCount, 1).writeWavFile(raw, wavFile)
                val duration = getRecordDuration()
                if (duration != null) {
                    // Channels times rate times bits. For example, 1 × 8000 × 16 gives 128000,
                    // which is stored as "BR".
                    val totalBytes = channelCount * sampleRate * bitsPerSample
                    val values = ConfirmActionState(activity)
                    values.put("TIME", duration.toString())
                    values.put("SR", sampleRate.toString())
                    values.put("BR", totalBytes.toString())
                    values.put("CH", channelCount.toString())
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        val durationVal = audioFrame.sampleRate.toLong()
        val channels = audioFrame.channelCount
        val bits = audioFrame.bitsPerSample
        // This block runs whether or not the raw file existed or encoding succeeded. Values are
        // stored only when both timestamps are set.
        val values = ConfirmActionState(activity)
        val duration = getRecordDuration()
        if (duration != null) {
            values.put("TIME", duration.toString())
            values.put("SR", durationVal.toString())
            values.put("BR", (durationVal * channels * bits).toString())
            values.put("CH", channels.toString())
        }
    }

    /** Closes the running recorder's stream connection, so its reader ends. */
    private fun releaseRecorder() {
        val rec = recorder
        if (rec != null) {
            // Cleared before locking so that a setProfile() connect waiting on the same lock skips
            // its work, and later events sent through rec.player are dropped.
            rec.player = null
            // The connector is closed under the recorder's lock, so it cannot overlap a connect in
            // setProfile.
            synchronized(rec) {
                val connector = rec.connector
                if (connector != null) {
                    try {
                        val stream = connector.inputStream
                        if (stream != null) {
                            stream.close()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // Clearing the connector makes setMuted and onConnectionEvent see no stream
                    // for this recorder.
                    rec.connector = null
                }
            }
        }
    }

    /**
     * Stop streaming, cancel timers, and release all resources.
     */
    override fun stop() {
        // A recording still running is finished first, with its end time stamped here.
        if (recording) {
            recordEnd = (System.currentTimeMillis() / 1000).toLong()
            finishRecording()
        }
        if (timer != null) {
            timer!!.cancel()
        }
        // The stream connection is closed before the view is stopped and removed.
        releaseRecorder()
        val view = mediaView
        if (view != null) {
            view.stop()
            if (container != null) {
                container!!.removeView(view)
            }
            mediaView = null
        }
        val pipeline = audioPlayer
        if (pipeline != null) {
            // Each audio thread is marked inactive, interrupted and dropped. A later
            // AUDIO_CONNECTED builds a new pair.
            if (pipeline.sendThread != null) {
                pipeline.sendThread.active = false
                pipeline.sendThread.interrupt()
                pipeline.sendThread = null
            }
            if (pipeline.recvThread != null) {
                pipeline.recvThread.active = false
                pipeline.recvThread.interrupt()
                pipeline.recvThread = null
            }
        }
        // The streamer is captured before pause, because pause drops the shared instance.
        // quitSafely then ends its HandlerThread after messages already due have run.
        val talkStreamer = talkSession?.streamer as? AudioStreamer
        pause()
        talkStreamer?.handler?.looper?.quitSafely()
        statusCallback.onStateChanged(ViewStateJ.instance)
        started = false
    }

    /** Calculate recording duration in seconds. */
    private fun getRecordDuration(): Long? {
        // Returns null until both stamps exist. For example, a start of 1700 and an end of 1745
        // give 45.
        val start = recordStart
        val end = recordEnd
        if ((start == null) || (end == null)) {
            return null
        } else {
            return end - start
        }
    }

    /** Post [fn] to the UI thread. */
    fun postOnUi(fn: () -> Unit) {
        // Runs fn on the looper of the thread that created this player.
        handler.post(RunnableTask(this, 1, fn))
    }

    /** VideoPlayerView's name for [postOnUi]. */
    fun postAction(fn: () -> Unit) = postOnUi(fn)

    /** Post a task whose result is not needed (the stream connector's ClipCallback). */
    @JvmName("postTaskOnUi")
    fun postOnUi(task: Function0<Any>) {
        val run: () -> Unit = { task() }
        postOnUi(run)
    }

    /**
     * Handle connection events from [LiveViewRecorder].
     */
    fun onConnectionEvent(event: ConnectionEvent?, device: UiDevice) {
        if (event == ConnectionEvent.CONNECT_SUCCESS) {
            // Only camera devices get video. Other device types ignore the success event.
            if (device.deviceType != DeviceType.CAMERA) {
                return
            }
            val rec = recorder ?: return
            // Without a recorder, a connector stream or a view, nothing is attached.
            val stream = rec.connector?.stream2

            if ((stream != null) && (mediaView != null)) {
                val alignment = AlignmentRule()
                // 2 for H264, otherwise 1. The size and gravity (the stream parser's type) are the
                // stream's that the connector picked. isPlaying treats valueY 4 as not playing; 1 is used here.
                alignment.valueX = if (rec.codec == "H264") 2 else 1
                alignment.valueY = 1
                alignment.anchorX = rec.width
                alignment.anchorY = rec.height
                alignment.gravity = rec.fps
                // A relayed connection posts action 9, and any other connection type posts action
                // 10.
                if (this.device.connectType == TunnelConnType.TUNNEL_CONN_TYPE_RELAY) {
                    relayed = true
                    postOnUi(StreamErrorAction(this, 9))
                } else {
                    this.device.devicePassword
                    relayed = false
                    postOnUi(StreamErrorAction(this, 10))
                }
                val view = mediaView
                if (view != null) {
                    view.alignment = alignment
                    view.currentScale = 1.0f
                    val viewHandler = view.trackingHelper
                    // The stream is attached before message pendingWidth, whose handler (on the main thread) hands it to
                    // the stream player; message pendingHeight follows 1000 ms later.
                    view.inputStream = stream
                    viewHandler.sendMessage(viewHandler.obtainMessage(view.pendingWidth, null))
                    view.currentScale = 1.0f
                    val delayedHandler = view.trackingHelper
                    delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(view.pendingHeight, null), 1000L)
                }
            }
        } else if (event == ConnectionEvent.AUDIO_CONNECTED) {
            val rec = recorder
            if (rec == null) {
                return
            }
            val pipeline = audioPlayer ?: return
            // The pipeline's stream is replaced even when it is null, but the threads are rebuilt
            // only when a stream exists.
            val stream = rec.connector?.inputStream

            pipeline.stream = stream
            if (stream != null) {
                // The old threads are stopped first, so only one pair ever reads the stream.
                if (pipeline.sendThread != null) {
                    pipeline.sendThread.active = false
                    pipeline.sendThread.interrupt()
                    pipeline.sendThread = null
                }
                if (pipeline.recvThread != null) {
                    pipeline.recvThread.active = false
                    pipeline.recvThread.interrupt()
                    pipeline.recvThread = null
                }
                // Five packets of 20480 bytes, 102400 bytes in total. The send and receive threads
                // share this one pool.
                val pool = BufferPool(0)
                pool.capacity = 5
                pool.freeQueue = ArrayBlockingQueue<DataPacket>(5, true)
                pool.usedQueue = ArrayBlockingQueue<DataPacket>(5, true)
                for (i in 0..<pool.capacity) {
                    (pool.freeQueue as ArrayBlockingQueue<DataPacket>).add(DataPacket(ByteBuffer.allocate(20480)))
                }
                val input = pipeline.stream
                val owner = pipeline.owner
                val sendThread = AudioSendThread()
                sendThread.readBuffer = ByteArray(512)
                sendThread.frameBuffer = ByteArray(340)
                sendThread.active = true
                sendThread.debug = true
                sendThread.decodeEnabled = true
                sendThread.playbackEnabled = true
                sendThread.closed = false
                sendThread.inputStream = input
                val config = pipeline.config
                sendThread.config = config
                sendThread.bufferPool = pool
                val header = AudioHeader()
                header.streamId = -1
                header.channel = -1
                header.timestamp = -1
                header.sequence = -1
                header.payloadSize = -1
                header.flags = -1
                sendThread.header = header
                sendThread.owner = owner
                pipeline.sendThread = sendThread
                sendThread.start()
                val recvOwner = pipeline.owner
                val recvThread = AudioRecvThread()
                recvThread.active = true
                recvThread.playing = true
                recvThread.muted = false
                recvThread.suspended = false
                recvThread.config = config
                recvThread.bufferPool = pool
                recvThread.owner = recvOwner
                pipeline.recvThread = recvThread
                // The receive thread takes duplex from the pipeline. attachView sets that to true.
                recvThread.duplex = pipeline.duplex
                recvThread.start()
                // The pipeline's flags are copied back after the thread starts, so a mute from
                // setMuted survives a reconnect. For example, after setMuted(true), recv.muted
                // ends up true.
                val recv = pipeline.recvThread
                recv.muted = pipeline.muted
                recv.suspended = pipeline.suspended
            }
        } else if (event == ConnectionEvent.CONNECT_FAIL) {
            // CONNECT_FAIL posts action 4. Every other event, including null, posts action 5.
            postOnUi(StreamErrorAction(this, 4))
        } else {
            postOnUi(StreamErrorAction(this, 5))
        }
    }

    companion object {
        /** Returns the directory part of [path], ending with "/". */
        fun parentPath(path: String): String {
            var path = path
            // For example, "/a/b/c.mp4" gives "/a/b/", and a path already ending in "/" is
            // returned unchanged.
            if (!path.endsWith("/")) {
                path = path.substring(0, path.lastIndexOf("/") + 1)
            }
            return path
        }
    }
}
