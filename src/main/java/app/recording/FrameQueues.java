package app.recording;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * The two frame-buffer queues of a VideoStreamPlayer: freeBuffers holds the free buffers that the reader
 * fills, filledBuffers the filled ones that FrameReader and RecordingTask take and hand back to freeBuffers.
 */
public final class FrameQueues {
    public ArrayBlockingQueue freeBuffers;
    public ArrayBlockingQueue filledBuffers;
}
