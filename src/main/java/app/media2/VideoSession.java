package app.media2;

import reflect.model.AudioConfig;

import android.media.AudioTrack;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solsalix.rtsp.RTSP_LIB_EVENT;

import java.util.Vector;

/** Video session: lays out the video view, routes audio frames to playback and recording, and reports status to its host. */
public final class VideoSession implements View.OnTouchListener {

  /** Id reported along with status events. */
  public int sessionId;
  public String label;
  public int streamId;
  /** Owner that receives status events. */
  public RtspStreamManager host;
  /** Layout holding the video view. */
  public FrameLayout container;
  /** Pannable view showing the video. */
  public ZoomableTextureView zoomView;
  /** Handler used to apply layout changes. */
  public Handler handler;
  /** Audio frames queued for playback. */
  public Vector frameQueue;
  /** Worker cleared when it exits with selector 1. */
  public VideoDecoder captureThread;
  /** Codec pump delivering decoded frames to this session. */
  public CodecPump decoder;
  /** Queue of the worker held in captureThread. */
  public Vector sampleQueue;
  /** Audio thread playing the raw samples to the user's physical speakers. */
  public AudioPlaybackThread audioThread;
  public boolean paused;
  /** Active MP4 recorder, or null. */
  public StreamRecorder recorder;
  /** Width of the video in pixels. */
  public int videoWidth;
  /** Height of the video in pixels. */
  public int videoHeight;
  /** Layout parameters applied to the video view. */
  public FrameLayout.LayoutParams containerParams;
  /** Last seen container width, to skip unchanged layouts. */
  public int lastWidth;
  /** Last seen container height. */
  public int lastHeight;
  /** When set, the next exit of the capture worker is not reported as a codec failure. */
  public boolean failureReported;
  /** Cleared when the playback thread exits. */
  public boolean audioStarted;
  /** While true, RtspStreamManager drops the session's incoming audio frames. */
  public boolean audioMuted;
  /** Whether incoming audio is also fed to the recorder. */
  public boolean recording;

