package app.audio;

import java.nio.ByteBuffer;

/** One pooled audio buffer; its position marks the end of the data it holds. */
public class DataPacket {
    public final ByteBuffer buffer;

    public DataPacket(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** Appends len bytes of data from off, as many as still fit. */
    public void fill(byte[] data, int off, int len) {
        buffer.put(data, off, Math.min(len, buffer.remaining()));
    }

    public void write(byte[] data, int off, int len) {
        fill(data, off, len);
    }
}
