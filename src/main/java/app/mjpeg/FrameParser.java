/*
 * Fills a FrameInfo with a frame's payload length, payload offset and seconds/microseconds stamp,
 * read from header bytes at the front of a buffer, using the layout chosen by the mode fixed at
 * construction. parseHeader handles modes that find values by searching for text tags or byte
 * patterns, and parseBinaryHeader handles modes that read fixed-offset fields after a marker,
 * passing other modes to the superclass. Missing tags and parse errors leave fields at -1 in modes
 * that reset the FrameInfo first.
 */
package app.mjpeg;

import app.automation.MeltaNoFragment;
import app.device.util.DeviceUtils;
import app.navigator.FragmentHelper;

public final class FrameParser extends DeviceUtils {
 public static final byte[] MAGIC = new byte[]{0x33, 0x32, 0x39, 0x37, 0x14};
 public static final byte[] FRAME_MARKER = new byte[]{0x00, 0x00, 0x01, -12 + 1};
 public static final byte[] SEC_LINE_END = new byte[]{13, 10};
 public static final byte[] MAGIC_EXTENDED = new byte[]{0x33, 0x32, 0x39, 0x37, 0x14, 4};
 public static final byte[] JPEG_START = new byte[]{-1, -40};
 public static final byte[] LINE_END = new byte[]{0x0D, 0x0A};

 public final int mode;

 public FrameParser(int mode) {
  this.mode = mode;
 }

 /**
  * Returns the byte as 0..255 by round-tripping its low eight bits through a binary string, e.g.
  * byte -1 gives "11111111", then 255.
  */
 public static int toUnsigned(byte value) {
  return Integer.parseInt(Integer.toBinaryString((0x000000FF & (int) value)), 2);
 }

