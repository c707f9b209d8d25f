/*
 * Stand-in for the LAN discovery answers (DCP over UDP) of devices out of their box, not yet set up:
 * a camera's setup (DeviceSetupController.startDcpScan) broadcasts DCP requests to port 5978 from
 * port 7859 and reads the replies there (network.ActivityHandle). Here the devices listen on
 * 127.0.0.1:5978, where the dcp.address setting points the app's requests (its default is the
 * broadcast address), and answer in the app's own packet layout and encoding (app.discovery.DcpMessage):
 * 2 bytes payload length, 6 bytes target MAC, 6 bytes sender MAC, then the encoded message.
 *
 * Answers: 1 (who is there, M=FF:FF:FF:FF:FF:FF): each device, "1;M=mac;D=model;G=0" (G=0: not
 * registered); 2 (its info): "2;P=" (its password, empty as out of the box); 3 (its network info):
 * "3;0=1;6=0;23=model;50=port" (connection flags, name and its web server's HTTP port: a Gen1Camera), each 100 ms later, as a device on the LAN answers (at once,
 * an answer could come before the app's receiver, which it starts beside its sender, was bound, and was lost).
 * It keeps what it is told: 2 with P= its admin password (its web server's; empty out of the box), which
 * it answers with; 3 with 0= its connection flag (0=0 then 0=1 restart its server), which each 3 answers
 * with; 9 its server's L= and N= flags (R=1); 2 with G= its register flag, answered with its id U (8 digits
 * from its MAC) and session Y: once set to 1 a gen 1 camera registers with the cloud under a new session.
 * start() is the one entry (-Dlan.device=MAC,MODEL[;...]).
 *
 * A device given the Wi-Fi network around it (-Dlan.device=MAC,MODEL,SSID,PASSPHRASE) also answers
 * mDNS (app.mdns.MdnsDiscoveryThread: a query for _dcp._tcp.local to the group 224.0.0.251:5353) on
 * the interface the mdns.interface setting names (the app takes it as its Wi-Fi interface; lo here),
 * with a TXT record "mac=..//model=..//hw_ver=A//reg_st=0//md_ver=1.0" (hardware A, not registered; reg_st=1
 * once registered with the cloud), and opens its setup connection (SetupSocket) at its own address, port 8080:
 * the Nth such device is 127.0.0.N, the address its mDNS answers come from (the app connects to that).
 */
package devices;

