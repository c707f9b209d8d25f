/*
 * Encodes raw PCM chunks to AAC and hands each encoded frame to the owning StreamRecorder. start
 * builds the format, creates and starts the encoder, and only then launches run on a new thread.
 * Producers add byte arrays to pcmQueue, as VideoSession.onEncodedFrame does. The loop feeds one
 * chunk per pass, drains the output, and uses the first real frame to add the audio track and
 * start the muxer once the video track also exists. Until the muxer starts, frames go to the
 * recorder's audioBacklog; setting stopRequested ends the loop, and the codec is released on the
 * encoder thread.
 */
package app.media2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Encodes raw PCM audio into AAC format using MediaCodec on a background thread.
 * Encoded AAC frames are written to the {@link StreamRecorder}'s MediaMuxer, or kept
 * in its audio backlog until the muxer has started.
 */
public final class AacEncoder implements Runnable {
  // MediaCodec input buffers (raw PCM)
  public ByteBuffer[] inputBuffers;
  // MediaCodec output buffers (encoded AAC)
  public ByteBuffer[] outputBuffers;
  public StreamRecorder owner = null;
  public MediaFormat format = null;
  public MediaCodec codec = null;
  public MediaCodec.BufferInfo bufferInfo = null;
  public final int channelCount;
  public final int sampleRate;
  /**
   * Stays true until the first encoded frame has registered the audio track; start resets it for
   * each run.
   */
  public boolean formatPending = true;
  /**
   * Starts true so run would exit at once if it ran before start; it is volatile because other
   * threads, such as VideoSession.stopRecording, set it.
   */
  public volatile boolean stopRequested = true;
  /**
   * Holds PCM byte arrays; the size check and removal run under the Vector's own lock so that
   * together they form one step.
   */
  public final Vector pcmQueue = new Vector();

  public AacEncoder(StreamRecorder owner, int channelCount, int sampleRate) {
    this.owner = owner;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
  }

  public final void start() {
    this.format = MediaFormat.createAudioFormat("audio/mp4a-latm", this.sampleRate, this.channelCount);
    this.format.setInteger("bitrate", 64000);
    this.format.setInteger("aac-profile", 2);

    try {
      this.codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
      // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, which makes this codec an encoder rather than
      // a decoder.
      this.codec.configure(this.format, null, null, 1);
      if (this.codec != null) {
        this.stopRequested = false;
        this.formatPending = true;
        this.codec.start();
        // Both buffer arrays are fetched before the thread starts; only the output array is
        // refreshed later, on -3.
        this.inputBuffers = this.codec.getInputBuffers();
        this.outputBuffers = this.codec.getOutputBuffers();
        this.bufferInfo = new MediaCodec.BufferInfo();
        (new Thread(this)).start();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  @Override
  public final void run() {
    while (!this.stopRequested) {
      byte[] pcm = null;
      synchronized (this.pcmQueue) {
        if (this.pcmQueue.size() > 0) {
          pcm = (byte[]) this.pcmQueue.remove(0);
        }
      }

      if (pcm != null) {
        // A timeout of -1 blocks until the codec frees an input buffer.
        int inputIndex = this.codec.dequeueInputBuffer(-1L);
        ByteBuffer inputBuffer = this.inputBuffers[inputIndex];
        inputBuffer.clear();
        inputBuffer.put(pcm);
        // Every input is queued with presentation time 0; the muxer timestamps are taken from
        // System.nanoTime when each frame is written.
        this.codec.queueInputBuffer(inputIndex, 0, pcm.length, 0L, 0);

        // Output buffers are drained after each input chunk, waiting up to 10 ms for the first (the
        // timeout is in microseconds).
        int outputIndex = this.codec.dequeueOutputBuffer(this.bufferInfo, 10000L);
        // -1 is MediaCodec.INFO_TRY_AGAIN_LATER, meaning no more output is ready, so the drain
        // ends for this pass.
        while (outputIndex != -1) {
          if (outputIndex == -3) {
            this.outputBuffers = this.codec.getOutputBuffers();
          } else if (outputIndex >= 0 && (this.bufferInfo.size == 0 || (this.bufferInfo.flags & 2) != 0)) {
            this.codec.releaseOutputBuffer(outputIndex, false);
          } else if (outputIndex != -2 && outputIndex != -1 && this.bufferInfo.size != 0) {
            ByteBuffer outputBuffer = this.outputBuffers[outputIndex];
            outputBuffer.position(this.bufferInfo.offset);
            outputBuffer.limit(this.bufferInfo.offset + this.bufferInfo.size);
            int size = this.outputBuffers[outputIndex].remaining();
            byte[] encoded = new byte[size];
            outputBuffer.get(encoded, 0, size);
            this.codec.releaseOutputBuffer(outputIndex, false);
            if (!this.stopRequested) {
              StreamRecorder recorder = this.owner;
              if (recorder != null && size > 0) {
                if (this.formatPending) {
                  MediaFormat outputFormat = this.codec.getOutputFormat();
                  if (recorder.muxer != null) {
                    if (!recorder.muxerStarted) {
                      // The track is added only before the muxer starts, because MediaMuxer
                      // rejects addTrack after start.
                      recorder.audioTrack = recorder.muxer.addTrack(outputFormat);
                      recorder.audioTrackAdded = true;
                    }

                    if (recorder.videoTrackAdded && !recorder.muxerStarted) {
                      recorder.startMuxer();
                    }
                  }

                  this.formatPending = false;
                }

                recorder = this.owner;
                if (recorder.muxerStarted) {
                  if (recorder.audioTrackAdded) {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // Microseconds are derived from the monotonic clock; for example,
                    // 5,000,000,000 ns gives 5,000,000 µs. Flag 0 marks a non-key frame.
                    info.set(0, size, System.nanoTime() / 1000L, 0);
                    recorder.muxer.writeSampleData(recorder.audioTrack, ByteBuffer.wrap(encoded), info);
                  }
                } else {
                  // The three backlog Vectors grow together, so StreamRecorder.startMuxer can
                  // remove index 0 from each in step.
                  long timestampUs = System.nanoTime() / 1000L;
                  ((Vector) recorder.audioBacklog.frames).add(encoded);
                  ((Vector) recorder.audioBacklog.timestamps).add(timestampUs);
                  ((Vector) recorder.audioBacklog.keyFrames).add(false);
                }
              }
            }
          }
          outputIndex = this.codec.dequeueOutputBuffer(this.bufferInfo, 0L);
        }
      }

      // The thread sleeps 2 ms on every pass, even after it has processed a chunk.
      SystemClock.sleep(2L);
    }

    // Stop and release run on this thread after the loop, so they never overlap its dequeue calls.
    if (this.codec != null) {
      this.codec.stop();
      this.codec.release();
      this.codec = null;
    }
  }

}