 @Override
 public final void parseHeader(FrameInfo info, byte[] data) {
  switch (mode) {
   case 2: {
    // Resetting first makes an unparsed field read -1 instead of a value left over from an earlier
    // frame.
    info.reset();
    int start = FragmentHelper.indexOfBytes(0, data, "th:".getBytes());
    if (start != -1) {
     final int lineEnd = FragmentHelper.indexOfBytes(start, data, "\r\n".getBytes());
     int offset;

     if (lineEnd != -1) {
      offset = lineEnd + 4;
     } else {
      offset = -1;
     }

     info.dataOffset = offset;
     if (start >= 0 && offset >= 0) {
      // For "th: 1234\r\n" at index 0, lineEnd is 8, the digits are data[4..8) = "1234", and
      // dataOffset is 12, four bytes past the start of the CRLF.
      String lengthText = new String(data, start + 4, lineEnd - start - 4);
      try {
       info.length = Integer.parseInt(lengthText);
      } catch (Exception e) {
       info.length = -1;
      }
     }

     // Each stamp value starts six bytes after its tag and ends at the next CRLF; "usec:" is
     // searched from the start of data and only once the seconds line end is found.
     int secStart = FragmentHelper.indexOfBytes(0, data, "-sec:".getBytes());
     if (secStart != -1) {
      final int secEnd = FragmentHelper.indexOfBytes(secStart, data, SEC_LINE_END);
      if (secEnd != -1) {
       String secText = new String(data, secStart + 6, secEnd - secStart - 6);
       try {
        info.seconds = Integer.parseInt(secText);
       } catch (Exception e) {
        info.seconds = -1;
       }

       int usecStart = FragmentHelper.indexOfBytes(0, data, "usec:".getBytes());
       if (usecStart != -1) {
        final int usecEnd = FragmentHelper.indexOfBytes(usecStart, data, SEC_LINE_END);
        if (usecEnd != -1) {
         String usecText = new String(data, usecStart + 6, usecEnd - usecStart - 6);
         try {
          info.microseconds = Integer.parseInt(usecText);
         } catch (Exception e) {
          info.microseconds = -1;
         }
        }
       }
      }
     }
    }
    break;
   }
   case 3: {
    // No reset here, so fields this mode does not set keep the values from the previous call.
    int start = FragmentHelper.indexOfBytes(0, data, MAGIC_EXTENDED);
    if (start != -1) {
     int imageStart = FragmentHelper.indexOfBytes(start, data, JPEG_START);
     if (imageStart != -1) {
      // Each result byte takes the upper seven bits of one header byte plus bit 0 of the next as
      // its top bit, and each sum is shifted whole because + binds before <<; low=0x02, mid=0x01,
      // high=0 and byte 15 = 0 give (1 + 128) = 129.
      final byte low = data[start + 12];
      final byte mid = data[start + 13];
      final byte high = data[start + 14];
      // The length is packed as 7-bit groups spread over four bytes
      info.length = (((high & 0xFE) >> 1) + ((data[start + 15] & 1) << 7) << 16)
        + (((mid & 0xFE) >> 1) + ((high & 1) << 7) << 8)
        + (((low & 0xFE) >> 1) + ((mid & 1) << 7));
      info.dataOffset = imageStart;
     }
    }
    break;
   }
   case 4: {
    // Same tags as mode 2 but without a reset, so a missing tag leaves the earlier frame's value.
    int start = FragmentHelper.indexOfBytes(0, data, "th:".getBytes());
    if (start != -1) {
     final int lineEnd = FragmentHelper.indexOfBytes(start, data, "\r\n".getBytes());
     int offset;

     if (lineEnd == -1) {
      offset = -1;
     } else {
      offset = lineEnd + 4;
     }

     info.dataOffset = offset;
     if (start >= 0 && offset >= 0) {
      String lengthText = new String(data, start + 4, lineEnd - start - 4);
      try {
       info.length = Integer.parseInt(lengthText);
      } catch (Exception e) {
       info.length = -1;
      }
     }

     int secStart = FragmentHelper.indexOfBytes(0, data, "-sec:".getBytes());
     if (secStart != -1) {
      final int secEnd = FragmentHelper.indexOfBytes(secStart, data, LINE_END);
      if (secEnd != -1) {
       String secText = new String(data, secStart + 6, secEnd - secStart - 6);
       try {
        info.seconds = Integer.parseInt(secText);
       } catch (Exception e) {
        info.seconds = -1;
       }

       int usecStart = FragmentHelper.indexOfBytes(0, data, "usec:".getBytes());
       if (usecStart != -1) {
        final int usecEnd = FragmentHelper.indexOfBytes(usecStart, data, LINE_END);
        if (usecEnd != -1) {
         String usecText = new String(data, usecStart + 6, usecEnd - usecStart - 6);
         try {
          info.microseconds = Integer.parseInt(usecText);
         } catch (Exception e) {
          info.microseconds = -1;
         }
        }
       }
      }
     }
    }
    break;
   }
   case 6: {
    info.reset();
    int start = FragmentHelper.indexOfBytes(0, data, "Content-Length: ".getBytes());
    if (start != -1) {
     start += 16;
     final int lineEnd = FragmentHelper.indexOfBytes(start, data, "\r\n".getBytes());
     int offset;
     if (lineEnd != -1) {
      // For "Content-Length: 500\r\n\r\n", the 16-character tag puts start at 16, lineEnd is 19,
      // the blank line is found at 19, and dataOffset becomes 23 with length 500.
      offset = FragmentHelper.indexOfBytes(lineEnd, data, "\r\n\r\n".getBytes());
      if (offset != -1) {
       offset += 4;
      }
     } else {
      offset = -1;
     }

     info.dataOffset = offset;
     if (start >= 0 && offset >= 0) {
      String lengthText = new String(data, start, lineEnd - start);
      try {
       info.length = Integer.parseInt(lengthText);
      } catch (Exception e) {
       e.printStackTrace();
       info.length = -1;
      }
     }
    }
    break;
   }
   case 7: {
    info.reset();
    int start = FragmentHelper.indexOfBytes(0, data, "th:".getBytes());
    if (start != -1) {
     final int lineEnd = FragmentHelper.indexOfBytes(start, data, "\r\n".getBytes());
     if (lineEnd != -1) {
      // The length comes from the "th:" line, but the payload starts four bytes past the first
      // CRLF after the first "jpeg" anywhere in data; nothing is set unless both are found.
      final int typeStart = FragmentHelper.indexOfBytes(0, data, "jpeg".getBytes());
      if (typeStart != -1) {
       int offset = FragmentHelper.indexOfBytes(typeStart, data, "\r\n".getBytes());
       if (offset != -1) {
        offset += 4;
       }

       info.dataOffset = offset;
       if (start >= 0 && offset >= 0) {
        String lengthText = new String(data, start + 4, lineEnd - start - 4);
        try {
         info.length = Integer.parseInt(lengthText);
        } catch (Exception e) {
         info.length = -1;
        }
       }
      }
     }
    }
    break;
   }
   default:
    break;
  }
 }

