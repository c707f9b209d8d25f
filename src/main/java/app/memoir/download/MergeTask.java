/*
 * Downloads the missing segments of one CacheTask into its cache directory and then merges them
 * into a single MP4. start skips segments already on disk, queues the rest on a DetectorBuilder
 * and starts up to three downloads; when nothing is missing it merges at once. Meanwhile a timer
 * drives the time-based progress that getProgress reports. The merge concatenates the cached files
 * in numeric name order into a temp file, converts it, and reports success or failure to listener,
 * which DownloadManager sets to itself. On Android 10 (Q) and later the output goes through
 * MapsSupport's movie file and MediaStore; earlier versions write to Recording.outputFile.
 */
package app.memoir.download;

import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.adapter.TaggedDelegate;
import app.support2.MapsSupport;

import com.solsalix.unify.utils.ts2mp4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public final class MergeTask {

    /**
     * Set by start; getProgress measures elapsed time from it.
     */
    public long startTime;
    /**
     * True from start until a merge or stop; while true, start returns immediately.
     */
    public boolean running;
    /**
     * Set by both merge methods even when they report failure, which makes getProgress return 1.
     */
    public boolean finished;
    public String baseUrl;
    public Timer timer;
    /**
     * Number of segments that were missing when start ran; getProgress divides the elapsed-time
     * step by it.
     */
    public int remaining;
    /**
     * Created empty by start; a non-empty list at merge time makes the merge report failure
     * without writing anything.
     */
    public ArrayList pendingSegments;
    /**
     * The single controller that handles multiple connections.
     */
    public DetectorBuilder downloader;
    public CacheTask task;
    /**
     * Stored by start and handed back to listener through onFinished.
     */
    public FragmentActivity activity;
    public String fileName;
    public DownloadCallback listener;

    /**
     * Merge path used below Android 10; the MP4 goes to Recording.outputFile built from the
     * recording's time and name.
     */
    public final void mergeLocal() {
        running = false;
        finished = true;

        // The progress timer is stopped first because the download phase is over once a merge
        // begins.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        pendingSegments.size();

        final CacheTask task = this.task;
        // Any segment still pending means the download is incomplete, so failure is reported and
        // no file is touched.
        if (pendingSegments.size() > 0) {
            if (listener != null) listener.onFinished(task, false, activity, fileName);
            return;
        }

        final File dir = task.getDir();
        // temp is only ever appended to, so a leftover from an earlier merge would end up in front
        // of this output; deleting it also keeps "temp" out of the listing below, which must
        // contain only numeric names.
        new File(dir, "temp").delete();
        //important!。。。顺序错误会导致视频有问题
        final String[] tsNames = dir.list();

        // An empty cache directory reports success with nothing written.
        if (tsNames.length == 0) {
            if (listener != null) listener.onFinished(task, true, activity, fileName);
            return;
        }

        // Every remaining file name must parse as an integer; otherwise NumberFormatException
        // leaves the method without any listener call.
        final Integer[] numbers = new Integer[tsNames.length];
        for (int i = 0; i < tsNames.length; i++) {
            numbers[i] = Integer.parseInt(tsNames[i].trim());
        }
        List<Integer> lst = Arrays.asList(numbers);
        // Arrays.asList is backed by numbers, so sorting lst sorts numbers in place; names "10",
        // "2", "1" become 1, 2, 10, whereas string order would put "10" before "2".
        Collections.sort(lst);
        for (int i = 0; i < numbers.length; i++) {
            tsNames[i] = String.valueOf(numbers[i]);
        }
        Recording recording = task.recording;
        final String outputFilepath = Recording.outputFile(recording.time, recording.name).getAbsolutePath();

        for (int i = 0; i < tsNames.length; i++) {
            tsNames[i] = task.getDir().getAbsolutePath() + "/" + tsNames[i];
        }
        // The concatenated stream is built inside the same cache directory that holds the
        // segments.
        String outputTemp = task.getDir().getAbsolutePath() + "/" + "temp";
        // A segment that fails to open or copy is logged, and the merge reports failure.
        for (int i = 0; i < tsNames.length; i++) {
            try {
                long before = new File(outputTemp).length();
                FileInputStream inputStream = new FileInputStream(tsNames[i]);
                saveStream(inputStream, outputTemp);
                inputStream.close();
                // saveStream swallows its own exceptions, so this length check is what detects a
                // failed copy: temp at 4,096 bytes plus a 1,000-byte segment must reach exactly
                // 5,096.
                if (new File(outputTemp).length() != before + new File(tsNames[i]).length()) {
                    throw new IOException("Segment not copied: " + tsNames[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onFinished(task, false, activity, fileName);
                return;
            }
        }
        //开启合并
        ts2mp4.TStoMPEG4(new String[]{outputTemp}, outputFilepath);

        if (listener != null) listener.onFinished(task, true, activity, fileName);
    }

    /**
     * Merge path used from Android 10 on. It orders and concatenates segments as mergeLocal does,
     * but writes to a file from MapsSupport.createMovieFile and then registers it with MediaStore.
     */
    public final void mergeAndFinish() {

        running = false;
        finished = true;

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        pendingSegments.size();

        final CacheTask task = this.task;
        if (pendingSegments.size() > 0) {
            if (listener != null) listener.onFinished(task, false, activity, fileName);
            return;
        }

        final File dir = task.getDir();
        new File(dir, "temp").delete();
        //important!。。。顺序错误会导致视频有问题
        final String[] tsNames = dir.list();

        if (tsNames.length == 0) {
            if (listener != null) listener.onFinished(task, true, activity, fileName);
            return;
        }

        final Integer[] numbers = new Integer[tsNames.length];
        for (int i = 0; i < tsNames.length; i++) {
            numbers[i] = Integer.parseInt(tsNames[i].trim());
        }
        List<Integer> lst = Arrays.asList(numbers);
        Collections.sort(lst);
        for (int i = 0; i < numbers.length; i++) {
            tsNames[i] = String.valueOf(numbers[i]);
        }

        File output;
        try {
            // If the output file can't be created, failure is reported before any segment is
            // copied.
            output = MapsSupport.createMovieFile(activity, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            output = new File("");
            if (listener != null) listener.onFinished(task, false, activity, fileName);
            return;
        }
        final String outputFilepath = output.getPath();

        for (int i = 0; i < tsNames.length; i++) {
            tsNames[i] = task.getDir().getAbsolutePath() + "/" + tsNames[i];
        }
        String outputTemp = task.getDir().getAbsolutePath() + "/" + "temp";
        for (int i = 0; i < tsNames.length; i++) {
            try {
                long before = new File(outputTemp).length();
                FileInputStream inputStream = new FileInputStream(tsNames[i]);
                saveStream(inputStream, outputTemp);
                inputStream.close();
                if (new File(outputTemp).length() != before + new File(tsNames[i]).length()) {
                    throw new IOException("Segment not copied: " + tsNames[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onFinished(task, false, activity, fileName);
                return;
            }
        }
        //开启合并
        ts2mp4.TStoMPEG4(new String[]{outputTemp}, outputFilepath);

        // A MediaStore failure is only printed; the listener still receives success because the
        // MP4 itself was written.
        try {
            MapsSupport.saveVideoToMediaStore(activity.getBaseContext(), outputFilepath, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listener != null) listener.onFinished(task, true, activity, fileName);
    }

    /*保存流*/
    public static void saveStream(FileInputStream fis, String outputTempPath) {
        // Makes sure the temp file's folder and file exist, then appends the stream; any error is
        // printed and not passed to the caller.
        File outputTemp = new File(outputTempPath);
        //判断路径文件是否存在，不存在则创建
        final File parentFile = outputTemp.getParentFile();
        try {
            if (!parentFile.exists()) {
                if (parentFile.mkdirs() && !outputTemp.exists()) {
                    parentFile.createNewFile();
                }
            } else {
                if (!outputTemp.exists()) {
                    outputTemp.createNewFile();
                }
            }
            appendStream(fis, outputTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*接收流并写入文件*/
    public static void appendStream(FileInputStream fis, File outputTemp) {
        FileOutputStream output = null;
        try {
            byte[] cache = new byte[1024];
            // Append mode is what lets successive calls place each segment after the previous one
            // in temp.
            output = new FileOutputStream(outputTemp, true);
            int flag = 0;
            while (-1 != (flag = fis.read(cache))) {
                output.write(cache, 0, flag);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            try {
                // The caller's input stream is closed here as well, so the caller's own close
                // afterwards is a second close, which FileInputStream treats as having no effect.
                fis.close();
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 1 once finished and 0 before start or after stop; while running it mixes the segment
     * counts with elapsed time.
     */
    public final float getProgress() {
        if (finished) return 1f;
        if (running) {
            // Elapsed time stands in for the progress of the segments still downloading.
            float fakeProgress = (System.currentTimeMillis() - startTime) / 70 / 100f;
            // One unit per 70 ms tick in hundredths, so 3,500 ms gives 3500 / 70 = 50, then 0.5;
            // the value caps at 1 after 7,000 ms.
            if (fakeProgress > 1f) fakeProgress = 1f;

            // Running with nothing left to download counts as complete.
            if (remaining > 0) {
                float progress = (float) (pendingSegments.size() + remaining) / task.urls.length;
                float step = fakeProgress / remaining;

                // With 10 URLs, none pending, remaining 4 and fake 0.5: progress 0.4, step 0.125,
                // result 1 − 0.4 + 0.125 = 0.725. A step larger than progress is replaced by
                // progress − 0.01, which yields 0.99, so the value stays below 1 while downloads
                // remain.
                progress = 1 - progress + (step > progress ? (progress - 0.01f) : step);
                return progress;
            }
            return 1f;
        }

        return 0f;
    }

    /**
     * Begins or resumes the download; the activity and fileName are kept for the merge and the
     * onFinished reports.
     */
    public final void start(FragmentActivity activity, String fileName) {
        if (running) return;
        running = true;

        startTime = System.currentTimeMillis();
        this.activity = activity;
        this.fileName = fileName;

        //start a timer to fake-increase the download progress.
        timer = new Timer();
        // Fires DispatchTask every 70 ms after a 1 ms delay, the same 70 ms unit that getProgress
        // uses for elapsed time.
        timer.schedule(new DispatchTask(this, 0), 1, 70);

        pendingSegments = new ArrayList<>();
        ArrayList<Segment> pending = new ArrayList<>();
        int count = 0;
        for (String url : task.urls) {
            Uri uri = Uri.parse(url);
            String lastPathSegment = uri.getLastPathSegment();
            // A segment whose file, named by the URL's last path segment, already exists in the
            // cache directory is skipped, so a restart resumes. Indexes count only missing ones:
            // with urls a, b, c and b cached, a gets 0 and c gets 1.
            boolean exists = new File(task.getDir(), lastPathSegment).exists();
            if (!exists) {
                Segment segment = new Segment(url, count++);
                pending.add(segment);
            }
        }
        remaining = pending.size();

        if (remaining > 0) {
            // Each start builds a new builder for the cache directory and replaces any earlier
            // downloader.
            DetectorBuilder builder = new DetectorBuilder(task.getDir(), 0);
            downloader = builder;
            // With duplicates allowed, the pending list is appended to the queue as is.
            builder.allowDuplicates = true;
            builder.listener = this;
            builder.baseUrl = baseUrl;
            int size = ((ArrayList) builder.queue).size();
            if (pending.size() + size <= Integer.MAX_VALUE) {
                synchronized (builder.lock) {
                    if (!builder.allowDuplicates) {
                        for (Segment segment : pending) {
                            if (!((ArrayList) builder.queue).contains(segment)) {
                                ((ArrayList) builder.queue).add(segment);
                            }
                        }
                    } else {
                        ((ArrayList) builder.queue).addAll(pending);
                    }
                }
            }

            DetectorBuilder current = downloader;
            ArrayList queue = (ArrayList) current.queue;
            // An empty queue means there is nothing to fetch, so the merge runs at once through
            // the listener, which is this task.
            if (queue.size() == 0) {
                current.active = false;
                MergeTask owner = (MergeTask) current.listener;
                if (owner != null) {
                    // The SDK level selects the MediaStore-based merge on Android 10 and later and
                    // the direct file merge before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        owner.mergeAndFinish();
                    } else {
                        owner.mergeLocal();
                    }
                }
            } else if (!current.active) {
                current.active = true;
                // Up to three segment downloads run at once.
                for (int i = 0; i < 3; i++) {
                    // Checking the queue before each startNext avoids starting a download when
                    // fewer than three segments are queued.
                    if (queue.size() > 0) {
                        current.startNext();
                    }
                }
            }
        } else {
            // 通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mergeAndFinish();
            } else {
                mergeLocal();
            }
        }
    }

    /**
     * Cancels the progress timer, disconnects every connection the downloader tracks and reports
     * −1 to each request's delegate.
     */
    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        DetectorBuilder current = downloader;
        for (SegmentRequest request : (Collection<SegmentRequest>) ((ConcurrentHashMap) current.connections).values()) {
            HttpURLConnection connection = request.connection;
            if (connection != null) {
                connection.disconnect();
            }
            TaggedDelegate delegate = request.listener;
            if (delegate != null) {
                delegate.onResult(request, -1);
            }
        }
        current.active = false;
        // Detaching the listener means the owner check seen in start finds null, so this task no
        // longer merges on the builder's behalf.
        downloader.listener = null;
        // Clearing running lets a later start resume, skipping the segments already cached.
        running = false;
    }
}
