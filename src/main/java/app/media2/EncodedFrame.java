package app.media2;

/// Frame bytes with their timestamp in microseconds.
public final class EncodedFrame {
  public final byte[] data;
  /**
   * AudioPlaybackThread divides this by 1000 and compares it with wall-clock milliseconds.
   */
  public final long timestampUs;

  public EncodedFrame(byte[] data, long timestampUs) {
    this.data = data;
    this.timestampUs = timestampUs;
  }
}