 @Override
 public final void parseBinaryHeader(FrameInfo info, byte[] data, MeltaNoFragment settings) {
  switch (mode) {
   case 0: {
    info.reset();
    int start = FragmentHelper.indexOfBytes(0, data, MAGIC);
    // Requiring 20 bytes from the magic makes every field through start + 19 readable; the payload
    // begins right after them.
    if (start != -1 && data.length - start >= 20) {
     final byte low = data[start + 12];
     final byte mid = data[start + 13];
     final byte high = data[start + 14];
     // The length is packed as 7-bit groups spread over four bytes
     int length = (((high & 0xFE) >> 1) + ((data[start + 15] & 1) << 7) << 16)
       + (((mid & 0xFE) >> 1) + ((high & 1) << 7) << 8)
       + (((low & 0xFE) >> 1) + ((mid & 1) << 7));
     // A length above width * height * 2 is stored as -1.
     info.length = length > settings.width * settings.height * 2 ? -1 : length;
     info.dataOffset = 20 + start;
     int firstIndex = start + 6;
     int secondIndex = start + 7;
     final byte second = data[secondIndex];
     final byte third = data[start + 8];
     final byte fourth = data[start + 9];
     final byte fifth = data[start + 10];
     // Seconds are built big-endian from four bytes: the first two join bit 7 of one header byte
     // with the low seven bits of the next, shifted up one, and the last two are copied unchanged.
     byte[] stamp = {(byte) (((third & 0x80) >> 7) + ((fourth & 0x7F) << 1)),
       (byte) (((second & 0x80) >> 7) + ((third & 0x7F) << 1)), fifth, data[start + 11]};
     int timestamp = 0;
     for (int k = 0; k < 4; k++) {
      timestamp += Integer.parseInt(Integer.toBinaryString(stamp[k] & 0xFF), 2) << (3 - k) * 8;
     }
     info.seconds = timestamp;
     // Bytes 0x08 and 0x00 give ((0x08 & 0xF8) >> 2) << 2 = 8.
     info.microseconds = ((data[firstIndex] & 0xF8) >> 2) + ((data[secondIndex] & 7) << 5) << 2;
    }
    return;
   }
   case 1: {
    info.reset();
    int start = FragmentHelper.indexOfBytes(0, data, FRAME_MARKER);
    if (start != -1) {
     int offset = -1;
     if (data.length - start >= 40) {
      int headerEnd = 40 + start;
      // The fields are little-endian: length at bytes 8..11, seconds at 16..19 and microseconds at
      // 20..23. A top byte of 0x80 or more makes the sum negative, which the value >= 0 check
      // rejects. With fewer than 40 bytes, nothing is parsed and dataOffset stays -1.
      int value = (toUnsigned(data[start + 11]) << 24) + (toUnsigned(data[start + 10]) << 16)
        + (toUnsigned(data[start + 9]) << 8) + toUnsigned(data[start + 8]);
      int length = -1;
      if (value >= 0 && value <= settings.width * settings.height * 2) {
       length = value;
      }
      info.length = length;
      // Counts the bytes after the header and payload, capped at extraData's size; 5000 bytes with
      // start 0 and length 4000 give 960. An invalid length gives 0, and a short payload gives a
      // negative count that copies nothing.
      int extra = length >= 0 ? data.length - length - headerEnd : 0;
      if (extra > info.extraData.length) {
       extra = info.extraData.length;
      }
      info.extraLength = extra;
      if (extra > 0) {
       System.arraycopy(data, length + headerEnd, info.extraData, 0, extra);
      }
      info.seconds = (toUnsigned(data[start + 19]) << 24) + (toUnsigned(data[start + 18]) << 16)
        + (toUnsigned(data[start + 17]) << 8) + toUnsigned(data[start + 16]);
      info.microseconds = (toUnsigned(data[start + 23]) << 24) + (toUnsigned(data[start + 22]) << 16)
        + (toUnsigned(data[start + 21]) << 8) + toUnsigned(data[start + 20]);
      offset = headerEnd;
     }
     info.dataOffset = offset;
    }
    return;
   }
   default:
    super.parseBinaryHeader(info, data, settings);
    return;
  }
 }
}
