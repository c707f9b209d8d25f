/*
 * Stand-in for the app's cloud, which cannot be reached here: the site API (SiteApi), OAuth
 * sign-in, sign-up and the API-site lookup (Remote) and the CDN files (RemoteS3), served over HTTPS
 * on 127.0.0.1 with the stand-in's own certificate (made by build/android-res.sh; its CA is the
 * app's pinned asset r1.crt). The rules and the state they change are in Cloud.java. The CDN files
 * are plain data files in cloud/cdn/ (stubs/cloud/cdn), served by file name: cfg_devices.json (the
 * device catalogue that LiteCfg reads), News_history.json and the news file it names,
 * welbenor_countries.json and eshop.json (the e-shop's countries and links), and each promotion's
 * file (promotion_*.json); products.json (plans on sale), promotions.json (running promotions) and
 * offers.json (the offers an account holds, each with its store code) are the server's own catalogues.
 *
 * The app reaches it through its settings: the API site it hands out at sign-in (the api_site
 * preference, info/site) is this server's own address, and start() routes the cloud and CDN host
 * names that the code names (Remote.BaseURL, RemoteS3) here through the JVM's HTTPS proxy setting
 * (https.proxyHost/https.proxyPort), answered by a small CONNECT tunnel to this server.
 */
package cloud;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class CloudServer {

    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    private static CloudServer running;
    private static String proxyHost, proxyPort;   // the JVM's own proxy setting, put back by stop()
    private static SSLSocketFactory trusting, trusted;   // HTTPS trusting the stand-in's root r1 (as a phone trusts the cloud's CA), and the JVM's own

    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-stand-in");
        t.setDaemon(true);
        return t;
    });
    final Cloud cloud;

    private CloudServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(pool);
        cloud = new Cloud("127.0.0.1:" + https.getAddress().getPort(), load("secret.properties"));
        https.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, loopback);
    }

    /** Starts the stand-in on the given port (0 = a free one) and returns the port it is bound to. */
    public static synchronized int start(int port) throws IOException {
        if (running == null) {
            CloudServer server = new CloudServer(port);
            server.https.start();
            server.pool.execute(server::acceptTunnels);
            proxyHost = System.getProperty("https.proxyHost");
            proxyPort = System.getProperty("https.proxyPort");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
            trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
            running = server;
            String lan = System.getProperty("lan.device");   // mac,model[;...]: out of its box on the LAN, answering discovery (stubs/devices)
            for (String device : lan == null ? new String[0] : lan.split(";")) {   // a third and fourth field: the Wi-Fi network around it (SSID, passphrase); a fifth, "hidden": it does not broadcast its name
                String[] d = device.split(",");
                if (d.length > 3) devices.LanDiscovery.start(d[0], d[1], d[2], d[3], d.length > 4 && d[4].equals("hidden")); else devices.LanDiscovery.start(d[0], d[1]);
            }
            String account = System.getProperty("cloud.account");   // email:password, signed up and activated as its link does
            if (account != null) {
                Cloud.Account a = server.cloud.signUp(account.substring(0, account.indexOf(':')),
                        Cloud.doc("password", account.substring(account.indexOf(':') + 1)));
                a.verified = true;
                for (String kv : System.getProperty("cloud.account.info", "").split(",")) {   // key=value,...: account fields as the cloud keeps them (tos_agree=false, uap_v2_migrated=0, 2fa=true)
                    if (!kv.contains("=")) continue;
                    String v = kv.substring(kv.indexOf('=') + 1);
                    a.info.put(kv.substring(0, kv.indexOf('=')), v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v.matches("-?\\d+") ? (Object) Long.valueOf(v) : v);
                }
                String devices = System.getProperty("cloud.device");   // id,mac,model,name[,gen][;...]: registered and bound to it, as the device's setup does
                for (String device : devices == null ? new String[0] : devices.split(";")) {
                    String[] d = device.split(",");   // a fifth field gives its generation (1: a gen 1 camera, reached over its tunnel; its ID is a number)
                    server.cloud.registerDevice(d[0], d[1], d[2], d[3]);
                    if (d.length > 4) server.cloud.registered.get(d[0]).put("gen", Long.parseLong(d[4]));
                    server.cloud.bind(a, d[0]);
                    int events = Integer.getInteger("cloud.events", 0);   // that many events of today, a minute apart
                    int days = Integer.getInteger("cloud.events.days", 1);   // on each of that many days, today and the ones before
                    String[] types = System.getProperty("cloud.events.types", "motion").split(",");   // their types in turn, newest first (motion,sound)
                    for (int day = 0; day < days; day++) for (int i = 0; i < events; i++)
                        server.cloud.addEvent(a.email, d[0], System.currentTimeMillis() - day * 86_400_000L - (i + 1) * 60_000L, types[i % types.length]);
                }
            }
        }
        return running.https.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running == null) return;
        if (proxyHost == null) System.clearProperty("https.proxyHost"); else System.setProperty("https.proxyHost", proxyHost);
        if (proxyPort == null) System.clearProperty("https.proxyPort"); else System.setProperty("https.proxyPort", proxyPort);
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        running.https.stop(0);
        try {
            running.tunnel.close();
        } catch (IOException ignored) {
        }
        running.pool.shutdownNow();
        devices.DeviceStandIn.stopAll();
        devices.LanDiscovery.stopAll();
        devices.Gen1Camera.stopAll();
        devices.CameraStream.stopAll();
        running = null;
    }

    /** The running stand-in's state, for a test's own calls (for example granting a plan). */
    public static synchronized Cloud cloud() {
        return running == null ? null : running.cloud;
    }

    /** Runs the stand-in alone: port from the first argument or -Dcloud.port (0 = a free port). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("cloud.port", "0"));
        int bound = start(port);
        System.out.println("cloud stand-in on https://127.0.0.1:" + bound + "/, HTTPS proxy for the cloud's host names on 127.0.0.1:"
                + System.getProperty("https.proxyPort"));
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud.p12")) {
            if (in == null) throw new IOException("cloud/cloud.p12 is missing: build/android-res.sh makes it");
            char[] password = "standin".toCharArray();
            KeyStore all = KeyStore.getInstance("PKCS12");
            all.load(in, password);
            KeyStore keys = KeyStore.getInstance("PKCS12");   // the server's key only, not its CAs'
            keys.load(null, null);
            keys.setKeyEntry("server", all.getKey("server", password), password, all.getCertificateChain("server"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            KeyStore roots = KeyStore.getInstance("PKCS12");
            roots.load(null, null);
            roots.setCertificateEntry("r1", all.getCertificate("r1"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(roots);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            trusting = client.getSocketFactory();
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static Properties load(String name) {
        Properties p = new Properties();
        try (InputStream in = CloudServer.class.getResourceAsStream(name)) {
            if (in != null) p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    /** A CDN file from cloud/cdn/, or null; -Dcloud.latest=VERSION names the Android app's latest version in cfg_devices.json. */
    static byte[] cdnFile(String name) {
        try (InputStream in = CloudServer.class.getResourceAsStream("cdn/" + name)) {
            if (in != null && name.equals("cfg_devices.json") && System.getProperty("cloud.latest") != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceFirst("\"latest_version\": \"[^\"]*\"",
                        "\"latest_version\": \"" + System.getProperty("cloud.latest") + "\"").getBytes(StandardCharsets.UTF_8);
            }
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    // HTTP CONNECT tunnel: each tunnel is joined to the HTTPS server, which speaks TLS for any host name.
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 501 Not Implemented\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (Boolean.getBoolean("cloud.trace")) System.out.println("cloud stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        Cloud.Reply reply;
        try {
            reply = cloud.answer(new Call(ex));
        } catch (Cloud.ApiError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("type", e.type);
            error.put("code", e.code);
            error.put("message", e.getMessage());
            error.put("timestamp", Cloud.now());
            reply = Cloud.Reply.json(e.status, Map.of("error", error));
            reply.headers.putAll(e.headers);
        } catch (RuntimeException e) {
            reply = Cloud.Reply.json(500, Map.of("error", Map.of("type", "server", "code", 500, "message", String.valueOf(e))));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: its path, decoded query, raw query (for signatures), headers and parsed JSON body. */
    static final class Call {
        final String method;
        final String host;
        final String path;
        final String rawQuery;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] bytes;
        final String contentType;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            path = ex.getRequestURI().getRawPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        }

        String q(String key) {
            return query.getOrDefault(key, "");
        }

        Object json() {
            if (bytes.length == 0 || contentType.startsWith("multipart/")) return null;
            try {
                return JSON.fromJson(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                throw new Cloud.ApiError(400, 2, "request body is not JSON");
            }
        }

        /** The "data" member of a JsonWrapper body, as an object. */
        @SuppressWarnings("unchecked")
        Map<String, Object> data() {
            Object body = json();
            Object data = body instanceof Map ? ((Map<String, Object>) body).get("data") : null;
            return data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
        }

        /** The "data" member of a JsonWrapper body, as a list of objects. */
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> dataList() {
            Object body = json();
            Object data = body instanceof Map ? ((Map<String, Object>) body).get("data") : null;
            List<Map<String, Object>> list = new ArrayList<>();
            if (data instanceof List) for (Object o : (List<Object>) data) if (o instanceof Map) list.add((Map<String, Object>) o);
            return list;
        }

        /** The parts of a multipart/form-data body, by name. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new LinkedHashMap<>();
            int b = contentType.indexOf("boundary=");
            if (b < 0) return parts;
            byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            String all = new String(bytes, StandardCharsets.ISO_8859_1);
            String sep = new String(boundary, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                String content = part.substring(end + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }
    }

    static byte[] toJson(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(JSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
