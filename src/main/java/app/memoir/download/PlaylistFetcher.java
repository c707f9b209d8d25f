/*
 * Fetches an m3u8 playlist over HTTP and turns it into a Playlist of segment URLs.
 * DownloadManager.fetchPlaylist builds it with the URL, password, absolute flag and prefix, then
 * runs it on a new Thread. run connects and answers a 401 with HTTP Digest credentials. It then
 * reads the body, parses it with DownloadManager.parseSegments and reports through
 * PlaylistCallback on that thread.
 */
package app.memoir.download;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.melnovik.DigestAuthenticator;

public final class PlaylistFetcher implements Runnable {

    public final String url;
    public final String password;
    public final boolean absolute;
    public final String prefix;
    public final PlaylistCallback callback;
    public final DownloadManager manager;

    public PlaylistFetcher(DownloadManager manager, String url, String password, boolean absolute, String prefix, PlaylistCallback callback) {
        this.manager = manager;
        this.url = url;
        this.password = password;
        this.absolute = absolute;
        this.prefix = prefix;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Download url
        final String url = this.url;

        final String password = this.password;
        final String prefix = this.prefix;
        final PlaylistCallback callback = this.callback;

        HttpURLConnection conn = null;

        try {
            String result = "";
            URL u = new URL(url);

            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.connect();
            // On a 401 the challenge from the first response is parsed, and a second connection is
            // opened carrying the computed Authorization header with the same 15 s timeouts.
            if (HttpURLConnection.HTTP_UNAUTHORIZED == conn.getResponseCode()) {
                DigestAuthenticator da = DigestAuthenticator.parseChallenges(conn);
                da.setUsername("admin");
                da.setPassword(password);

                String auth = da.getAuthorization(conn.getURL().getPath());

                conn.disconnect();
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestProperty("Authorization", auth);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
            }

            // readLine drops line terminators, including "\r", and re-adding "\n" gives
            // parseSegments one clean entry per line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
                result += "\n";
            }

            ArrayList<String> segments = DownloadManager.parseSegments(result);
            String[] playlist = new String[segments.size()];
            for (int i = 0; i < segments.size(); i++) {
                boolean _absolute = absolute;
                // Relative URIs get the prefix, e.g. "3.ts" with prefix "rec/a/" becomes
                // "rec/a/3.ts"; absolute ones are used as is.
                playlist[i] = _absolute ? segments.get(i) : prefix + segments.get(i);
            }
            conn.disconnect();

            Playlist pl = new Playlist();
            pl.urls = playlist;
            callback.onSuccess2(pl);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try, including one thrown by onSuccess2 itself, leads here, so
            // a callback can receive both onSuccess2 and onError.
            callback.onError();
        } finally {
            // Disconnecting in finally also covers the error paths; on success the connection was
            // already disconnected above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
