package app.media2;

import android.media.AudioTrack;
import android.os.SystemClock;

import java.util.Vector;

/// AudioTrack playback thread.
/// Writes decoded PCM, respects pause state and pre-buffer delay.
public final class AudioPlaybackThread implements Runnable {

  /** Queue of PCM frames waiting to be played back. */
  public Vector queue;
  /** The platform AudioTrack outputting raw PCM to the device speaker stream. */
  public AudioTrack track;
  /** Session notified when the thread exits. */
  public VideoSession listener;
  /** When set, frames are dropped instead of played. */
  public boolean paused;
  /** Playback delay in seconds; also scales the queue limit. */
  public int bufferSeconds;
  /** Set to end the playback loop. */
  public volatile boolean stopRequested;

  @Override
  public final void run() {
    while (!this.stopRequested) {
      byte[] output = null;
      synchronized (this.queue) {
        // The queue cap is 60 frames per buffer second, at least 60: bufferSeconds 2 allows 120,
        // and the oldest frames are dropped first.
        final int maxSize = this.bufferSeconds > 0 ? this.bufferSeconds * 60 : 60;
        while (this.queue.size() > maxSize) {
          this.queue.remove(0);
        }
        if (this.queue.size() > 0) {
          EncodedFrame frame = (EncodedFrame) this.queue.get(0);
          // timestampUs must be wall-clock microseconds; the head frame is held until it is
          // bufferSeconds old, e.g. 2 means 2000 ms.
          final long age = System.currentTimeMillis() - frame.timestampUs / 1000L;
          if (age >= this.bufferSeconds * 1000) {
            frame = (EncodedFrame) this.queue.remove(0);
            output = frame.data;
          }
        }
      }
      // While paused, frames are still dequeued, so they are discarded rather than held.
      if (output != null && this.track != null && !this.paused) {
        this.track.write(output, 0, output.length);
      }
      SystemClock.sleep(1L);
    }
    if (this.track != null) {
      // Play state 1 is PLAYSTATE_STOPPED; stop() is skipped when already stopped.
      if (this.track.getPlayState() != 1) {
        try {
          this.track.stop();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
      }
      this.track.release();
      this.track = null;
    }
    // stopWorker(0) clears the session's reference to this thread and its frame queue.
    if (this.listener != null) {
      this.listener.stopWorker(0);
    }
  }
}
