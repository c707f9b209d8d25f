/*
 * Callback for VideoFetcher's single-file download, reporting percent progress, a completion flag,
 * or an error.
 */
package app.memoir.download;

public interface FetchCallback {
    void onComplete(Boolean aBoolean);

    void onProgress(int percent);

    void onError();
}
