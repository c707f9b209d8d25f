/*
 * Coordinates cached HLS downloads for recordings. fetchPlaylist fetches and parses an m3u8
 * playlist on a new thread, and download creates or resumes one MergeTask per CacheTask. The
 * MergeTasks report back through this class's DownloadCallback methods, which forward to the
 * listener registered for that task. The tasks list and the active and listeners maps are shared
 * state keyed by taskKey. A task leaves active and tasks when it finishes or is cancelled, and
 * onFinished then starts the next queued task that isn't running. A listener should be registered
 * before download so that progress and completion reach it.
 */
package app.memoir.download;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager implements DownloadCallback {

    /**
     * Built once in the static block with all collections created, so getInstance never returns a
     * half-initialized manager.
     */
    public static final DownloadManager instance;

    static {
        DownloadManager mgr = new DownloadManager();
        mgr.tasks = new ArrayList<>();
        mgr.jobs = new ConcurrentHashMap<>();
        mgr.active = new ConcurrentHashMap<>();
        mgr.listeners = new ConcurrentHashMap<>();
        instance = mgr;
    }

    /**
     * Only stored and returned by setThread and getThread; no other method here reads it.
     */
    public Thread worker;
    /**
     * MergeTasks in the order download created them, kept until they finish or are cancelled;
     * onFinished scans this order to pick the next one to start.
     */
    public ArrayList<MergeTask> tasks;
    public ConcurrentHashMap<String, CacheTask> jobs;
    /**
     * MergeTask per taskKey; download reuses an existing entry, so a repeated call for the same
     * task does not create a second MergeTask.
     */
    public ConcurrentHashMap<String, MergeTask> active;
    /**
     * One callback per taskKey; registerListener replaces any earlier one, and entries are never
     * removed here.
     */
    public ConcurrentHashMap<String, DownloadCallback> listeners;

    public static synchronized DownloadManager getInstance() {
        return instance;
    }

    /**
     * Returns the segment URIs in playlist order, e.g.
     * "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXTINF:2.0,\n1.ts\n#EXT-X-ENDLIST" gives ["0.ts", "1.ts"].
     */
    public static ArrayList<String> parseSegments(String m3u8) {
        ArrayList<String> _segments = new ArrayList<>();
        // Splits on "\n" only; PlaylistFetcher's readLine has already dropped any "\r", so the
        // lines compared below carry no trailing carriage return.
        String[] lines = m3u8.split("\n");

        boolean target = false;
        boolean version = false;
        boolean sequence = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // The first target-duration, version and media-sequence header lines are recognized
            // and skipped; other tags and URI lines not preceded by #EXTINF fall through without
            // effect.
            if (target == false && line.startsWith("#EXT-X-TARGETDURATION")) target = true;
            else if (version == false && line.startsWith("#EXT-X-VERSION")) version = true;
            else if (sequence == false && line.startsWith("#EXT-X-MEDIA-SEQUENCE")) sequence = true;
            else if (line.startsWith("#EXTINF")) {
                // The line after #EXTINF is taken verbatim, relative or absolute; resolving it
                // against a prefix is left to the caller.
                _segments.add(lines[i + 1]);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                // Anything after the end-list tag is ignored.
                break;
            }
        }

        return _segments;
    }

    /**
     * For example, name "cam" and id 42 give "cam_42"; tasks with equal name and id share one
     * MergeTask and one listener.
     */
    public static String taskKey(CacheTask task) {
        return task.name + "_" + task.id;
    }

    @Override
    public final void onProgress(CacheTask task, float progress) {
        final String key = taskKey(task);

        // With no registered listener the progress event is dropped.
        final DownloadCallback cb = listeners.get(key);
        if (cb != null) {
            cb.onProgress(task, progress);
        }
    }

    @Override
    public final void onFinished(CacheTask task, boolean success, FragmentActivity activity, String fileName) {
        final String key = taskKey(task);
        // The finished task is looked up before removal so it can also be taken out of the ordered
        // tasks list.
        MergeTask mergeTask = active.get(key);
        active.remove(key);
        this.tasks.remove(mergeTask);

        if (this.tasks.size() > 0) {
            for (MergeTask item : this.tasks) {
                if (!item.running) {
                    // Restarts the first queued task not already running, with the fileName it
                    // stored on its earlier start and the activity passed with this finish.
                    item.start(activity, item.fileName);
                    break;
                }
            }
        }

        // Forwarded after the next task has been started, so the listener sees this completion
        // once the queue has already moved on.
        final DownloadCallback cb = listeners.get(key);
        if (cb != null) {
            cb.onFinished(task, success, activity, fileName);
        }
    }

    public final void cancel(CacheTask task) {
        final String key = taskKey(task);

        MergeTask t = active.get(key);
        if (t != null) {
            // stop disconnects the task's connections and ends its timer; an unknown key leaves
            // everything unchanged.
            t.stop();
            active.remove(key);
            this.tasks.remove(t);
        }
    }

    public final void fetchPlaylist(String url, boolean absoluteUrl, String password, PlaylistCallback callback) {
        String prefix;
        if (absoluteUrl) {
            prefix = url;
        } else {
            // Relative playlists resolve segments against the folder of the playlist URL, e.g.
            // "rec/a/index.m3u8" gives the prefix "rec/a/".
            prefix = url.substring(0, url.lastIndexOf("/") + 1);
        }
        // The fetch runs on its own thread, so the callback is invoked on that thread rather than
        // the caller's.
        PlaylistFetcher request = new PlaylistFetcher(this, url, password, absoluteUrl, prefix, callback);
        Thread thread = new Thread(request);
        thread.start();
    }

    public final void download(CacheTask task, String baseUrl, FragmentActivity activity, String fileName) {
        final String key = taskKey(task);

        // An existing MergeTask is reused; start ignores the call if it is running, and otherwise
        // restarts it, skipping segments already cached.
        MergeTask matchVideo = active.get(key);
        if (matchVideo == null) {
            matchVideo = new MergeTask();
            matchVideo.baseUrl = "";
            matchVideo.task = task;
            active.put(key, matchVideo);
            tasks.add(matchVideo);
            matchVideo.baseUrl = baseUrl;
            matchVideo.listener = this;
        }
        matchVideo.start(activity, fileName);
    }

    public final void pause(CacheTask task) {
        final MergeTask mergeTask = active.get(taskKey(task));
        if (mergeTask == null) {
            return;
        }

        mergeTask.getProgress();
    }

    /** The playlist fetch in the call form the local storage player uses. */
    public final void download(String url, boolean absoluteUrl, String password, PlaylistCallback callback) {
        fetchPlaylist(url, absoluteUrl, password, callback);
    }

    /** The running single-file download (gen 1 clips), kept as worker. */
    public final Thread getThread() {
        return worker;
    }

    public final void setThread(Thread thread) {
        worker = thread;
    }

    /**
     * Stores the callback under the task's key so both onProgress and onFinished can find it.
     */
    public final void registerListener(CacheTask task, DownloadCallback callback) {
        final String key = taskKey(task);
        listeners.put(key, callback);
    }
}
