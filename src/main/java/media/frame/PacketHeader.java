/*
 * Holds a ByteBuffer for packet headers whose layout depends on kind: a 4-byte scratch buffer that
 * feeds Integer values into a MessageDigest, a zeroed 40-byte little-endian header with two preset
 * fields, a big-endian view over caller bytes that peekShort reads without moving the position,
 * or, for kind 0, a header that toString decodes. Kinds other than 2 and 3 get no buffer from the
 * int constructor.
 */
package media.frame;

import digest.DigestWriter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;

public final class PacketHeader implements DigestWriter {
    public final int kind;
    public ByteBuffer buffer;

    public PacketHeader(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                this.buffer = ByteBuffer.allocate(4);
                return;
            case 3:
                // Zeroed 40-byte little-endian header with preset fields.
                this.buffer = ByteBuffer.wrap(new byte[40]);
                ByteBuffer header = this.buffer;
                Arrays.fill(header.array(), (byte)0);
                header.order(ByteOrder.LITTLE_ENDIAN);
                header.limit(40);
                // Absolute puts write 40 at offset 4 and 16 at offset 28 and leave the position at
                // 0.
                header.putInt(4, 40);
                header.putShort(28, (short)16);
                return;
            default:
        }
    }

    public PacketHeader(byte[] bytes, int limit) {
        this.kind = 1;
        // The buffer wraps the caller's array rather than copying it, so later changes to bytes
        // show up here, and limit caps the readable length.
        this.buffer = (ByteBuffer) ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).limit(limit);
    }

    public short peekShort(int offset) {
        ByteBuffer data = this.buffer;
        // The offset is an absolute index checked against remaining: with position 0 and limit 10,
        // offset 8 reads bytes 8 and 9, while offset 9 returns -1.
        return data.remaining() - offset >= 2 ? data.getShort(offset) : -1;
    }

    @Override
    public void updateDigest(byte[] keyBytes, Object value, MessageDigest digest) {
        Integer intValue = (Integer) value;
        // A null value leaves the digest untouched, not even the key bytes are added.
        if (intValue != null) {
            digest.update(keyBytes);
            ByteBuffer data = this.buffer;
            synchronized(data) {
                data.position(0);
                // The int fills the first 4 bytes after the reset, and array() passes them to the
                // digest.
                digest.update(data.putInt(intValue).array());
            }
        }

    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                ByteBuffer data = this.buffer;
                data.position(0);
                // Fields sit at offsets 0, 2, 4 and 8, so the buffer needs at least 12 bytes, and
                // the position ends at 12.
                short tag = data.getShort();
                ByteBuffer typeBuffer = this.buffer;
                typeBuffer.position(2);
                short packetType = typeBuffer.getShort();
                ByteBuffer timeBuffer = this.buffer;
                timeBuffer.position(4);
                int timeStamp = timeBuffer.getInt();
                ByteBuffer sizeBuffer = this.buffer;
                sizeBuffer.position(8);
                int packetSize = sizeBuffer.getInt();
                return String.format("TAG: 0x%04X PACKET_TYPE: 0x%04x TIME_STAMP: 0x%08x PACKET_SIZE: 0x%08x", tag, packetType, timeStamp, packetSize);
        }
        return super.toString();
    }
}
