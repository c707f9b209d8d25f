package billing;

import app.audio.DataPacket;

import java.util.concurrent.BlockingQueue;

/**
 * A fixed set of audio packets passed between a producer and a consumer: free packets wait in
 * freeQueue, filled ones in usedQueue, and each goes back to freeQueue once consumed.
 */
public class BufferPool {
    public final int kind;
    public int capacity;
    public BlockingQueue<DataPacket> freeQueue;
    public BlockingQueue<DataPacket> usedQueue;

    public BufferPool(int kind) {
        this.kind = kind;
    }

    /** A free packet to fill, or null when all are in use. */
    public DataPacket obtain() {
        return freeQueue.poll();
    }

    /** Queues a filled packet for the consumer. */
    public void submit(DataPacket packet) {
        usedQueue.offer(packet);
    }

    /** The oldest filled packet, or null when none is queued. */
    public DataPacket poll() {
        return usedQueue.poll();
    }

    /** Returns a consumed packet to the free queue. */
    public void recycle(DataPacket packet) {
        freeQueue.offer(packet);
    }
}
