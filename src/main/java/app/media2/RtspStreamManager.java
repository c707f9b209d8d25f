/*
 * Runs RTSP playback and two-way audio on Android on top of the rtsp library. createPlayer
 * registers a player with the library and, for downstream streams, a VideoSession bound to a
 * FrameLayout. startStream begins playback and prepares the session's audio and video workers,
 * after which the library calls back into get_audio_function, get_video_function and
 * report_status_function. The first audio packet fixes the shared AudioConfig; later audio goes
 * straight to the session (PCM) or through a MediaCodec decoder thread, while video units are
 * queued for a decoder thread that starts once a surface exists and may also be written to a
 * recording muxer. Each start registers a TimeoutTrigger, cancelled when a video format arrives or
 * the library reports play success or failure, so createPlayer must come before startStream.
 */
package app.media2;

import reflect.model.AudioConfig;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.solsalix.rtsp.AUDIO_TYPE;
import com.solsalix.rtsp.GetAudio;
import com.solsalix.rtsp.GetVideo;
import com.solsalix.rtsp.RTSP_LIB_EVENT;
import com.solsalix.rtsp.RTSP_TYPE;
import com.solsalix.rtsp.ReportStatus;
import com.solsalix.rtsp.rtsp;

import app.util.DeviceCommands;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

import app.task.DispatchTask;

import app.wifi.ConfirmActionState;

/**
 * Acts as the library's status, video and audio callback target and as the touch listener for the
 * session views, so one instance serves every player it creates.
 */
public final class RtspStreamManager implements ReportStatus, GetVideo, GetAudio, View.OnTouchListener {
    public static final String TAG = RtspStreamManager.class.getSimpleName();
    /**
     * Static and shared by all instances; startStream copies it into every new audio and video
     * worker's bufferSeconds.
     */
    public static int sessionCounter = 1;

    /**
     * Library handle used for newPlayer and startPlay; it must be set before createPlayer or
     * startStream is called.
     */
    public rtsp rtspLib;
    /**
     * Holds only VideoSession objects for downstream players; upstream players are tracked by
     * twoWayPlayerId instead.
     */
    public Vector players;
    /**
     * Microphone capture for the single upstream player; non-null from a successful startStream
     * until it is cleared elsewhere.
     */
    public AudioCaptureThread twoWayAudio;
    /**
     * Id of the one upstream player; createPlayer refuses a second upstream player while this is
     * non-negative.
     */
    public int twoWayPlayerId;
    /**
     * Passed unchanged to each TimeoutTrigger created in startStream.
     */
    public int timerCounter;
    /**
     * Pending TimeoutTrigger entries, matched to players through their channel field and removed
     * by cancelTimers.
     */
    public Vector timers;
    /**
     * Optional; when set, it receives every status the library reports, after the timers have been
     * handled.
     */
    public StatusListener statusListener;

    /**
     * Linear scan that skips null entries and returns the first session with a matching id, or
     * null when none matches, so callers must check the result.
     */
    public final VideoSession findPlayer(int sessionId) {
        for (int i = 0; i < players.size(); i++) {
            VideoSession session = (VideoSession) players.elementAt(i);
            if (session == null || session.sessionId != sessionId)
                continue;
            return session;
        }
        return null;
    }