  /// Queues a frame for recording and playback, starting playback if it is stopped.
  public final void onEncodedFrame(EncodedFrame frame) {
    // PCM goes to the AAC encoder only while recording and a muxer exists; the same bytes are also
    // queued for playback below.
    if (this.recording && this.recorder != null) {
      final byte[] audioBytes = frame.data;
      if (this.recorder.muxer != null) {
        final AacEncoder aacEncoder = this.recorder.audioEncoder;
        if (aacEncoder != null) {
          // Locks pcmQueue because AacEncoder.run removes from it on another thread.
          synchronized (aacEncoder.pcmQueue) {
            aacEncoder.pcmQueue.add(audioBytes);
          }
        }
      }
    }
    synchronized (this.frameQueue) {
      this.frameQueue.add(frame);
    }
    // A stopped playback thread is restarted by reusing the same object with a new AudioTrack; one
    // that a stop has asked to end (audioStarted) and that has not exited yet is not.
    if (this.audioThread != null && this.audioThread.stopRequested && !this.audioStarted) {
      try {
        // AudioTrack constants: 4 is CHANNEL_OUT_MONO, 12 CHANNEL_OUT_STEREO, 2
        // ENCODING_PCM_16BIT, 3 STREAM_MUSIC and the final 1 MODE_STREAM.
        final int channelConfig = AudioConfig.channelCount == 1 ? 4 : 12;
        final int bufferSize = AudioTrack.getMinBufferSize(AudioConfig.sampleRate, channelConfig, 2);
        this.audioThread.track = new AudioTrack(3, AudioConfig.sampleRate, channelConfig, 2, bufferSize, 1);
        this.audioThread.track.play();
        // stopRequested must be cleared before the thread starts, or its loop would exit at once.
        this.audioThread.stopRequested = false;
        new Thread(this.audioThread).start();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  /// Fits the video into the container keeping its aspect ratio.
  public final void updateLayout() {
    // Without both video dimensions nothing is laid out.
    if (this.videoWidth > 0 && this.videoHeight > 0) {
      final View container = this.container;
      int widgetWidth = container.getWidth();
      int widgetHeight = container.getHeight();
      // An unchanged container size returns early, so the zoom view keeps its pan position.
      if (widgetWidth == this.lastWidth && widgetHeight == this.lastHeight) {
        return;
      }
      lastWidth = widgetWidth;
      lastHeight = widgetHeight;
      // The smaller scale wins so the whole frame fits: container 1080x1920 and video 1920x1080
      // give 0.5625 against about 1.78, so the view is 1080x607. The fitting side is the
      // container's own: its product can fall short (216 * (225 / 216f) is 224.99998, cut to 224),
      // and a view filling neither side reads as zoomed (LiveViewPlayer2.isRecording), which keeps
      // touches from the pan-tilt control.
      float widthScale = (float) widgetWidth / this.videoWidth;
      float heightScale = (float) widgetHeight / this.videoHeight;
      if (widthScale <= heightScale) {
        this.containerParams.height = (int) (this.videoHeight * widthScale);
        this.containerParams.width = widgetWidth;
      } else {
        this.containerParams.height = widgetHeight;
        this.containerParams.width = (int) (this.videoWidth * heightScale);
      }

      this.containerParams.gravity = 17;
      ZoomableTextureView zoomable = this.zoomView;
      if (zoomable != null) {
        zoomable.contentWidth = this.containerParams.width;
        zoomable.contentHeight = this.containerParams.height;
        // A new fit resets the zoom view to scale 1, centred; offsets are integer halves of the
        // content size.
        zoomable.offsetX = zoomable.contentWidth / 2;
        zoomable.offsetY = zoomable.contentHeight / 2;
        zoomable.scale = 1.0F;
        zoomable.container = container;
      }

      // The layout parameters are applied through the handler rather than directly.
      this.handler.post(new SessionTask(this, 0));
    }
  }

  public final void reportCodecFailure() {
    final StatusListener callback = ((RtspStreamManager) this.host).statusListener;
    if (callback != null) {
      final int eventValue = RTSP_LIB_EVENT.RTSP_EVENT_MEDIA_CODEC_FAIL.getValue();
      callback.onStatusChanged(this.sessionId, eventValue);
    }
  }

  /// Called by worker threads on exit to nullify references.
  public final void stopWorker(int selector) {
    // Selector 0 comes from AudioPlaybackThread on exit; selector 1 clears the capture worker.
    if (selector == 0) {
      this.audioThread = null;
      this.frameQueue.clear();
      this.audioStarted = false;
    } else if (selector == 1) {
      this.captureThread = null;
      this.sampleQueue.clear();
      // failureReported suppresses only one report; it is cleared on every exit with selector 1.
      if (!this.failureReported) {
        this.reportCodecFailure();
      }
      this.failureReported = false;
    }
  }

  /// Stops recording, drops the buffered frames and releases the muxer.
  /// Returns -99 when a recorder was stopped, -91 when there was none.
  public final int stopRecording() {
    int off = -99;
    // recording is cleared first so onEncodedFrame stops feeding the encoder.
    this.recording = false;
    StreamRecorder rec = this.recorder;
    if (rec != null) {
      try {
        if (rec.audioEncoder != null) {
          // The encoder only sees the flag; it stops and releases its codec on its own thread.
          rec.audioEncoder.stopRequested = true;
        }
        ((Vector) rec.videoBacklog.frames).clear();
        ((Vector) rec.videoBacklog.timestamps).clear();
        ((Vector) rec.videoBacklog.keyFrames).clear();
        ((Vector) rec.audioBacklog.frames).clear();
        ((Vector) rec.audioBacklog.timestamps).clear();
        ((Vector) rec.audioBacklog.keyFrames).clear();
        // stop() is valid only on a started muxer, so it is called just when muxerStarted;
        // release() runs either way.
        if (rec.muxer != null) {
          if (rec.muxerStarted) {
            rec.muxer.stop();
          }
          rec.muxer.release();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Flags and the muxer reference are reset even if stopping threw, so a new recording has to
      // add both tracks again.
      rec.muxerStarted = false;
      rec.videoTrackAdded = false;
      rec.audioTrackAdded = false;
      rec.muxer = null;
      this.recorder = null;
    } else {
      off = -91;
    }
    return off;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (this.zoomView != null) {
      this.zoomView.onTouch(view, event);
      return true;
    }
    return false;
  }
}
