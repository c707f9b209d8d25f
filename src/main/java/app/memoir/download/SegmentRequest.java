package app.memoir.download;

import app.adapter.TaggedDelegate;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One segment download: baseUrl plus the segment's URL into the builder's directory. The
 * listener hears 0 when the file is saved, else the HTTP status or -1; a failed file is removed,
 * so a later start fetches it again.
 */
public final class SegmentRequest implements Runnable {
    public final DetectorBuilder owner;
    public final Segment segment;
    public HttpURLConnection connection;
    public TaggedDelegate listener;
    public int retryCount;

    public SegmentRequest(DetectorBuilder owner, Segment segment) {
        this.owner = owner;
        this.segment = segment;
    }

    @Override
    public final void run() {
        File file = new File(owner.dir, Uri.parse(segment.url).getLastPathSegment());
        int code;
        try {
            connection = (HttpURLConnection) new URL(owner.baseUrl + segment.url).openConnection();
            code = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : connection.getResponseCode();
            if (code == 0) {
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code != 0) {
            file.delete();
        }
        if (listener != null) {
            listener.onResult(this, code);
        }
    }
}
