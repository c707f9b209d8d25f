/*
 * Stand-in for a device's setup connection while it is out of its box (see LanDiscovery): the
 * WebSocket that a setup opens at wss://<the device's address>:8080/SwitchCamera (SharedSetupViewModel,
 * DeviceSetupController.connectAp; app.liveview2.SetupHandler reads the answers), over TLS with the
 * device key (DeviceStandIn). Each command is answered with its command name, sequence_id and code
 * (0: done): sign_in (its client_id), test_token, wlan_survey (the Wi-Fi network around it; none when that network is hidden),
 * set_setting 288 (that network's name and passphrase: a wrong passphrase is answered with code 1,
 * the device could not join), register (with its owner: it registers itself with the cloud stand-in,
 * as a device that has joined the network does, and adds itself to the owner's account with the token it is handed)
 * and get_setup_status (step 11 once added).
 */
package devices;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class SetupSocket extends WebSocketServer {

    private final String mac, model, ssid, passphrase;
    private final boolean hidden;   // the network does not broadcast its name: the survey does not hear it
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean joined;
    volatile boolean registered;

    SetupSocket(String mac, String model, String ssid, String passphrase, boolean hidden, InetAddress address) throws java.io.IOException {
        super(new InetSocketAddress(address, 8080));
        this.mac = mac;
        this.model = model;
        this.ssid = ssid;
        this.passphrase = passphrase;
        this.hidden = hidden;
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(DeviceStandIn.sslContext()));
        setDaemon(true);
        setReuseAddr(true);
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Its cloud id, as it registers: its MAC without colons. */
    String id() {
        return mac.replace(":", "");
    }

    /** Registers with the cloud (its agent runs on the network it joined) and adds itself to the account of the owner whose token the register command hands it (POST /me/device/add), as the Bluetooth camera does. */
    private boolean register(String ownerToken) {
        String plainMac = mac.replace(":", "").toUpperCase();
        try {
            String agent = DeviceStandIn.start(plainMac, model).daUrl();
            cloud.CloudServer.cloud().registerDevice(id(), plainMac, model, model, "127.0.0.1", Integer.parseInt(agent.replaceAll(".*:(\\d+)/$", "$1")));
            javax.net.ssl.HttpsURLConnection add = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://127.0.0.1:" + cloud.CloudServer.start(0)
                    + "/me/device/add?access_token=" + ownerToken).openConnection();
            add.setRequestMethod("POST");
            add.setDoOutput(true);
            add.setRequestProperty("Content-Type", "application/json");
            try (java.io.OutputStream body = add.getOutputStream()) {
                body.write(new org.json.JSONObject().put("data", new org.json.JSONObject().put("mac", plainMac).put("solsalix_id", id()).put("session_id", ""))
                        .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return add.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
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
        if (conn == null) started.countDown();
        System.out.println("device stand-in " + mac + " setup: " + ex);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(WebSocket conn, String text) {
        Map<String, Object> request = DeviceStandIn.JSON.fromJson(text, Map.class);
        String command = String.valueOf(request.get("command"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("command", command);
        reply.put("sequence_id", request.getOrDefault("sequence_id", 0L));
        reply.put("code", 0L);
        switch (command) {
            case "sign_in":
                reply.put("client_id", request.getOrDefault("client_id", mac + "-setup"));
                break;
            case "wlan_survey":
                reply.put("wlan_list", hidden ? List.of() : List.of(Map.of("ssid", ssid, "auth", 4L, "encryption", 3L, "mode", 0L, "signal", 80L)));
                break;
            case "set_setting":
                for (Map<String, Object> entry : (List<Map<String, Object>>) request.getOrDefault("setting", List.of())) {
                    Map<String, Object> wifi = (Map<String, Object>) entry.get("metadata");
                    if (((Number) entry.get("type")).longValue() == 288 && wifi != null) {
                        joined = ssid.equals(wifi.get("ssid")) && passphrase.equals(wifi.get("passphrase"));
                        if (!joined) reply.put("code", 1L);
                    }
                }
                break;
            case "register":
                if (!joined || cloud.CloudServer.cloud() == null) {
                    reply.put("code", 1L);
                    break;
                }
                registered = register(String.valueOf(request.get("owner_token")));
                break;
            case "get_setup_status":
                reply.put("step", registered ? 11L : 1L);
                break;
            case "test_token":
                break;
            default:
                reply.put("code", DeviceSocket.NOT_SERVED);
        }
        if (Boolean.getBoolean("cloud.trace")) System.out.println("device stand-in " + mac + " setup: " + command + " -> " + reply.get("code"));
        conn.send(DeviceStandIn.JSON.toJson(reply));
    }

    void end() {
        try {
            stop(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