    /**
     * Returns the library's player id, or a negative code: -98 when an upstream player or capture
     * already exists, -93 when a downstream player lacks a context or container, and -1 for any
     * other type. A failing newPlayer yields its own negative value and leaves no session behind.
     */
    public final int createPlayer(String url, int type, boolean paused, Context context, FrameLayout container) {
        int newId = -1;
        if (type == RTSP_TYPE.RTSP_TYPE_UPSTREAM.getValue()) {
            // Only one upstream player can exist at a time, because capture state lives in the
            // single twoWayAudio and twoWayPlayerId fields.
            if (twoWayPlayerId >= 0 || twoWayAudio != null)
                return -98;
            newId = rtspLib.newPlayer(url, type);
            if (newId >= 0)
                twoWayPlayerId = newId;
        } else if (type == RTSP_TYPE.RTSP_TYPE_DOWNSTREAM.getValue()) {
            if (context == null || container == null) {
                return -93;
            }
            newId = rtspLib.newPlayer(url, type);
            if (newId >= 0) {
                // Every field is reset first and then the real values are assigned, so nothing is
                // carried over from a previous session.
                VideoSession session = new VideoSession();
                session.sessionId = -1;
                session.paused = false;
                session.host = null;
                session.audioThread = null;
                session.captureThread = null;
                session.streamId = AUDIO_TYPE.AUDIO_TYPE_UNKNOWN.getValue();
                session.container = null;
                session.zoomView = null;
                session.videoWidth = 0;
                session.videoHeight = 0;
                session.lastWidth = 0;
                session.lastHeight = 0;
                session.audioMuted = false;
                session.failureReported = false;
                session.recorder = null;
                session.recording = false;
                session.decoder = null;
                // The handler is bound to the main looper, so the posted DispatchTask and any
                // later UI work run on the UI thread, not on the library's callback thread.
                session.handler = new Handler(Looper.getMainLooper());
                session.label = null;
                session.sessionId = newId;
                session.paused = paused;
                session.host = this;
                session.frameQueue = new Vector();
                session.sampleQueue = new Vector();
                session.container = container;
                // Each later layout change of the container recomputes the video layout through
                // updateLayout, using the stored videoWidth and videoHeight.
                container.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> session.updateLayout());
                // Both -1 values are MATCH_PARENT, so the session's view fills its container.
                session.containerParams = new FrameLayout.LayoutParams(-1, -1);
                session.handler.post(new DispatchTask(session, 6, context));
                // The session is registered only after the id and queues are set, so callbacks
                // arriving for this id can be matched by findPlayer straight away.
                players.add(session);
            }
        }

