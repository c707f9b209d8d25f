/*
 * Receives PlaylistFetcher's result: the parsed Playlist on success, or onError on any failure.
 */
package app.memoir.download;

public interface PlaylistCallback {
    void onError();

    void onSuccess2(Playlist playlist);
}
