/*
 * Holds the segment URLs of one parsed playlist, already resolved against the playlist's prefix by
 * PlaylistFetcher.
 */
package app.memoir.download;

public final class Playlist {
    public String[] urls;
}
