/*
 * Cloud stand-in: an event's recorded clip segment (clip_<id>_<ts>.ts of a recording playlist) as
 * MPEG-TS: a PAT, a PMT naming one H.264 stream, and one PES holding the camera's picture (the device
 * stand-in's solid H.264 picture, devices.CameraStream.Encoder), in 188-byte packets.
 */
package cloud;

import java.io.ByteArrayOutputStream;

public final class ClipSegment {
    private static final int PMT_PID = 0x1000, VIDEO_PID = 0x100;

    private ClipSegment() {}

    public static byte[] of() {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        packets(ts, 0, section(new int[] {0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xE0 | PMT_PID >> 8, PMT_PID & 0xFF}));
        packets(ts, PMT_PID, section(new int[] {0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE0 | VIDEO_PID >> 8, VIDEO_PID & 0xFF,
            0xF0, 0x00, 0x1B, 0xE0 | VIDEO_PID >> 8, VIDEO_PID & 0xFF, 0xF0, 0x00}));
        devices.CameraStream.Encoder e = new devices.CameraStream.Encoder();
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        long pts = 90_000;  // one second, in the 90 kHz clock
        pes.writeBytes(new byte[] {0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5,
            (byte) (0x21 | (pts >> 29) & 0x0E), (byte) (pts >> 22), (byte) (0x01 | (pts >> 14) & 0xFE), (byte) (pts >> 7), (byte) (0x01 | (pts << 1) & 0xFE)});
        for (byte[] nal : new byte[][] {e.sps(), e.pps(), e.idr(0)}) {
            pes.writeBytes(new byte[] {0, 0, 0, 1});
            pes.writeBytes(nal);
        }
        packets(ts, VIDEO_PID, pes.toByteArray());
        return ts.toByteArray();
    }

    /** A PSI section after its pointer field, with its MPEG-2 CRC-32. */
    private static byte[] section(int[] head) {
        byte[] s = new byte[1 + head.length + 4];
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < head.length; i++) {
            s[1 + i] = (byte) head[i];
            crc ^= head[i] << 24;
            for (int b = 0; b < 8; b++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) s[1 + head.length + i] = (byte) (crc >> (24 - 8 * i));
        return s;
    }

    /** The payload in 188-byte packets of the PID; the last one filled out with adaptation-field stuffing. */
    private static void packets(ByteArrayOutputStream out, int pid, byte[] payload) {
        int cc = 0;
        for (int off = 0; off < payload.length; off += 184, cc++) {
            int n = Math.min(184, payload.length - off);
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((off == 0 ? 0x40 : 0) | pid >> 8);
            p[2] = (byte) pid;
            int start = 4;
            if (n < 184) {  // adaptation field of 184 - n bytes: its length, flags, stuffing
                p[3] = (byte) (0x30 | (cc & 0x0F));
                p[4] = (byte) (183 - n);
                if (183 - n > 0) p[5] = 0;
                for (int i = 6; i < 188 - n; i++) p[i] = (byte) 0xFF;
                start = 188 - n;
            } else {
                p[3] = (byte) (0x10 | (cc & 0x0F));
            }
            System.arraycopy(payload, off, p, start, n);
            out.writeBytes(p);
        }
    }
}
