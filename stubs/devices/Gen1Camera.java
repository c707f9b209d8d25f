/*
 * Device stand-in: a gen 1 camera (no device agent), one HTTP server on 127.0.0.1 that is both the
 * tunnel server the cloud names as the camera's signal_addr and the camera on the LAN (private_ip).
 * tssmi.php tells the app's tunnel (app.tunnel.TunnelSetupTask) the camera's ports, as key=value
 * pairs joined by '&'; /common/info.cgi answers the tunnel's local check with the camera's MAC;
 * /config/stream_info.cgi lists its one stream profile, MJPEG 320x240 at /video/mjpg.cgi, a
 * multipart stream of one solid picture (a JPEG made here, five a second), each part with its
 * Content-Length before its Content-Type, as the app's MJPEG parser reads it, over HTTP/1.0 (the body
 * runs until the connection closes). No relay runs here.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public final class Gen1Camera {
    private static final List<Gen1Camera> running = new ArrayList<>();
    public final String address;   // 127.0.0.1:port, the signal_addr and the LAN camera
    public final String password = java.util.UUID.randomUUID().toString().substring(0, 8);   // its admin password, which the cloud hands out with it
    private final String mac;
    private final ServerSocket server;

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
            path = path.replaceAll("\\?.*", "");
            String text = path.equals("/tssmi.php") ? "caps=0&lhttp=" + port + "&lhttps=0&uphttp=" + port + "&uphttps=0"
                    : path.equals("/common/info.cgi") ? "model=DCS-930L\nmacaddr=" + mac.replaceAll("(..)(?!$)", "$1:") + "\n"
                    : path.equals("/config/stream_info.cgi") ? "vprofilenum=1\nvprofile1=MJPEG\nvprofileurl1=/video/mjpg.cgi\nvprofileres1=320x240\n"
                    : null;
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

    // one part of the stream: its Content-Length before its Content-Type, then a solid 320x240 picture
    private static byte[] part() throws IOException {
        BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 320; x++) picture.setRGB(x, y, 0x2E7D32);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        part.write(("--video\r\nContent-Length: " + jpeg.size() + "\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        jpeg.writeTo(part);
        part.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        return part.toByteArray();
    }
}
