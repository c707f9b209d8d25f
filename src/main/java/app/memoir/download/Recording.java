/*
 * Describes one recording (name, timestamp and list of playlists) and turns it into a CacheTask
 * for DownloadManager. It also provides the final MP4 location that the merge uses below Android
 * 10. appContext is captured once in the static initializer and is used by CacheTask.getDir and
 * outputFile.
 */
package app.memoir.download;

import android.content.Context;
import android.os.Environment;

import app.util.collections.AppContext;
import app.support2.MapsSupport;
import com.drarano.unify.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class Recording {

    public static final Context appContext;
    /**
     * Video playlist files
     */
    public ArrayList<Playlist> segments = new ArrayList<>();
    public String name;
    public long time;

    static {
        MyApplication application = MyApplication.instance;
        appContext = AppContext.get().getApplicationContext();
    }

    /**
     * Uses external storage when it is mounted and the app's files directory otherwise, under a
     * folder in Pictures. The file name comes from MapsSupport.formatTimestampName plus ".mp4".
     */
    public static File outputFile(long timestamp, String formatName) {

        File externalPicturePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalPicturePath = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/vidvault");
        } else {
            externalPicturePath = new File(appContext.getApplicationContext().getFilesDir(), Environment.DIRECTORY_PICTURES + "/vidvault");
        }

        // A regular file sitting at the folder path is deleted and replaced by a directory.
        if (externalPicturePath.exists() && externalPicturePath.isFile()) {
            if (externalPicturePath.delete()) {
                externalPicturePath.mkdirs();
            }
        } else if (!externalPicturePath.exists()) {
            externalPicturePath.mkdirs();
        }

        if (!externalPicturePath.exists()) {
            externalPicturePath.mkdirs();
            externalPicturePath.getAbsolutePath();
        } else if (externalPicturePath.isFile()) {
            // If the path is still a file, the parent becomes null, and new File(null, name) then
            // refers to a bare relative file name.
            externalPicturePath = null;
        } else {
            externalPicturePath.getAbsolutePath();
        }

        String fileName = MapsSupport.formatTimestampName(timestamp, formatName) + ".mp4";
        return new File(externalPicturePath, fileName);
    }

    /**
     * Each call returns a new task; id is the recording time, so the task key becomes name_time.
     */
    public final CacheTask toTask() {
        CacheTask task = new CacheTask();
        task.recording = this;
        task.name = name;
        task.id = time;
        if (segments.size() > 0) {
            ArrayList<String> plainList = new ArrayList<>();
            for (Playlist pl : segments) {
                // URLs are appended playlist by playlist, keeping playlist order and the order
                // within each playlist.
                plainList.addAll(new ArrayList<>(Arrays.asList(pl.urls)));
            }
            task.urls = plainList.toArray(new String[plainList.size()]);
        } else {
            // With no playlists the task has no URLs, so MergeTask.start finds nothing to fetch
            // and merges at once.
            task.urls = new String[]{};
        }
        return task;
    }
}
