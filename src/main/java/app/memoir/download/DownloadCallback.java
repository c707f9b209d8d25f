/*
 * Receives progress and completion of a CacheTask's segment download and merge; DownloadManager
 * implements it and forwards each event to the listener registered for that task.
 */
package app.memoir.download;

import androidx.fragment.app.FragmentActivity;

public interface DownloadCallback {
    void onProgress(CacheTask task, float progress);

    void onFinished(CacheTask task, boolean success, FragmentActivity activity, String filename);
}
