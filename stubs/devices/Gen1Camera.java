/*
 * Device stand-in: a gen 1 camera (no device agent), one HTTP server on 127.0.0.1 that is both the
 * tunnel server the cloud names as the camera's signal_addr and the camera on the LAN (private_ip).
 * tssmi.php tells the app's tunnel (app.tunnel.TunnelSetupTask) the camera's ports, as key=value
 * pairs joined by '&'; /common/info.cgi answers the tunnel's local check with the camera's MAC;
 * /config/stream_info.cgi lists its one stream profile, MJPEG 320x240 at /video/mjpg.cgi, a
 * multipart stream of one solid picture (a JPEG made here, five a second), each part with its
 * Content-Length before its Content-Type, as the app's MJPEG parser reads it, over HTTP/1.0 (the body
 * runs until the connection closes). Its SD card holds a recording of each event that the cloud
 * stand-in adds for it (record), as <day>/<hour>/<day>_<time>_m.mp4 (_s for sound): /config/sdcard.cgi
 * tells the card's state and size, /config/sdcard_list.cgi?path=&page=&pagesize= a page of the
 * entries under a folder ("items", name|count for a folder and name|h:mm:ss, its length, for a
 * recording, joined by ':'; "total_page"), /config/sdcard_download.cgi?path=&file= a recording: an
 * MP4 of one sample, the camera's JPEG picture, lasting the clip's ten seconds. No relay runs here.
 * Out of its box on the LAN (LanDiscovery) it is the camera's web server that the setup reaches:
 * /sitesurvey.cgi lists the Wi-Fi network around it (ssid, signal, mode, encryption: 6, WPA2-PSK) and
 * /wireless.cgi?SSID=&PreSharedKey=... takes the network it is to join (it answers with the SSID);
 * /datetime.cgi?...TimeZoneIndex=N... keeps its time zone (its vendor's index) and answers with it.
 * Its admin password is the one set over DCP (LanDiscovery), empty out of its box.
 */
