package app.memoir.download;

import app.adapter.TaggedDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The single controller of a MergeTask's segment downloads: segments wait in queue and each
 * startNext takes the first one into its own connection, saved in dir under the last part of its
 * URL. How each ends reaches MergeTask through the request's TaggedDelegate.
 */
public final class DetectorBuilder {
    public final File dir;
    /** How often a failed segment is tried again. */
    public final int retries;
    public final Object lock = new Object();
    public final ArrayList<Segment> queue = new ArrayList<>();
    /** The running requests by segment index. */
    public final ConcurrentHashMap<String, SegmentRequest> connections = new ConcurrentHashMap<>();
    public boolean allowDuplicates;
    public Object listener;
    public String baseUrl;
    public volatile boolean active;

    public DetectorBuilder(File dir, int retries) {
        this.dir = dir;
        this.retries = retries;
    }

    public final void startNext() {
        Segment segment;
        synchronized (lock) {
            if (queue.isEmpty()) {
                return;
            }
            segment = queue.remove(0);
        }
        SegmentRequest request = new SegmentRequest(this, segment);
        request.listener = new TaggedDelegate(this, 0);
        connections.put(segment.index, request);
        new Thread(request).start();
    }
}
