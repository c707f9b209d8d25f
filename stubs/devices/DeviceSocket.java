/*
 * A device stand-in's own connection (see DeviceStandIn): the WebSocket, with JSON text frames,
 * that app.device2.DeviceClient opens at the device's da_url. Each command is answered with its
 * command name, sequence_id and code (0: done), as the app's DispatchHandler reads it: sign_in
 * gives the client its client_id and local_cid; get_setting and set_setting read and write the
 * device's settings ({uid, idx, type} with their metadata), with the device's token; a written
 * setting is also told to the device's other connections as an "event" of type 61 (setting
 * changed); get_status answers a status from the same store, get_fw_auto_upgrade the automatic
 * upgrade's switch; a manual upgrade (setting 259, value 1) installs the cloud's latest firmware, told
 * as events 30, 33 and 34 (downloading, installing, done). A command the device does not serve is answered with code 1. The devices'
 * meeting point (DeviceStandIn.dcdUrl) is a DeviceSocket of no device of its own: each command goes
 * to the running device that its device_id names, and it hears every device's setting changes.
 */
package devices;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.SSLContext;

final class DeviceSocket extends WebSocketServer {

    static final long NOT_SERVED = 1;
    static final long WRONG_TOKEN = 424;   // the app asks the cloud for the device's token again

    private final DeviceStandIn device;   // null: the meeting point
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicLong clients = new AtomicLong();

