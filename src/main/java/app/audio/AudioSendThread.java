package app.audio;

import app.device.util.AudioEncoder;
import app.liveview2.LiveViewPlayer;
import app.model.ViewModelState;
import billing.BufferPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the audio frames a gen 1 camera sends on its audio stream and sends each payload on to
 * the pool for AudioRecvThread. A frame is a 40-byte little-endian header that starts with the
 * sync bytes 00 00 01 F6 (header size at 4, payload size at 8, timestamp at 16, sequence at 20,
 * bits per sample at 28, channels at 30, sample rate at 32), then its payload. A new sample
 * format is reported to the owner as event 201504, a read error as 201502.
 */
public class AudioSendThread extends Thread {
    public static final byte[] SYNC = {0, 0, 1, -10};
    public static final int HEADER_SIZE = 40;

    public byte[] readBuffer;
    public byte[] frameBuffer;
    public volatile boolean active;
    public boolean debug;
    public boolean decodeEnabled;
    public boolean playbackEnabled;
    public boolean closed;
    public InputStream inputStream;
    public ViewModelState config;
    public BufferPool bufferPool;
    public AudioHeader header;
    public LiveViewPlayer owner;
    private int sampleRate = -1;
    private int channels = -1;
    private int bitsPerSample = -1;

    @Override
    public void run() {
        try {
            while (active && !isInterrupted() && readHeader()) {
                readPayload(header.payloadSize);
            }
        } catch (IOException e) {
            if (active && owner != null) {
                owner.onAudioEvent(201502, e.getMessage());
            }
        } finally {
            closed = true;
        }
    }

    /** Finds the next sync bytes and reads the frame header into header; false at end of stream. */
    private boolean readHeader() throws IOException {
        byte[] h = frameBuffer;
        int n = 0;
        while (n < SYNC.length || h[0] != SYNC[0] || h[1] != SYNC[1] || h[2] != SYNC[2] || h[3] != SYNC[3]) {
            int b = inputStream.read();
            if (b < 0) {
                return false;
            }
            if (n < SYNC.length) {
                h[n++] = (byte) b;
            } else {
                System.arraycopy(h, 1, h, 0, SYNC.length - 1);
                h[SYNC.length - 1] = (byte) b;
            }
        }
        if (!readFully(h, SYNC.length, HEADER_SIZE - SYNC.length)) {
            return false;
        }
        ByteBuffer hb = ByteBuffer.wrap(h, 0, HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = hb.getInt(4);
        header.streamId = hb.getInt(12);
        header.payloadSize = hb.getInt(8);
        header.timestamp = hb.getInt(16);
        header.sequence = hb.getInt(20);
        header.flags = hb.getShort(28);
        header.channel = hb.getShort(30);
        int rate = hb.getShort(32) & 0xffff;
        if (rate != sampleRate || header.channel != channels || header.flags != bitsPerSample) {
            sampleRate = rate;
            channels = header.channel;
            bitsPerSample = header.flags;
            if (owner != null) {
                owner.onAudioEvent(201504, new AudioEncoder(sampleRate, channels, bitsPerSample, 3));
            }
        }
        // A longer header than the 40 bytes read is skipped up to its payload.
        return skip(headerSize - HEADER_SIZE);
    }

    /**
     * Copies a payload of size bytes into a free packet and queues it for playback. With no free
     * packet, or once the packet is full, the rest of the payload is read and dropped.
     */
    private void readPayload(int size) throws IOException {
        if (size <= 0) {
            return;
        }
        DataPacket packet = bufferPool.obtain();
        int kept = 0;
        if (packet != null) {
            packet.buffer.clear();
            kept = Math.min(size, packet.buffer.capacity());
            int left = kept;
            while (left > 0) {
                int read = inputStream.read(readBuffer, 0, Math.min(left, readBuffer.length));
                if (read < 0) {
                    bufferPool.recycle(packet);
                    throw new IOException("audio stream ended inside a frame");
                }
                packet.fill(readBuffer, 0, read);
                left -= read;
            }
            if (playbackEnabled) {
                bufferPool.submit(packet);
            } else {
                packet.buffer.clear();
                bufferPool.recycle(packet);
            }
        }
        if (!skip(size - kept)) {
            throw new IOException("audio stream ended inside a frame");
        }
    }

    private boolean readFully(byte[] dst, int off, int len) throws IOException {
        while (len > 0) {
            int read = inputStream.read(dst, off, len);
            if (read < 0) {
                return false;
            }
            off += read;
            len -= read;
        }
        return true;
    }

    private boolean skip(int len) throws IOException {
        while (len > 0) {
            int read = inputStream.read(readBuffer, 0, Math.min(len, readBuffer.length));
            if (read < 0) {
                return false;
            }
            len -= read;
        }
        return true;
    }
}
