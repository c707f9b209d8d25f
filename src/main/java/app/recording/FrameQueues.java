package app.recording;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * The two frame-buffer queues of a VideoStreamPlayer: s_3 holds the free buffers that the reader
 * fills, t the filled ones that FrameReader and RecordingTask take and hand back to s_3.
 */
public final class FrameQueues {
    public ArrayBlockingQueue s_3;
    public ArrayBlockingQueue t;
}
