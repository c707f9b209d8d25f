/*
 * Stand-in for the devices themselves (cameras, plugs, hubs, sensors), which do not run here. Each
 * device that the cloud stand-in binds gets one on 127.0.0.1: it keeps the device's settings in
 * memory, starting from the plain data file devices/settings.json (stubs/devices: the setting and
 * status types each model's unit reports, and each setting type's starting metadata), and answers
 * the app's own connection to the device (DeviceSocket.java: the WebSocket that
 * app.device2.DeviceClient opens, over TLS with the build's device key, whose CA is the app's asset
 * device-ca.cer).
 *
 * start() is the one entry: the cloud stand-in calls it for each device it binds and hands the
 * device's address (da_url) and token (device_token) on in /me/device/info. dcdUrl() is the
 * devices' meeting point that the cloud's site info names (dcd_ca, dcd_da): one more socket where
 * the app's shared client signs in and reaches each running device by its device_id. Other parts of a device
 * (its live view, its setup connection) are started beside the socket in start(), each in a file of
 * its own in this folder.
 */
package devices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DeviceStandIn {

    /** JSON as the app writes it: whole numbers stay whole (the app reads them as Integer). */
    static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Map<String, Object> DATA = load();
    private static final Map<String, DeviceStandIn> running = new ConcurrentHashMap<>();   // by MAC
    private static DeviceSocket dcd;

    public final String mac;
    public final String model;
    /** The token the app must send with each command (the cloud hands it out as device_token). */
    public final String token = UUID.randomUUID().toString();
    /** The settings' metadata by "uid/idx/type", once written (the starting values until then). */
    final Map<String, Map<String, Object>> settings = new ConcurrentHashMap<>();
    final DeviceSocket socket;
    /** The event recordings on its card (eid, solsalix_id, timestamp in milliseconds, act), as it recorded them. */
    final List<Map<String, Object>> recordings = new java.util.concurrent.CopyOnWriteArrayList<>();

    private DeviceStandIn(String mac, String model) throws IOException {
        this.mac = mac;
        this.model = model;
        socket = new DeviceSocket(this, sslContext());
    }

    /** Starts the stand-in of a bound device, or returns the one running for that MAC. */
    public static synchronized DeviceStandIn start(String mac, String model) throws IOException {
        DeviceStandIn device = running.get(mac);
        if (device == null) {
            device = new DeviceStandIn(mac, model);
            device.socket.begin();
            running.put(mac, device);
        }
        return device;
    }

    public static synchronized void stopAll() {
        for (DeviceStandIn device : running.values()) device.socket.end();
        running.clear();
        if (dcd != null) dcd.end();
        dcd = null;
    }

    /** The address of the devices' meeting point (the site info's dcd_ca and dcd_da), started on first use. */
    public static synchronized String dcdUrl() throws IOException {
        if (dcd == null) {
            dcd = new DeviceSocket(null, sslContext());
            dcd.begin();
        }
        return "wss://127.0.0.1:" + dcd.getPort() + "/";
    }

    /** The running device of a MAC, or null. */
    public static DeviceStandIn running(Object mac) {
        return mac == null ? null : running.get(mac.toString());
    }

    static synchronized DeviceSocket dcd() {
        return dcd;
    }

    /** The address of the device's own connection, as the cloud gives it (da_url). */
    public String daUrl() {
        return "wss://127.0.0.1:" + socket.getPort() + "/";
    }

    /** The address of its recording playback on this machine, as the cloud gives it (local_liveview). */
    public String localLiveView() throws IOException {
        return RecordingStream.local(mac);
    }

    /** The setting types its unit (uid 0) reports, as the cloud lists them in the device's units. */
    public List<Object> settingTypes() {
        return unit("setting");
    }

    /** The status types its unit reports. */
    public List<Object> statusTypes() {
        return unit("status");
    }

    @SuppressWarnings("unchecked")
    private List<Object> unit(String key) {
        Map<String, Object> unit = ((Map<String, Map<String, Object>>) DATA.get("units")).get(model);
        return unit == null ? List.of() : (List<Object>) unit.get(key);
    }

    /** The firmware and agent version a device of this model runs, as it reports them to the cloud (fw_ver, agent_ver; settings.json's "firmware"). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> firmware(String model) {
        List<Object> versions = ((Map<String, List<Object>>) DATA.get("firmware")).getOrDefault(model, List.of("", ""));
        return Map.of("fw_ver", versions.get(0), "agent_ver", versions.get(1));
    }

    /** Whether it keeps its time zone itself (the cloud's auto_tz): until a zone is picked for it (272), or after an empty one. */
    public boolean autoTimezone() {
        Object zone = setting(0, 0, 272).get("value");
        return zone == null || "".equals(zone);
    }

    /** Its SD card's size and free space (its unit's "sdcard"), or null: the model has no card. */
    @SuppressWarnings("unchecked")
    Map<String, Object> sdCard() {
        Map<String, Object> unit = ((Map<String, Map<String, Object>>) DATA.get("units")).get(model);
        return unit == null ? null : (Map<String, Object>) unit.get("sdcard");
    }

    /** It recorded an event on its card (the event that it reports to the cloud): its clip is listed from then on. */
    public void record(String solsalixId, long timestamp, String type) {
        recordings.add(Map.of("eid", (long) recordings.size() + 1, "uid", 0L, "idx", 0L, "solsalix_id", solsalixId, "timestamp", timestamp,
                "act", List.of(Map.of("solsalix_id", solsalixId, "name", type)), "video_path", ""));
    }

    /** A setting's metadata: as last written, else its starting value; null for a type it does not know. */
    @SuppressWarnings("unchecked")
    Map<String, Object> setting(long uid, long idx, long type) {
        Map<String, Object> stored = settings.get(key(uid, idx, type));
        if (stored != null) return stored;
        Map<String, Object> start = ((Map<String, Map<String, Object>>) DATA.get("values")).get(String.valueOf(type));
        return start == null ? null : new LinkedHashMap<>(start);
    }

    /** Writes a setting: the given metadata keys replace the ones it had; returns the setting's metadata. A preset (24)
     *  is kept in its "preset_list" under its id (the written "value"); going to a preset (23) turns the camera to its
     *  position (26). A panorama scan (50, value 1) ends five seconds later with value 0 and its picture, which its connections hear;
     *  a check-around (63, value 1) ends with value 0 once it swept its pan range (25) at its "speed" (1-5: 20 degrees a second each). */
    @SuppressWarnings("unchecked")
    Map<String, Object> write(long uid, long idx, long type, Map<String, Object> metadata) {
        Map<String, Object> current = setting(uid, idx, type);
        if (type == 24 && metadata != null && current != null) {
            List<Map<String, Object>> presets = new ArrayList<>((List<Map<String, Object>>) current.getOrDefault("preset_list", List.of()));
            Map<String, Object> preset = new LinkedHashMap<>(metadata);
            preset.put("id", preset.remove("value"));
            presets.removeIf(it -> String.valueOf(it.get("id")).equals(String.valueOf(preset.get("id"))));
            presets.add(preset);
            metadata = Map.of("preset_list", presets);
        }
        if (type == 23 && metadata != null) {
            Map<String, Object> to = null;
            for (Map<String, Object> preset : (List<Map<String, Object>>) setting(uid, idx, 24).getOrDefault("preset_list", List.of())) {
                if (String.valueOf(preset.get("id")).equals(String.valueOf(metadata.get("value"))) && !"".equals(preset.get("name"))) to = Map.of("p", preset.get("p"), "t", preset.get("t"));
            }
            long code = ((Number) metadata.getOrDefault("value", 0L)).longValue();
            if (to == null && code >= 1 && code <= 9) {   // no named preset of that id: the live view's keypad (1 2 3 up, 4 left, 6 right, 7 8 9 down) steps it 10 degrees within its range (25)
                Map<String, Object> at = setting(uid, idx, 26), range = setting(uid, idx, 25);
                to = Map.of("p", step(at.get("p"), (code - 1) % 3 - 1, range.get("p")), "t", step(at.get("t"), 1 - (code - 1) / 3, range.get("t")));
            }
            if (to != null) write(uid, idx, 26, to);
        }
        if (type == 50 && metadata != null && ((Number) metadata.getOrDefault("value", 0L)).longValue() == 1) {   // a panorama scan: five seconds on, it has its picture
            java.util.concurrent.CompletableFuture.delayedExecutor(5, java.util.concurrent.TimeUnit.SECONDS)
                    .execute(() -> DeviceSocket.changed(null, this, uid, idx, 50, write(uid, idx, 50, panorama(setting(uid, idx, 25)))));
        }
        if (type == 63 && metadata != null && ((Number) metadata.getOrDefault("value", 0L)).longValue() == 1) {   // a patrol over its pan range
            Map<String, Object> p = (Map<String, Object>) setting(uid, idx, 25).get("p");
            long degrees = ((Number) p.get("max")).longValue() - ((Number) p.get("min")).longValue();
            long speed = ((Number) metadata.getOrDefault("speed", current.get("speed"))).longValue();
            java.util.concurrent.CompletableFuture.delayedExecutor(1000 * degrees / (20 * speed), java.util.concurrent.TimeUnit.MILLISECONDS)
                    .execute(() -> DeviceSocket.changed(null, this, uid, idx, 63, write(uid, idx, 63, Map.of("value", 0L))));
        }
        Map<String, Object> next = current == null ? new LinkedHashMap<>() : new LinkedHashMap<>(current);
        if (metadata != null) next.putAll(metadata);
        settings.put(key(uid, idx, type), next);
        return next;
    }

    /** The width of the cameras' stream profile idx (its "resolution" in their video profiles, setting 39), or 0: no such profile. */
    @SuppressWarnings("unchecked")
    static int profileWidth(long idx) {
        Map<String, Object> profiles = ((Map<String, Map<String, Object>>) DATA.get("values")).get("39");
        for (Map<String, Object> profile : (List<Map<String, Object>>) profiles.get("value")) {
            if (((Number) profile.get("idx")).longValue() == idx) return ((Number) ((Map<String, Object>) profile.get("metadata")).get("resolution")).intValue();
        }
        return 0;
    }

    // the panorama a scan ends with (50): its picture of the camera's pan and tilt range, two pixels a degree, one solid
    // colour as a base64 JPEG, and that range
    @SuppressWarnings("unchecked")
    private static Map<String, Object> panorama(Map<String, Object> range) {
        Map<String, Object> p = (Map<String, Object>) range.get("p"), t = (Map<String, Object>) range.get("t");
        int width = 2 * (int) (((Number) p.get("max")).longValue() - ((Number) p.get("min")).longValue());
        int height = 2 * (int) (((Number) t.get("max")).longValue() - ((Number) t.get("min")).longValue());
        byte[] jpeg;
        try {
            jpeg = Gen1Camera.jpeg(width, height);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return Map.of("value", 0L, "mode", 0L, "p", p, "t", t, "z", 0L, "picture", Base64.getEncoder().encodeToString(jpeg));
    }

    // a position moved by ten degrees in a direction (-1, 0, 1), kept within its range's min and max
    @SuppressWarnings("unchecked")
    private static long step(Object at, long direction, Object range) {
        Map<String, Object> r = (Map<String, Object>) range;
        return Math.max(((Number) r.get("min")).longValue(), Math.min(((Number) r.get("max")).longValue(), ((Number) at).longValue() + 10 * direction));
    }

    // idx -1 (every idx of the unit) is kept as idx 0, the unit's one item
    private static String key(long uid, long idx, long type) {
        return uid + "/" + Math.max(idx, 0) + "/" + type;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load() {
        try (InputStream in = DeviceStandIn.class.getResourceAsStream("settings.json")) {
            if (in == null) throw new IllegalStateException("devices/settings.json is missing");
            return JSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** TLS with the device key that build/android-res.sh makes under the device CA (the app's device-ca.cer). */
    static SSLContext sslContext() throws IOException {
        try (InputStream in = DeviceStandIn.class.getResourceAsStream("/cloud/cloud.p12")) {
            if (in == null) throw new IOException("cloud/cloud.p12 is missing: build/android-res.sh makes it");
            char[] password = "standin".toCharArray();
            KeyStore all = KeyStore.getInstance("PKCS12");
            all.load(in, password);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("device", all.getKey("device", password), password, all.getCertificateChain("device"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
