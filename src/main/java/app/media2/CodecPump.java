package app.media2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Vector;

/// Single background thread that handles both encoded frame input
/// and decoded output retrieval.
/// Uses dequeueInputBuffer(0) so input never blocks the drain pass.
public final class CodecPump implements Runnable {

  public MediaCodec codec;
  public VideoSession listener;
  public volatile boolean stopRequested;
  // Reusable output buffer metadata (avoids allocation per drain cycle)
  public MediaCodec.BufferInfo bufferInfo;
  public MediaFormat format;
  public Vector inputQueue;
  public int[] pendingSizes;

  @Override
  public final void run() {
    // Feed and drain run on this one thread, so codec calls never overlap; the codec is stopped
    // and released here only after the loop ends.
    long timestampUs = 0;
    while (!stopRequested) {
      // ── Feed: non-blocking input ──
      EncodedFrame frame = null;
      synchronized (inputQueue) {
        final int size = inputQueue.size();
        if (size > 0) {
          frame = (EncodedFrame) inputQueue.remove(0);
        }
      }
      // With nothing queued the thread sleeps 50 ms and then still runs the drain, so decoded
      // output left in the codec is pulled.
      if (frame == null) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      // A timeout of 0 returns a negative index at once when no input buffer is free, instead of
      // blocking.
      final int inputIndex = frame == null ? -1 : codec.dequeueInputBuffer(0);
      if (inputIndex >= 0) {
        timestampUs = frame.timestampUs;
        final ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
        inputBuffer.clear();
        inputBuffer.put(frame.data);
        codec.queueInputBuffer(inputIndex, 0, frame.data.length, 0, 0);
      } else if (frame != null) {
        synchronized (inputQueue) {
          inputQueue.add(0, frame);
        }
      }

      // ── Drain: pull all available decoded output ──
      int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100);
      // Each dequeue waits at most 100 microseconds; any negative result, including format or
      // buffer changes, ends this drain pass.
      while (outputIndex >= 0) {
        if (bufferInfo.size != 0) {
          final ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
          outputBuffer.position(bufferInfo.offset);
          outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
          final int outputSize = outputBuffer.remaining();
          final byte[] output = new byte[outputSize];
          outputBuffer.get(output, 0, outputSize);
          codec.releaseOutputBuffer(outputIndex, false);
          if (!stopRequested) {
            // The listener is read once into a local, so a concurrent reassignment cannot change
            // it between the null check and the call.
            final VideoSession callback = listener;
            if (callback != null && outputSize > 0) {
              // Output is stamped with the timestamp of the most recently fed frame, not one taken
              // from bufferInfo.
              callback.onEncodedFrame(new EncodedFrame(output, timestampUs));
            }
          }
        } else {
          codec.releaseOutputBuffer(outputIndex, false);
        }
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100);
      }
    }
    if (codec != null) {
      codec.stop();
      codec.release();
      codec = null;
    }
  }
}
