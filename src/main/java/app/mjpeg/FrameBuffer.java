package app.mjpeg;

import java.nio.ByteBuffer;

public final class FrameBuffer {
 public ByteBuffer buffer;

 public final void append(byte[] buf, int off, int len) {
  if (off != -1 && len != -1) {
   if (buffer.position() + len < buffer.capacity()) {
    buffer.put(buf, off, len);
    return;
   }

   if (buffer.position() + len >= buffer.capacity()) {
    // Grow to exactly fit the existing content plus the new bytes
    ByteBuffer dst = ByteBuffer.allocate(buffer.position() + len);
    dst.put(buffer.array(), 0, buffer.position());
    dst.put(buf, off, len);
    buffer = dst;
   }
  }
 }

 // Stream readers write into the buffer under this name.
 public final void write(byte[] buf, int off, int len) {
  append(buf, off, len);
 }
}