        Log.d(TAG, "newPlayer, id: " + newId + " url: " + url + " type: " + type);
        return newId;
    }

    /**
     * Removes only the first trigger whose channel matches; if none matches, it returns without
     * changes. The task and timer are cancelled before the entry is dropped, so a pending timeout
     * cannot fire afterwards.
     */
    public final void cancelTimers(int sessionId) {
        TimeoutTrigger trigger = null;
        int index = 0;
        do {
            if (index >= timers.size()) return;
            TimeoutTrigger t = (TimeoutTrigger) timers.elementAt(index);
            if (t != null) {
                if (t.channel == sessionId) {
                    trigger = t;
                    break;
                }
            }
            index++;
        } while (true);

        // The loop breaks only when a match is found, so trigger is non-null here and index points
        // at its slot for the remove below.
        if (trigger.task != null) {
            trigger.task.cancel();
            trigger.task = null;
        }
        if (trigger.timer != null) {
            trigger.timer.cancel();
            trigger.timer.purge();
            trigger.timer = null;
        }
        timers.remove(index);
    }

    /**
     * Negative ids are ignored. The upstream id prepares the microphone; any other id must belong
     * to a session in players, or the call does nothing.
     */
    public final void startStream(int sessionId) {
        VideoSession session;

        if (sessionId < 0)
            return;

        if (sessionId == twoWayPlayerId) {
            // Capture is set up at most once; a second start while twoWayAudio exists does
            // nothing.
            if (twoWayAudio == null) {
                AudioCaptureThread capture = new AudioCaptureThread();
                capture.recorder = null;
                capture.bufferSize = 0;
                capture.stopRequested = true;
                capture.sink = RtspStreamManager.this;
                capture.callback = RtspStreamManager.this;
                // 16 and 12 are AudioFormat.CHANNEL_IN_MONO and CHANNEL_IN_STEREO, and 2 is
                // ENCODING_PCM_16BIT, so the microphone follows the channel count and rate last
                // stored in AudioConfig by get_audio_function.
                int channelConfig = AudioConfig.channelCount == 1 ? 16 : 12;
                capture.bufferSize = AudioRecord.getMinBufferSize(AudioConfig.sampleRate, channelConfig, 2);
                // Source 1 is MediaRecorder.AudioSource.MIC; the buffer is sized to the minimum
                // that AudioRecord reports for this rate and layout.
                capture.recorder = new AudioRecord(1, AudioConfig.sampleRate, channelConfig, 2, capture.bufferSize);
                // 1 is AudioRecord.STATE_INITIALIZED; if the recorder did not initialise it is
                // released and nulled, so playback is never started without a working microphone.
                if (capture.recorder.getState() != 1) {
                    capture.bufferSize = 0;
                    capture.recorder.release();
                    capture.recorder = null;
                }
                twoWayAudio = capture;
                if (capture.recorder != null) {
                    // Recording itself is not started here; report_status_function starts the
                    // recorder and the capture thread once the library reports upstream play OK.
                    rtspLib.startPlay(sessionId);
                    timers.add(new TimeoutTrigger(sessionId, RtspStreamManager.this, timerCounter));
                } else {
                    // On failure the field is cleared again so a later startStream can retry.
                    twoWayAudio = null;
                }
            }
            return;
        }

        session = findPlayer(sessionId);
        if (session != null) {
            rtspLib.startPlay(sessionId);
            // Both workers are created only once per session and stay with stopRequested or
            // stopped set to true; this method does not start either thread.
            if (session.audioThread == null) {
                AudioPlaybackThread audioThread = new AudioPlaybackThread();
                audioThread.track = null;
                audioThread.stopRequested = true;
                // The playback thread reads the session's frameQueue, while the video decoder
                // reads sampleQueue, which get_video_function fills.
                audioThread.queue = session.frameQueue;
                audioThread.paused = session.paused;
                audioThread.listener = session;
                audioThread.bufferSeconds = sessionCounter;
                session.audioThread = audioThread;
            }
            if (session.captureThread == null) {
                VideoDecoder videoDecoder = new VideoDecoder();
                videoDecoder.codec = null;
                videoDecoder.format = null;
                videoDecoder.bufferInfo = null;
                videoDecoder.stopped = true;
                // video/avc is the default; get_video_function may switch it to video/hevc before
                // the thread starts.
                videoDecoder.mimeType = "video/avc";
                videoDecoder.width = 0;
                videoDecoder.height = 0;
                videoDecoder.surface = null;
                videoDecoder.codecName = null;
                videoDecoder.frameQueue = session.sampleQueue;
                videoDecoder.errorListener = session;
                videoDecoder.startListener = session;
                videoDecoder.endListener = session;
                videoDecoder.bufferSeconds = sessionCounter;
                session.captureThread = videoDecoder;
            }
            // A trigger is added on every call, even a repeated start, and each one is removed
            // separately by cancelTimers.
            timers.add(new TimeoutTrigger(sessionId, RtspStreamManager.this, timerCounter));
        }
    }

    @Override
    public final void get_audio_function(int playerId, byte[] payload, int size, int audioType, int sampleRate, int channelCount, long timestamp) {
        // Runs on the library's callback thread for each audio packet; packets for unknown players
        // are dropped.
        VideoSession session = findPlayer(playerId);
        if (session != null) {
            // Only the first packet sets up the format: AudioConfig and streamId are fixed from it
            // and never re-read, so a later change of rate or codec is not picked up.
            if (session.streamId == AUDIO_TYPE.AUDIO_TYPE_UNKNOWN.getValue()) {
                // AudioConfig is static and shared, so the last session to receive its first
                // packet also decides the microphone format used by startStream.
                AudioConfig.channelCount = channelCount;
                AudioConfig.sampleRate = sampleRate;
                AudioConfig.audioType = audioType;
                session.streamId = audioType;
                // PCM needs no decoder; any other known type gets a MediaCodec fed from inputQueue
                // on its own thread.
                if (session.streamId != AUDIO_TYPE.AUDIO_TYPE_PCM.getValue() &&
                        session.streamId != AUDIO_TYPE.AUDIO_TYPE_UNKNOWN.getValue()) {
                    if (session.decoder == null) {
                        session.decoder = new CodecPump();
                        session.decoder.listener = null;
                        session.decoder.format = null;
                        session.decoder.codec = null;
                        session.decoder.bufferInfo = null;
                        session.decoder.stopRequested = true;
                        session.decoder.inputQueue = new Vector<>();
                        session.decoder.pendingSizes = new int[]{};
                        session.decoder.listener = session;
                        try {
                            MediaFormat fmt;
                            switch (AudioConfig.audioType) {
                                // Type 3 builds an AAC decoder from audio/mp4a-latm with profile 2
                                // and is-adts 0, and supplies the codec config bytes built below.
                                case 3:
                                    session.decoder.format = MediaFormat.createAudioFormat("audio/mp4a-latm", AudioConfig.sampleRate, AudioConfig.channelCount);
                                    session.decoder.format.setInteger("aac-profile", 2);
                                    session.decoder.format.setInteger("is-adts", 0);
                                    // Looks up the index of the sample rate in pendingSizes; it
                                    // stays -1 when no entry matches.
                                    int sampleIndex = -1;
                                    int i = 0;
                                    do {
                                        if (i >= session.decoder.pendingSizes.length)
                                            break;
                                        if (session.decoder.pendingSizes[i] == AudioConfig.sampleRate) {
                                            sampleIndex = i;
                                            break;
                                        }
                                        i++;
                                    } while (true);

                                    int channels = AudioConfig.channelCount;
                                    // Two-byte AudioSpecificConfig for the decoder
                                    ByteBuffer asc = ByteBuffer.allocate(2);
                                    // The first byte ORs 0x10 with the upper bits of the index;
                                    // the second puts the index's low bit in bit 7 and the channel
                                    // count shifted left by 3, so 2 channels give 0x10.
                                    asc.put(0, (byte) (0x10 | (sampleIndex) >> 1));
                                    asc.put(1, (byte) ((sampleIndex << 7 & 0x80 | channels << 3) & 0xff));

                                    session.decoder.format.setByteBuffer("", asc);
                                    session.decoder.codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
                                    break;
                                // Types 2, 5 and 4 map to Opus, G.711 mu-law and G.711 a-law
                                // decoders with the same rate and channel count.
                                case 2:
                                    fmt = MediaFormat.createAudioFormat("audio/opus", AudioConfig.sampleRate, AudioConfig.channelCount);
                                    session.decoder.format = fmt;
                                    session.decoder.codec = MediaCodec.createDecoderByType("audio/opus");
                                    break;
                                case 5:
                                    fmt = MediaFormat.createAudioFormat("audio/g711-mlaw", AudioConfig.sampleRate, AudioConfig.channelCount);
                                    session.decoder.format = fmt;
                                    session.decoder.codec = MediaCodec.createDecoderByType("audio/g711-mlaw");
                                    break;
                                case 4:
                                    fmt = MediaFormat.createAudioFormat("audio/g711-alaw", AudioConfig.sampleRate, AudioConfig.channelCount);
                                    session.decoder.format = fmt;
                                    session.decoder.codec = MediaCodec.createDecoderByType("audio/g711-alaw");
                                    break;
                            }
                        } catch (Exception ex) {
                            // Creation errors are only logged, leaving codec null so the check
                            // below drops the decoder.
                            ex.printStackTrace();
                        }
                        // Without a codec (its creation failed, or the type has no case) the
                        // sound is dropped and the video plays on.
                        if (session.decoder.codec == null) {
                            // streamId stays set, so no new decoder is tried for this session and
                            // later non-PCM packets are dropped because decoder is null.
                            session.decoder = null;
                            return;
                        }
                        // The codec is configured with no surface and no crypto, started, and only
                        // then is its pump thread launched with stopRequested false.
                        session.decoder.codec.configure(session.decoder.format, null, null, 0);
                        session.decoder.codec.start();
                        session.decoder.bufferInfo = new MediaCodec.BufferInfo();
                        session.decoder.stopRequested = false;
                        new Thread(session.decoder).start();
                    }
                }
            }
            EncodedFrame frame = new EncodedFrame(payload, timestamp);
            // Muted sessions drop packets rather than queue them, so nothing builds up while
            // muted.
            if (!session.audioMuted) {
                if (session.streamId == AUDIO_TYPE.AUDIO_TYPE_PCM.getValue()) {
                    // PCM frames skip decoding and go straight to the session.
                    session.onEncodedFrame(frame);
                } else {
                    CodecPump decoder = session.decoder;
                    if (decoder != null) {
                        // The queue is locked because the pump thread started above reads it at
                        // the same time.
                        synchronized (decoder.inputQueue) {
                            decoder.inputQueue.add(frame);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void get_video_function(int playerId, byte[] payload, int size, boolean hasFormat, int width, int height, String codec, long timestamp) {
        // Runs on the library's callback thread for each video payload, which may hold several
        // start-code-prefixed units.
        VideoSession session = findPlayer(playerId);
        if (session != null) {
            // A payload with format data updates the size and layout, stores the codec label, and
            // cancels the start timeout, since video is now arriving.
            if (hasFormat) {
                session.videoWidth = width;
                session.videoHeight = height;
                session.updateLayout();
                session.label = codec;

                cancelTimers(playerId);
            }

            EncodedFrame frame = new EncodedFrame(payload, timestamp);
            // Once a failure has been reported for the session, frames are neither recorded nor
            // queued.
            if (!session.failureReported) {
                if (session.recording) {
                    StreamRecorder recorder = session.recorder;
                    if (recorder != null) {
                        int offset;
                        // Each unit runs from one 00 00 00 01 start code to the next, or to the
                        // end; for example a payload with codes at 0 and 20 and length 50 yields
                        // units 0..20 and 20..50, each keeping its start code.
                        int length = payload.length;
                        byte[] pattern = new byte[]{0, 0, 0, 1};

                        // Split the payload at start codes and hand each unit to the recorder
                        offset = DeviceCommands.indexOfPattern(payload, 0, length, pattern);
                        while (offset > -1) {
                            // The search resumes 4 bytes after the current code so it does not
                            // find the same one again.
                            int nextOffset = DeviceCommands.indexOfPattern(payload, offset + 4, length, pattern);
                            byte[] buffer = Arrays.copyOfRange(payload,
                                    offset, nextOffset > -1 ? nextOffset : payload.length);

                            // The offset is advanced before any continue below; otherwise a
                            // skipped unit would repeat forever.
                            offset = nextOffset;

                            // A unit of 4 bytes or fewer is only a start code, so it is skipped.
                            if (buffer.length <= pattern.length)
                                continue;

                            boolean isKeyFrame = false;
                            byte[] data = null;
                            if (recorder.muxer != null) {
                                if (recorder.codecName.equals("")) {
                                    // The low five bits of the byte after the start code give the
                                    // H.264 NAL unit type: 5 is an IDR slice, 1 a non-IDR slice, 7
                                    // SPS and 8 PPS.
                                    int nalType = buffer[4] & 31;
                                    int dataOffset;
                                    int ppsOffset;
                                    int previousSlice;
                                    dataOffset = DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    ppsOffset = DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    previousSlice = DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    if (dataOffset >= 0 && ppsOffset >= dataOffset && previousSlice >= ppsOffset) {
                                        ByteBuffer bb = ByteBuffer.wrap(buffer);
                                        byte[] sps = new byte[ppsOffset - dataOffset];
                                        byte[] pps = new byte[previousSlice - ppsOffset];
                                        byte[] realData = new byte[buffer.length - previousSlice];
                                        bb.get(sps, 0, sps.length);
                                        bb.get(pps, 0, pps.length);
                                        bb.get(realData, 0, realData.length);
                                        recorder.sps = sps;
                                        recorder.pps = pps;
                                        // Only slice units become samples; a type 5 slice is
                                        // flagged as a key frame and any other non-slice type is
                                        // dropped.
                                        if (nalType == 5) {
                                            isKeyFrame = true;
                                        } else if (nalType != 1) {
                                            realData = null;
                                        }
                                        data = realData;
                                    } else {
                                        // Until both SPS and PPS are known, units only fill those
                                        // slots and produce no sample; after that, only type 5 and
                                        // type 1 slices are recorded.
                                        if (recorder.sps == null || recorder.pps == null) {
                                            if (recorder.sps == null && nalType == 7) {
                                                recorder.sps = buffer;
                                            }
                                            if (recorder.pps == null && nalType == 8) {
                                                recorder.pps = buffer;
                                            }
                                        } else {
                                            if (nalType == 5) {
                                                isKeyFrame = true;
                                                data = buffer;
                                            } else if (nalType == 1) {
                                                data = buffer;
                                            }
                                        }
                                    }

                                    // The video track is added once, as soon as both parameter
                                    // sets are held.
                                    if (recorder.sps != null && recorder.pps != null && !recorder.videoTrackAdded) {
                                        recorder.videoTrackAdded = true;
                                        recorder.addVideoTrack();
                                    }
                                } else if (recorder.codecName.equals("")) {
                                    // Bits 1 to 6 of the byte after the start code give the HEVC
                                    // NAL unit type: 32 VPS, 33 SPS, 34 PPS and 19 an IDR slice.
                                    int nalType = (buffer[4] & 126) >> 1;
                                    DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    int ppsOffset = DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    int previousSlice = DeviceCommands.indexOfPattern(buffer, 0, buffer.length, new byte[]{});
                                    byte[] realData;

                                    if (ppsOffset >= 0 && previousSlice >= ppsOffset) {
                                        ByteBuffer bb = ByteBuffer.wrap(buffer);
                                        byte[] pps = new byte[previousSlice - ppsOffset];
                                        realData = new byte[buffer.length - previousSlice];
                                        bb.get(pps, 0, pps.length);
                                        bb.get(realData, 0, realData.length);
                                        recorder.pps = pps;
                                        isKeyFrame = true;
                                    } else {
                                        realData = null;
                                    }

                                    // The video track is added only after VPS, SPS and PPS are all
                                    // held.
                                    if (recorder.vps == null || recorder.sps == null || recorder.pps == null) {
                                        if (recorder.vps == null && nalType == 32) {
                                            recorder.vps = buffer;
                                        }
                                        if (recorder.sps == null && nalType == 33) {
                                            recorder.sps = buffer;
                                        }
                                        if (recorder.pps == null && nalType == 34) {
                                            recorder.pps = buffer;
                                        }
                                        if (recorder.vps != null && recorder.sps != null && recorder.pps != null) {
                                            if (!recorder.videoTrackAdded) {
                                                recorder.videoTrackAdded = true;
                                                recorder.addVideoTrack();
                                            }
                                        }

                                        data = realData;
                                    } else {
                                        if (nalType == 19) {
                                            isKeyFrame = true;
                                            data = buffer;
                                        } else if (nalType == 1) {
                                            data = buffer;
                                        } else {
                                            data = realData;
                                        }
                                    }
                                }

                                // The muxer is started on the first sample after the track exists;
                                // samples before that go to the backlog below.
                                if (recorder.videoTrackAdded) {
                                    if (!recorder.muxerStarted) {
                                        recorder.startMuxer();
                                    }
                                    if (data != null) {
                                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                        // Time is taken from System.nanoTime in microseconds, not
                                        // from the stream timestamp; flag 1 is
                                        // MediaCodec.BUFFER_FLAG_KEY_FRAME.
                                        bufferInfo.set(0, data.length, System.nanoTime() / 1000, isKeyFrame ? 1 : 0);
                                        recorder.muxer.writeSampleData(recorder.videoTrack, ByteBuffer.wrap(data), bufferInfo);
                                    }
                                } else if (data != null) {
                                    // Before the track exists, each sample, its time and its
                                    // key-frame flag are appended to three parallel vectors in the
                                    // recorder's videoBacklog, kept in step by index.
                                    long presentationTime = System.nanoTime() / 1000;
                                    ConfirmActionState confirmActionState = recorder.videoBacklog;
                                    ((Vector) confirmActionState.frames).add(data);
                                    ((Vector) confirmActionState.timestamps).add(Long.valueOf(presentationTime));
                                    ((Vector) confirmActionState.keyFrames).add(isKeyFrame);
                                }
                            }
                        }
                    }
                }

                // Locked because the decoder thread reads this queue while callbacks keep adding
                // to it.
                synchronized (session.sampleQueue) {
                    session.sampleQueue.add(frame);
                }
                if (session.captureThread != null) {
                    // The decoder starts lazily, on the first frame that finds it stopped while
                    // the zoom view already has a SurfaceTexture; until then frames only pile up
                    // in sampleQueue.
                    if (session.captureThread.stopped) {
                        if (session.zoomView != null && session.zoomView.getSurfaceTexture() != null) {
                            session.captureThread.surface = new Surface(session.zoomView.getSurfaceTexture());
                            session.captureThread.width = session.videoWidth;
                            session.captureThread.height = session.videoHeight;
                            session.captureThread.codecName = session.label;
                            // When the label matches the tested value the decoder uses video/hevc;
                            // otherwise the video/avc default from startStream stays.
                            if (session.label.equals("")) {
                                session.captureThread.mimeType = "video/hevc";
                            }
                            Log.d("videoPlayer", "play width: " + session.captureThread.width + " , height: " + session.captureThread.height + " , codec: " + session.captureThread.codecName);
                            // stopped is cleared before the thread starts so later frames do not
                            // launch a second decoder thread.
                            session.captureThread.stopped = false;
                            new Thread(session.captureThread).start();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every session receives the event, not only the one whose view was touched; returning
        // true consumes it.
        for (int i = 0; i < this.players.size(); i++) {
            VideoSession session = (VideoSession) this.players.elementAt(i);
            session.onTouch(view, event);
        }
        return true;
    }

    @Override
    public final void report_status_function(int playerId, int status) {
        Log.d(TAG, "report status, id: " + playerId + "; status: " + status);
        // Upstream play OK starts the microphone only for the stored upstream id and only if its
        // recorder was created; the timeout is cancelled for whatever id reported OK.
        if (status == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_PLAY_OK.getValue()) {
            if (playerId == twoWayPlayerId) {
                if (twoWayAudio != null) {
                    Log.d(TAG, "start two way, id: " + playerId);
                    AudioCaptureThread capture = twoWayAudio;
                    if (capture.recorder != null) {
                        // Recording starts before stopRequested is cleared and the thread
                        // launched, so the capture loop reads from an active recorder.
                        capture.recorder.startRecording();
                        capture.stopRequested = false;
                        new Thread(capture).start();
                    }
                }
            }

            cancelTimers(playerId);
        } else if (status == RTSP_LIB_EVENT.RTSP_EVENT_DOWNSTREAM_SETUP_FAIL.getValue() ||
                status == RTSP_LIB_EVENT.RTSP_EVENT_DOWNSTREAM_PLAY_FAIL.getValue() ||
                status == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_SETUP_FAIL.getValue() ||
                status == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_PLAY_FAIL.getValue()) {
            // Any setup or play failure, upstream or downstream, also cancels the player's
            // timeout.
            cancelTimers(playerId);
        }

        // Every status, handled above or not, is forwarded to the listener last.
        if (statusListener != null) {
            statusListener.onStatusChanged(playerId, status);
        }
    }
}
