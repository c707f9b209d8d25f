package app.media2;

import android.media.AudioRecord;
import android.os.SystemClock;

import com.solsalix.rtsp.rtsp;

/// Two-way audio relay.
/// Pulls raw PCM from the phone microphone and pushes it down the RTSP pipe.
public final class AudioCaptureThread implements Runnable {

  /** Set to stop capturing mic input. */
  public volatile boolean stopRequested;
  /** Hardware stream used to fetch recorder data from the microphone. */
  public AudioRecord recorder;
  /** Instructs the recorder how much memory to allocate for each read frame. */
  public int bufferSize;
  /** Packet router interface to dispatch the recorded mic data to the streaming layer. */
  public RtspStreamManager sink;
  /** Notified once capturing has stopped. */
  public RtspStreamManager callback;

  /** Loop capturing microphone data bytes until stopped. */
  @Override
  public final void run() {
    while (!this.stopRequested) {
      if (this.recorder != null) {
        // A new buffer is allocated per read, so a buffer passed to sendTwoWayAudio is never
        // overwritten by this thread.
        final byte[] buffer = new byte[this.bufferSize];
        final int bytesRead = this.recorder.read(buffer, 0, buffer.length);
        if (this.sink != null && bytesRead > 0) {
          final RtspStreamManager manager = (RtspStreamManager) this.sink;
          final rtsp lib = manager.rtspLib;
          if (lib != null) {
            final int handle = manager.twoWayPlayerId;
            // Audio is sent only while the session handle is non-negative; otherwise the read data
            // is dropped.
            if (handle >= 0) {
              lib.sendTwoWayAudio(handle, buffer, bytesRead);
            }
          }
        }
      }
      SystemClock.sleep(10L);
    }
    if (this.recorder != null) {
      this.recorder.stop();
      this.recorder.release();
      this.recorder = null;
    }
    if (this.callback != null) {
      // Clearing twoWayAudio marks capture as ended.
      final RtspStreamManager mgr = (RtspStreamManager) this.callback;
      if (mgr.twoWayAudio != null) {
        mgr.twoWayAudio = null;
      }
    }
  }
}
