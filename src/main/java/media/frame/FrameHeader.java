/*
 * Wraps a ByteBuffer whose role depends on kind: a byte source that reads unsigned values with
 * end-of-data checks, a rewindable buffer, an 8-byte scratch buffer for feeding Long values into a
 * MessageDigest, or, for kind 0, a frame header that toString decodes. Reads and skip advance the
 * buffer's shared position, while rewindBuffer, updateDigest and toString move it, so calling them
 * between reads changes what the next read returns.
 */
package media.frame;

import digest.DigestWriter;

import rewind.Rewindable;

import reader.EndOfDataException;
import reader.BufferSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public final class FrameHeader implements BufferSource, DigestWriter, Rewindable {
    public final int kind;
    public ByteBuffer buffer;

    /**
     * Only kind 2 gets a buffer here, the 8 bytes that updateDigest writes a long into; any other
     * kind leaves buffer null until it is assigned.
     */
    public FrameHeader(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                this.buffer = ByteBuffer.allocate(8);
                return;
            default:
        }
    }

    /**
     * Kind 3 keeps the caller's byte order; every other kind switches the passed buffer itself to
     * big-endian, which the multi-byte reads in toString rely on.
     */
    public FrameHeader(ByteBuffer buffer, int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                this.buffer = buffer;
                return;
            default:
                this.buffer = buffer;
                buffer.order(ByteOrder.BIG_ENDIAN);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Object rewindBuffer() {
        ByteBuffer data = this.buffer;
        data.position(0);
        return data;
    }

    @Override
    public short readUnsignedByte() throws EndOfDataException {
        ByteBuffer data = this.buffer;
        if (data.remaining() < 1) {
            throw new EndOfDataException();
        } else {
            // Masking turns the signed byte into 0..255, so byte 0xF0 reads as 240 rather than
            // -16.
            return (short) (data.get() & 255);
        }
    }

    @Override
    public int readUnsignedShort() throws EndOfDataException {
        // Java evaluates the left read first, so the first byte becomes the high half: bytes 0x12
        // then 0x34 give 0x1234; with only one byte left, that byte is consumed before
        // EndOfDataException is thrown.
        return this.readUnsignedByte() << 8 | this.readUnsignedByte();
    }

    @Override
    public long skip(long count) {
        ByteBuffer data = this.buffer;
        // Clamps to the bytes left, so with 10 remaining a skip of 25 moves 10 bytes and returns
        // 10.
        int skipped = (int) Math.min((long) data.remaining(), count);
        data.position(data.position() + skipped);
        return skipped;
    }

    @Override
    public void updateDigest(byte[] keyBytes, Object value, MessageDigest digest) {
        Long longValue = (Long) value;
        digest.update(keyBytes);
        ByteBuffer data = this.buffer;
        // Locks the shared buffer and resets its position so the long always lands in bytes 0 to
        // 7, which array() then hands to the digest after the key bytes.
        synchronized(data) {
            data.position(0);
            digest.update(data.putLong(longValue).array());
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                // Only kind 0 holds a frame header layout.
                ByteBuffer data = this.buffer;
                data.position(0);
                // Fields sit at fixed offsets 0, 4, 6, 8, 10 and 12, so the buffer needs at least
                // 16 bytes, and the position is left at 16 afterwards.
                int tag = data.getInt();
                data.position(4);
                short type = data.getShort();
                data.position(6);
                short width = data.getShort();
                data.position(8);
                short height = data.getShort();
                data.position(10);
                short frameRate = data.getShort();
                data.position(12);
                int osd = data.getInt();
                return String.format("TAG: 0x%08x TYPE: 0x%04x WIDTH: %d HEIGHT: %d FRAME_RATE: %d OSD: %d", tag, type, width, height, frameRate, osd);
        }

        return super.toString();
    }
}