    DeviceSocket(DeviceStandIn device, SSLContext ssl) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.device = device;
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setDaemon(true);
        setReuseAddr(true);
    }

    void begin() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void end() {
        try {
            stop(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();   // the server could not start
        System.out.println("device stand-in " + (device == null ? "dcd" : device.mac) + ": " + ex);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(WebSocket conn, String text) {
        Map<String, Object> request = DeviceStandIn.JSON.fromJson(text, Map.class);
        Map<String, Object> reply = answer(conn, request);
        if (Boolean.getBoolean("cloud.trace")) System.out.println("device stand-in " + reply.get("device_id") + ": " + request.get("command") + " -> " + reply.get("code")
                + ("set_setting".equals(request.get("command")) ? " " + request.get("setting") : ""));
        conn.send(DeviceStandIn.JSON.toJson(reply));
        // a camera with a card tells the client that asks its status its card's state too: event 39, ready, with its size
        if (reply.get("command").equals("get_status") && device(request) != null && device(request).sdCard() != null) conn.send(event(device(request), 39, device(request).sdCard()));
    }

    private DeviceStandIn device(Map<String, Object> request) {
        return device != null ? device : DeviceStandIn.running(request.get("device_id"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(WebSocket conn, Map<String, Object> request) {
        String command = String.valueOf(request.get("command"));
        DeviceStandIn device = device(request);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("command", command);
        reply.put("sequence_id", request.getOrDefault("sequence_id", 0L));
        reply.put("device_id", device != null ? device.mac : request.getOrDefault("device_id", "dcd"));
        reply.put("code", 0L);
        switch (command) {
            case "sign_in": {
                long cid = clients.incrementAndGet();
                Object id = request.get("client_id");
                String clientId = id == null || id.toString().isEmpty() ? reply.get("device_id") + "-" + cid : id.toString();
                conn.setAttachment(clientId);
                reply.put("client_id", clientId);
                reply.put("local_cid", cid);
                return reply;
            }
            case "keep_alive":
                return reply;
            case "get_setting":
            case "set_setting": {
                if (device == null || !device.token.equals(request.get("device_token"))) {
                    reply.put("code", WRONG_TOKEN);
                    return reply;
                }
                boolean write = command.equals("set_setting");
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Map<String, Object> entry : (List<Map<String, Object>>) request.getOrDefault("setting", List.of())) {
                    long uid = num(entry.get("uid")), idx = entry.containsKey("idx") ? num(entry.get("idx")) : 0, type = num(entry.get("type"));
                    Map<String, Object> metadata = write ? device.write(uid, idx, type, (Map<String, Object>) entry.get("metadata"))
                            : device.setting(uid, idx, type);
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("uid", uid);
                    out.put("idx", idx);
                    out.put("type", type);
                    out.put("code", metadata == null ? NOT_SERVED : 0L);
                    if (metadata != null) out.put("metadata", metadata);
                    entries.add(out);
                    if (write) changed(conn, device, uid, idx, type, metadata);
                    if (write && type == 23) changed(null, device, uid, idx, 26, device.setting(uid, idx, 26));   // it turned to the preset
                    if (write && type == 259 && num(metadata.get("value")) == 1) upgrade(device);
                    if (write && type == 33) {   // the sensor takes a moment to join
                        java.util.concurrent.CompletableFuture.delayedExecutor(2, java.util.concurrent.TimeUnit.SECONDS)
                                .execute(() -> paired(device, System.getProperty("hub.subdevice")));
                    }
                }
                reply.put("setting", entries);
                return reply;
            }
            case "sd_list_event":
            case "hd_list_event":
            case "cont_evt_list_all": {   // the card's event recordings from start_time to end_time (seconds)
                if (device == null || !device.token.equals(request.get("device_token"))) {
                    reply.put("code", WRONG_TOKEN);
                    return reply;
                }
                Map<java.time.LocalDate, List<Map<String, Object>>> days = new java.util.TreeMap<>();   // the recordings asked for, by the day they were made
                for (Map<String, Object> r : device.recordings) {
                    long ts = num(r.get("timestamp")) / 1000;
                    if (ts >= num(request.get("start_time")) && ts <= num(request.get("end_time")))
                        days.computeIfAbsent(java.time.LocalDate.ofInstant(java.time.Instant.ofEpochSecond(ts), java.time.ZoneId.systemDefault()), d -> new ArrayList<>()).add(r);
                }
                List<Map<String, Object>> data = new ArrayList<>();
                long oldest = device.recordings.stream().mapToLong(r -> num(r.get("timestamp"))).min().orElse(0);
                for (List<Map<String, Object>> events : days.values()) {   // a raw entry a day: its first and last recording and the oldest on the card (milliseconds)
                    data.add(Map.of("type", "raw", "data", events,
                            "first_event_ts", events.stream().mapToLong(r -> num(r.get("timestamp"))).min().getAsLong(),
                            "last_event_ts", events.stream().mapToLong(r -> num(r.get("timestamp"))).max().getAsLong(),
                            "oldest_event_ts", oldest));
                }
                reply.put("metadata", Map.of("data", data));
                return reply;
            }
            case "start_viewing":
            case "start_viewing_hd": {   // the recording from the viewing's timestamp (or start_time), on its own channel
                if (device == null || !device.token.equals(request.get("device_token"))) {
                    reply.put("code", WRONG_TOKEN);
                    return reply;
                }
                Map<String, Object> viewing = (Map<String, Object>) request.getOrDefault("viewing", Map.of());
                reply.put("uid", num(request.get("uid")));
                reply.put("idx", num(request.get("idx")));
                try {
                    reply.put("channel_url", RecordingStream.channel(device.mac, num(viewing.getOrDefault("start_time", viewing.get("timestamp")))));
                } catch (java.io.IOException e) {
                    reply.put("code", NOT_SERVED);
                }
                return reply;
            }
            case "get_status":
            case "get_fw_auto_upgrade": {   // a status as the device keeps it (under its code's setting: the siren's 19), or its automatic upgrade switch (275)
                if (device == null || !device.token.equals(request.get("device_token"))) {
                    reply.put("code", WRONG_TOKEN);
                    return reply;
                }
                if (command.equals("get_fw_auto_upgrade")) {
                    reply.put("value", device.setting(0, 0, 275).get("value"));
                    return reply;
                }
                Map<String, Object> status = (Map<String, Object>) request.getOrDefault("status", Map.of());
                long uid = num(status.get("uid")), idx = num(status.get("idx")), type = num(status.get("type"));
                Map<String, Object> metadata = new LinkedHashMap<>(device.setting(uid, idx, type) == null ? Map.of() : device.setting(uid, idx, type));
                metadata.put("idx", idx);
                reply.put("status", Map.of("uid", uid, "idx", idx, "type", type, "metadata", List.of(metadata)));
                return reply;
            }
            default:
                reply.put("code", NOT_SERVED);
                return reply;
        }
    }

    // event 61 (setting changed) to the device's other connections and to the meeting point's
    static void changed(WebSocket writer, DeviceStandIn device, long uid, long idx, long type, Map<String, Object> metadata) {
        Map<String, Object> meta = new LinkedHashMap<>(metadata);
        meta.put("uid", uid);
        meta.put("idx", idx);
        meta.put("type", type);
        tell(device, writer, event(device, 61, meta));
    }

    // a message to the device's open connections (but one, the writer's) and to the meeting point's
    private static void tell(DeviceStandIn device, WebSocket except, String text) {
        for (DeviceSocket socket : new DeviceSocket[]{device.socket, DeviceStandIn.dcd()}) {
            if (socket != null) for (WebSocket other : socket.getConnections()) if (other != except && other.isOpen()) other.send(text);
        }
    }

    // a hub's pairing mode (setting 33): the sub-device in its reach (-Dhub.subdevice=MODEL) joins as
    // its next unit two seconds later, and the hub tells its connections its units changed (event 60, with its solsalix_no)
    private static void paired(DeviceStandIn hub, String model) {
        String id = model == null ? null : cloud.CloudServer.cloud().addUnit(hub.mac, model);
        if (id == null) return;
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("command", "event");
        message.put("sequence_id", 0L);
        message.put("device_id", hub.mac);
        message.put("event", Map.of("type", 60L, "device_id", hub.mac, "solsalix_no", id, "metadata", Map.of()));
        tell(hub, null, DeviceStandIn.JSON.toJson(message));
    }

    // a manual firmware upgrade (setting 259): it downloads (event 30) and installs (33) the cloud's latest
    // firmware a second apart, runs it from then on, as it tells the cloud, and has finished (34)
    private static void upgrade(DeviceStandIn device) {
        java.util.concurrent.Executor later = java.util.concurrent.CompletableFuture.delayedExecutor(1, java.util.concurrent.TimeUnit.SECONDS);
        later.execute(() -> {
            tell(device, null, event(device, 30, Map.of()));
            later.execute(() -> {
                tell(device, null, event(device, 33, Map.of()));
                later.execute(() -> {
                    cloud.CloudServer.cloud().upgraded(device.mac);
                    tell(device, null, event(device, 34, Map.of()));
                });
            });
        });
    }

    private static String event(DeviceStandIn device, long type, Map<String, Object> metadata) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("device_id", device.mac);
        event.put("metadata", metadata);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("command", "event");
        message.put("sequence_id", 0L);
        message.put("device_id", device.mac);
        message.put("event", event);
        return DeviceStandIn.JSON.toJson(message);
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
