/*
 * Splits a stream into units that start with a 00 00 00 01 start code. readFrame fills a
 * FrameBuffer until two codes are present and returns the byte count between them. It carries the
 * bytes from the second code onward to the next call through readBuffer and pending.
 */
package app.mjpeg;

import app.device.util.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class StreamReader extends DeviceUtils {
 public byte[] readBuffer;
 public int pending;

 // Finds a 00 00 00 01 start code at or after from; the buffer position is restored
 public static int findStartCode(FrameBuffer frameBuffer, int from) {
  ByteBuffer buffer = frameBuffer.buffer;
  int position = buffer.position();
  int index;
  label53:
  {
   // Scans indices up to position - 4, and ByteBuffer reads big-endian, so getInt() == 1 matches
   // exactly 00 00 00 01.
   if (position > 4) {
    int remaining = position - from;
    index = from;
    if (remaining >= 4) {
     while (true) {
      if (index >= position || position - index < 4) {
       break label53;
      }

      buffer.position(index);
      if (buffer.get() == 0) {
       buffer.position(index);
       if (buffer.getInt() == 1) {
        break;
       }
      } else {
       buffer.position(index);
      }

      ++index;
     }

     buffer.position(position);
     return index;
    }
   }
  }

  buffer.position(position);
  return -1;
 }

 @Override
 public final int readFrame(FrameBuffer out, byte[] ip, int op, int live, int p1, InputStream is) throws IOException {
  int secondStart = -1;
  byte[] frameData = null;
  int firstStart = -1;
  // Returns -1 once 102400 bytes are buffered without a complete unit, or when the stream ends.
  for (int searchFrom = 0; out.buffer.position() < 102400; ) {
   final byte[] tmpBuf = this.readBuffer;
   if (this.pending > 0) {
    out.append(tmpBuf, 0, this.pending);
   } else {
    int len = is.read(tmpBuf, 0, 4096);
    if (len < 0) {
     break;
    }

    out.append(tmpBuf, 0, len);
   }

   if (firstStart == -1) {
    firstStart = StreamReader.findStartCode(out, searchFrom);
    if (out.buffer.position() > 4) {
     // Backing up four bytes lets the next pass find a start code that is split across two reads.
     searchFrom = out.buffer.position() - 4;
    }
   }

   if (firstStart != -1 && firstStart + 4 < out.buffer.position() && secondStart == -1) {
    secondStart = StreamReader.findStartCode(out, firstStart + 4);
    searchFrom = out.buffer.position() - 4;
   }

   this.pending = -1;
   if (firstStart == -1 || secondStart == -1) {
    continue;
   }

   // A code, 96 bytes, a second code and 50 bytes give secondStart 100, a 100-byte unit and 54
   // carried bytes, capped at readBuffer's length.
   final int spareBytes = out.buffer.position() - secondStart;
   this.pending = spareBytes;
   if (spareBytes > 0) {
    try {
     frameData = new byte[secondStart - firstStart];
     System.arraycopy(out.buffer.array(), firstStart, frameData, 0, frameData.length);
     if (this.pending > tmpBuf.length) {
      this.pending = tmpBuf.length;
     }

     System.arraycopy(out.buffer.array(), secondStart, tmpBuf, 0, this.pending);
    } catch (Exception exception) {
     exception.getMessage();
    }
   }

   if (frameData != null) {
    out.buffer.clear();
    out.buffer.put(frameData);
    out.buffer.position(secondStart);
    out.buffer.position();
    return frameData.length;
   }
  }

  return -1;
 }
}
