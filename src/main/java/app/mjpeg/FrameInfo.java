/*
 * Holds one frame's parsed header values; reset sets these to -1, extraLength to 0, and allocates
 * a fresh 2048-byte extraData.
 */
package app.mjpeg;

public final class FrameInfo {
 public int length;
 public int seconds;
 public int microseconds;
 public int dataOffset;
 public int extraLength;
 public byte[] extraData;

 public final void reset() {
  length = -1;
  seconds = -1;
  microseconds = -1;
  dataOffset = -1;
  extraLength = 0;
  extraData = new byte[2048];
 }
}