import app.discovery.DcpMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LanDiscovery extends Thread {
    private static final Map<String, String> devices = new ConcurrentHashMap<>();   // model by MAC
    private static LanDiscovery running;
    private final DatagramSocket socket;

    private LanDiscovery() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5978));
        setDaemon(true);
    }

    private static final Map<String, SetupSocket> setups = new ConcurrentHashMap<>();   // by MAC
    private static final Map<String, Gen1Camera> servers = new ConcurrentHashMap<>();   // its web server, by MAC
    private static final Map<String, Map<String, String>> told = new ConcurrentHashMap<>();   // the flags it was told (0, L, N, G), by MAC
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();   // its session, new once registered with the cloud, by MAC
    private static final java.util.Set<String> registered = ConcurrentHashMap.newKeySet();   // the MACs registered with the cloud
    private static Mdns mdns;

    /** Puts a device out of its box on the LAN, with the Wi-Fi network around it (hidden: its name not broadcast): it answers mDNS and its setup connection too. */
    public static synchronized void start(String mac, String model, String ssid, String passphrase, boolean hidden) throws IOException {
        start(mac, model);
        servers.get(mac).network = ssid;
        setups.put(mac, new SetupSocket(mac, model, ssid, passphrase, hidden, InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) (setups.size() + 1)})));
        if (mdns == null) {
            mdns = new Mdns();
            mdns.start();
        }
    }

    /** Puts a device out of its box on the LAN: it answers discovery until stopAll. */
    public static synchronized void start(String mac, String model) throws IOException {
        devices.put(mac, model);
        if (!servers.containsKey(mac)) servers.put(mac, Gen1Camera.start(mac));
        servers.get(mac).password = "";   // no admin password out of its box
        told.put(mac, new ConcurrentHashMap<>(Map.of("0", "1", "G", "0")));
        sessions.put(mac, java.util.UUID.randomUUID().toString().replace("-", ""));
        if (running == null) {
            running = new LanDiscovery();
            running.start();
        }
    }

    public static synchronized void stopAll() {
        devices.clear();
        servers.clear();   // stopped with the gen 1 cameras (Gen1Camera.stopAll)
        told.clear();
        sessions.clear();
        registered.clear();
        if (running != null) running.socket.close();
        running = null;
        for (SetupSocket setup : setups.values()) setup.end();
        setups.clear();
        if (mdns != null) mdns.socket.close();
        mdns = null;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() <= 14) continue;
                int length = Math.min((buffer[0] & 255) << 8 | (buffer[1] & 255), packet.getLength() - 14);
                DcpMessage request = DcpMessage.decodeBase64(new String(buffer, 14, length, StandardCharsets.ISO_8859_1).trim());
                if (request == null) continue;
                byte[] app = new byte[6];
                System.arraycopy(buffer, 8, app, 0, 6);
                String target = request.getParam("M");
                for (Map.Entry<String, String> device : devices.entrySet()) {
                    String mac = device.getKey(), model = device.getValue();
                    String head = request.type + ";M=" + mac + ";D=" + model;
                    String reply = null;
                    Gen1Camera server = servers.get(mac);
                    Map<String, String> flags = told.get(mac);
                    if (mac.equalsIgnoreCase(target)) {   // what it is told
                        for (String flag : new String[]{"0", "L", "N", "G"}) if (request.getParam(flag) != null) flags.put(flag, request.getParam(flag));
                        if (request.getParam("P") != null) server.password = new String(java.util.Base64.getDecoder().decode(request.getParam("P")), StandardCharsets.UTF_8);
                    }
                    if (request.type.equals("1") && "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(target)) reply = head + ";G=" + flags.get("G");
                    else if (!mac.equalsIgnoreCase(target)) continue;
                    else if (request.type.equals("2") && request.getParam("G") != null) reply = head + ";G=" + flags.get("G") + ";U=" + id(mac) + ";Y=" + sessions.get(mac) + ";R=1";
                    else if (request.type.equals("2")) reply = head + ";P=" + java.util.Base64.getEncoder().encodeToString(server.password.getBytes(StandardCharsets.UTF_8));
                    else if (request.type.equals("3")) reply = head + ";0=" + flags.get("0") + ";6=0;23=" + model + ";50=" + server.address.replaceAll(".*:", "");
                    else if (request.type.equals("9")) reply = head + ";R=1";
                    if (reply == null) continue;
                    if ("1".equals(flags.get("G")) && registered.add(mac)) register(mac, model);   // after this answer: its next one gives the new session
                    if (Boolean.getBoolean("cloud.trace")) System.out.println("device stand-in " + mac + ": DCP " + request.type + " -> " + reply);
                    byte[] payload = DcpMessage.parse(reply).encode().getBytes(StandardCharsets.ISO_8859_1);
                    byte[] out = new byte[payload.length + 14];
                    out[0] = (byte) (payload.length >> 8);
                    out[1] = (byte) payload.length;
                    System.arraycopy(app, 0, out, 2, 6);
                    System.arraycopy(resolver.ViewModelResolver.parseMac(mac), 0, out, 8, 6);
                    System.arraycopy(payload, 0, out, 14, payload.length);
                    java.net.SocketAddress asker = packet.getSocketAddress();   // a device on the LAN answers a moment later
                    java.util.concurrent.CompletableFuture.delayedExecutor(100, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> {
                        try {
                            socket.send(new DatagramPacket(out, out.length, asker));
                        } catch (IOException e) {
                            // closed by stopAll
                        }
                    });
                }
            } catch (IOException e) {
                // closed by stopAll
            }
        }
    }

    /** Its cloud id: 8 digits from its MAC. */
    private static String id(String mac) {
        return String.format("%08d", Long.parseLong(mac.replace(":", ""), 16) % 100_000_000L);
    }

    /** Registers with the cloud from the network it joined, with a new session: a gen 1 camera (its model without the hardware revision, DCS-930LB1: DCS-930L, B). */
    private static void register(String mac, String model) {
        String base = model.replaceAll("[A-Z]\\d$", "");
        sessions.put(mac, java.util.UUID.randomUUID().toString().replace("-", ""));
        cloud.CloudServer.cloud().registerGen1(id(mac), mac.replace(":", "").toUpperCase(), base, model.substring(base.length(), Math.min(model.length(), base.length() + 1)), sessions.get(mac));
    }

    /** The mDNS answers of the devices with a setup connection: a TXT record for _dcp._tcp.local each, to the group. */
    private static final class Mdns extends Thread {
        final java.net.MulticastSocket socket = new java.net.MulticastSocket(5353);
        final InetSocketAddress group = new InetSocketAddress(InetAddress.getByAddress(new byte[]{(byte) 224, 0, 0, (byte) 251}), 5353);

        final java.net.NetworkInterface lan = java.net.NetworkInterface.getByName(System.getProperty("mdns.interface", "lo"));

        Mdns() throws IOException {
            socket.setNetworkInterface(lan);
            socket.joinGroup(group, lan);
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // a query (flags 0) that asks for _dcp._tcp.local
                    if (packet.getLength() < 12 || buffer[2] != 0 || !new String(buffer, 12, packet.getLength() - 12, StandardCharsets.ISO_8859_1).contains("_dcp")) continue;
                    for (String mac : setups.keySet()) {
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        out.write(new byte[]{0, 0, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 0});   // a response, one answer
                        for (String label : "_dcp._tcp.local".split("\\.")) {
                            out.write(label.length());
                            out.write(label.getBytes(StandardCharsets.ISO_8859_1));
                        }
                        out.write(new byte[]{0, 0, 16, 0, 1, 0, 0, 0, 120});   // TXT, class IN, TTL 120 s
                        java.io.ByteArrayOutputStream txt = new java.io.ByteArrayOutputStream();
                        for (String entry : new String[]{"mac=" + mac, "model=" + devices.get(mac), "hw_ver=A", "reg_st=" + (setups.get(mac).registered || registered.contains(mac) ? 1 : 0), "md_ver=1.0"}) {
                            txt.write(entry.length());
                            txt.write(entry.getBytes(StandardCharsets.ISO_8859_1));
                        }
                        out.write(txt.size() >> 8);
                        out.write(txt.size());
                        txt.writeTo(out);
                        if (Boolean.getBoolean("cloud.trace")) System.out.println("device stand-in " + mac + ": mDNS _dcp._tcp.local -> " + devices.get(mac));
                        try (java.net.MulticastSocket from = new java.net.MulticastSocket(new InetSocketAddress(setups.get(mac).getAddress().getAddress(), 0))) {   // from its own address
                            from.setNetworkInterface(lan);
                            from.send(new DatagramPacket(out.toByteArray(), out.size(), group));
                        }
                    }
                } catch (IOException e) {
                    // closed by stopAll
                }
            }
        }
    }
}