package devices;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public final class Gen1Camera {
    private static final List<Gen1Camera> running = new ArrayList<>();
    private static final int CARD_KB = 8 * 1024 * 1024, CLIP_SECONDS = 10;   // an 8 GB card
    public final String address;   // 127.0.0.1:port, the signal_addr and the LAN camera
    public volatile String password = java.util.UUID.randomUUID().toString().substring(0, 8);   // its admin password, which the cloud hands out with it
    private final String mac;
    private final ServerSocket server;
    /** The Wi-Fi network around it while it is out of its box on the LAN (LanDiscovery), which its survey lists. */
    volatile String network;
    /** Its time zone, as the app's date/time setting gives its index. */
    volatile String timeZone;
    /** The recordings on its card, as folder/folder/file paths, in the order it recorded them. */
    private final List<String> recordings = new CopyOnWriteArrayList<>();

    private Gen1Camera(String mac) throws IOException {
        this.mac = mac.replace(":", "");
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        address = "127.0.0.1:" + server.getLocalPort();
    }

    /** Starts a gen 1 camera with its MAC (the tunnel compares it as 12 hex digits). */
    public static Gen1Camera start(String mac) throws IOException {
        Gen1Camera camera = new Gen1Camera(mac);
        synchronized (running) {
            running.add(camera);
        }
        daemon(() -> {
            while (!camera.server.isClosed()) {
                try {
                    Socket client = camera.server.accept();
                    daemon(() -> camera.answer(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return camera;
    }

    /** The running camera with this MAC (with or without colons), or null. */
    public static Gen1Camera running(String mac) {
        synchronized (running) {
            return running.stream().filter(camera -> camera.mac.equalsIgnoreCase(mac.replace(":", ""))).findFirst().orElse(null);
        }
    }

    /** Stops every camera started (the cloud stand-in stops them with its devices); their streams end. */
    public static void stopAll() {
        synchronized (running) {
            for (Gen1Camera camera : running) {
                try {
                    camera.server.close();
                } catch (IOException ignored) {
                }
            }
            running.clear();
        }
    }

    /** The camera with this MAC recorded an event (milliseconds; motion or sound) on its card; none runs: nothing. */
    public static void record(String mac, long timestamp, String type) {
        synchronized (running) {
            for (Gen1Camera camera : running) {
                if (camera.mac.equals(mac.replace(":", ""))) {
                    camera.recordings.add(new SimpleDateFormat("yyyyMMdd/HH/yyyyMMdd_HHmmss").format(new Date(timestamp)) + (type.equals("sound") ? "_s.mp4" : "_m.mp4"));
                }
            }
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "gen1-camera");
        thread.setDaemon(true);
        thread.start();
    }

    // HTTP/1.0 as the camera's CGI answers it: the body runs until the connection closes
    private void answer(Socket client) {
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String path = in.readLine().split(" ")[1];
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
            if (Boolean.getBoolean("cloud.trace")) System.out.println("gen 1 camera: GET " + path);
            int port = server.getLocalPort();
            Map<String, String> query = new HashMap<>();
            for (String kv : path.replaceAll("^[^?]*\\??", "").split("&")) query.put(kv.replaceAll("=.*", ""), kv.replaceAll("^[^=]*=?", ""));
            String folder = String.join("/", query.getOrDefault("path", "").replaceAll("^/+|/+$", "").split("/+"));
            path = path.replaceAll("\\?.*", "");
            String text = path.equals("/tssmi.php") ? "caps=0&lhttp=" + port + "&lhttps=0&uphttp=" + port + "&uphttps=0"
                    : path.equals("/common/info.cgi") ? "model=DCS-930L\nmacaddr=" + mac.replaceAll("(..)(?!$)", "$1:") + "\n"
                    : path.equals("/sitesurvey.cgi") && network != null ? "ssid=" + network + "\nsignal=80\nmode=1\nencryption=6\n"
                    : path.equals("/wireless.cgi") && network != null ? "SSID=" + query.get("SSID") + "\n"
                    : path.equals("/datetime.cgi") && (timeZone = query.getOrDefault("TimeZoneIndex", timeZone)) != null ? "TimeZoneIndex=" + timeZone + "\n"
                    : path.equals("/config/stream_info.cgi") ? "vprofilenum=1\nvprofile1=MJPEG\nvprofileurl1=/video/mjpg.cgi\nvprofileres1=320x240\n"
                    : path.equals("/config/sdcard.cgi") ? "status=ready\ntotal=" + CARD_KB + "\nused=" + recordings.size() * mp4().length / 1024 + "\n"
                    : path.equals("/config/sdcard_list.cgi") ? list(folder, Integer.parseInt(query.getOrDefault("page", "1")), Integer.parseInt(query.getOrDefault("pagesize", "100")))
                    : null;
            if (path.equals("/config/sdcard_download.cgi") && recordings.contains(folder + "/" + query.get("file"))) {
                byte[] recording = mp4();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + recording.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(recording);
                return;
            }
            if (path.equals("/video/mjpg.cgi")) {
                out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=video\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                byte[] part = part();
                while (!server.isClosed()) {
                    out.write(part);
                    out.flush();
                    Thread.sleep(200);
                }
                return;
            }
            out.write((text == null ? "HTTP/1.0 404 Not Found\r\n\r\n"   // the app reads text/plain as lines
                    : "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + text).getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException | InterruptedException | RuntimeException e) {
            // the app stopped reading
        }
    }

    // a page of the card's entries directly under the folder ("" the card, then day, day/hour), each with its count of recordings or its length
    private String list(String folder, int page, int pageSize) {
        Map<String, Integer> entries = new LinkedHashMap<>();
        for (String recording : recordings) {
            if (!folder.isEmpty() && !recording.startsWith(folder + "/")) continue;
            entries.merge(recording.substring(folder.isEmpty() ? 0 : folder.length() + 1).replaceAll("/.*", ""), 1, Integer::sum);
        }
        List<String> items = new ArrayList<>();
        entries.forEach((name, count) -> items.add(name + "|" + (name.endsWith(".mp4") ? String.format("0:%02d:%02d", CLIP_SECONDS / 60, CLIP_SECONDS % 60) : count)));
        List<String> shown = items.subList(Math.min(items.size(), (page - 1) * pageSize), Math.min(items.size(), page * pageSize));
        return "total_page=" + (items.size() + pageSize - 1) / pageSize + "\nitems=" + String.join(":", shown) + "\n";
    }

    // a camera's picture: a solid JPEG (320x240 for this camera's stream and snapshot)
    static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) picture.setRGB(x, y, 0x2E7D32);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    // one part of the stream: its Content-Length before its Content-Type, then the picture
    private static byte[] part() throws IOException {
        byte[] jpeg = jpeg(320, 240);
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        part.write(("--video\r\nContent-Length: " + jpeg.length + "\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        part.write(jpeg);
        part.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        return part.toByteArray();
    }

    // a recording: an MP4 (ISO base media file) of one video sample, the picture, lasting the clip's length (ms)
    private static byte[] mp4() throws IOException {
        byte[] jpeg = jpeg(320, 240), ftyp = box("ftyp", "isom", 0x200, "isom", "mp41");
        int ms = CLIP_SECONDS * 1000;
        byte[] matrix = ByteBuffer.allocate(36).putInt(0x10000).putInt(16, 0x10000).putInt(32, 0x40000000).array();
        byte[] stbl = box("stbl", box("stsd", 0, 1, box("jpeg", new byte[6], (short) 1, new byte[16], (short) 320, (short) 240,
                        0x480000, 0x480000, 0, (short) 1, new byte[32], (short) 24, (short) -1)),
                box("stts", 0, 1, 1, ms), box("stsc", 0, 1, 1, 1, 1), box("stsz", 0, 0, 1, jpeg.length), box("stco", 0, 1, ftyp.length + 8));
        return box("", ftyp, box("mdat", jpeg), box("moov",
                box("mvhd", 0, 0, 0, 1000, ms, 0x10000, (short) 0x100, new byte[10], matrix, new byte[24], 2),
                box("trak", box("tkhd", 7, 0, 0, 1, 0, ms, new byte[16], matrix, 320 << 16, 240 << 16),
                        box("mdia", box("mdhd", 0, 0, 0, 1000, ms, (short) 0x55C4, (short) 0), box("hdlr", 0, 0, "vide", new byte[13]),
                                box("minf", box("vmhd", 1, 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl)))));
    }

    // a box: its size, its type and its fields (int, short, text or bytes); the type "" gives the fields alone
    private static byte[] box(String type, Object... fields) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object f : fields) {
            body.writeBytes(f instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) f).array()
                    : f instanceof Short ? ByteBuffer.allocate(2).putShort((Short) f).array()
                    : f instanceof String ? ((String) f).getBytes(StandardCharsets.US_ASCII) : (byte[]) f);
        }
        return type.isEmpty() ? body.toByteArray()
                : ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes(StandardCharsets.US_ASCII)).put(body.toByteArray()).array();
    }
}
