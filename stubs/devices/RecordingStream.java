/*
 * Device stand-in: the camera's recording playback over HTTP on 127.0.0.1: its local address (the
 * cloud's local_liveview, /playback/<mac>/local.m3u8, asked with ?timestamp= or ?start_time=
 * seconds) and the channel that its start_viewing (and start_viewing_hd) answer names as
 * channel_url (/playback/<mac>/<seconds>.m3u8). Each is an HLS playlist of the card's recording
 * from that time, one ten-second MPEG-TS segment (<seconds>.ts: the camera's solid picture,
 * cloud.ClipSegment), which the app's player loads.
 */
package devices;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

final class RecordingStream {
    private static HttpServer server;

    private RecordingStream() {}

    /** The channel address of the device's recording from a time (seconds). */
    static String channel(String mac, long seconds) throws IOException {
        return local(mac).replace("local.m3u8", seconds + ".m3u8");
    }

    /** The device's local playback address, the server started on first use. */
    public static synchronized String local(String mac) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/playback/", http -> {
                String name = http.getRequestURI().getPath().substring(http.getRequestURI().getPath().lastIndexOf('/') + 1);
                String query = http.getRequestURI().getQuery() == null ? "" : http.getRequestURI().getQuery();
                String from = query.replaceAll("^(?:.*&)?(?:timestamp|start_time)=(\\d+).*$|.*", "$1");   // the local address's time
                byte[] body = name.endsWith(".m3u8")
                        ? ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + (from.isEmpty() ? name.replace(".m3u8", "") : from) + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8)
                        : cloud.ClipSegment.of();
                if (Boolean.getBoolean("cloud.trace")) System.out.println("device stand-in playback: GET " + http.getRequestURI());
                http.getResponseHeaders().set("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t");
                http.sendResponseHeaders(200, body.length);
                try (OutputStream out = http.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/playback/" + mac.replace(":", "") + "/local.m3u8";
    }
}
