/*
 * Stand-in for a camera's Bluetooth LE setup side (a device, not rebuilt): what it advertises and
 * how its GATT setup service 0000D001 answers, as the app's app.ble classes read and write it. The
 * phone's part (adapter, scanner, GATT client) is Robolectric's shadows: the host hands this
 * device's advert to the running scan, adds service() to the GATT connection the app opens and
 * puts answering(appCallback) in front of the app's callback, so that each write is heard by the
 * device before the app learns it went through.
 *
 * Characteristics (key=value;... text): A000 "C=challenge;R=0"; A001 "C=challenge;M=1" while
 * locked, "M=0;K=key" unlocks (the key's check is the device's own and is not in the tree: any key
 * unlocks), "M=1;K=key" locks; A100 the Wi-Fi survey, one page "N=1;P=1;" of
 * "L=I=ssid,M=0,C=channel,S=auth,E=encryption,P=signal" entries ('&' apart); A101 the Wi-Fi
 * setting "I=ssid;M=0;S=auth;E=encryption;K=key" (URL-encoded), A102 "C=1" joins it; A103 the
 * Wi-Fi state "S=0" (idle), "S=1" (joined), "S=4" (wrong password); A200 the device info
 * "N=name;M=joined ssid;V=agent version"; A303 the register command "M=message;S=salt" (URL-encoded):
 * the message is the app's JSON (command register, owner_id, owner_token, dcd_url, time_zone) in
 * AES-CBC under the MD5 of "name" + PIN + salt, with the MD5 of the salt as IV, in Base64 (the PIN is
 * the label's, pin; a setup without a setup code enters none); the camera, once on a network, then starts its agent (DeviceStandIn),
 * registers with the cloud stand-in with that address
 * and, with the owner's token the command hands it, adds itself to the owner's account (POST
 * /me/device/add), as the command's owner fields imply; A304 the bind status "E=0;S=0", "S=11" once
 * bound.
 */
package devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BluetoothCamera extends BluetoothGattCallback {
    /** The setup service the app advertises for (app.ble.BleManager2.buildServiceUuid). */
    public static final UUID ADVERTISED = UUID.fromString("eb234f0a-cd44-4126-a024-49a7107f892f");
    public final String mac;
    public final String name;
    private final String ssid;        // the Wi-Fi network around the device, and its passphrase
    private final String passphrase;
    private final String challenge = Long.toString(System.nanoTime() % 100000000L);
    private final BluetoothGattService service =
            new BluetoothGattService(UUID.fromString("0000D001-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private BluetoothGattCallback app;
    private String joined = "";
    private UUID advertised = ADVERTISED;
    /** The PIN on the camera's label (its setup code's sixth field); empty for a setup without a setup code. */
    public String pin = "";

    /** A camera of the given model out of its box; it advertises as MODEL-last four digits of its MAC. */
    public BluetoothCamera(String mac, String model, String ssid, String passphrase) {
        this.mac = mac;
        this.name = model + "-" + mac.replace(":", "").substring(8);
        this.ssid = ssid;
        this.passphrase = passphrase;
        for (String id : new String[] {"A000", "A001", "A100", "A101", "A102", "A103", "A200", "A303", "A304"}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(id),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        set("A000", "C=" + challenge + ";R=0");
        set("A001", "C=" + challenge + ";M=1");
        set("A100", "N=1;P=1;L=I=" + ssid + ",M=0,C=6,S=4,E=3,P=-40");
        set("A103", "S=0");
        set("A304", "E=0;S=0");
        info();
    }

    /**
     * A camera already set up, on the network named: it advertises the UUID made from the MD5 of its
     * MAC (as the cloud knows it, no colons), which a recovery's scan looks for, not the setup service;
     * a network it joins is then also its Wi-Fi setting (288) on its device stand-in, when that runs.
     */
    public BluetoothCamera(String mac, String model, String ssid, String passphrase, String joined) throws Exception {
        this(mac, model, ssid, passphrase);
        this.joined = joined;
        info();
        String md5 = String.format("%032X", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(mac.replace(":", "").getBytes(StandardCharsets.UTF_8))));
        advertised = UUID.fromString(md5.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5"));
    }

    /** The advertisement: flags, the setup service's UUID and the manufacturer data "prefix;discoverable;extra". */
    public byte[] advert() {
        byte[] maker = (name + ";0;").getBytes(StandardCharsets.UTF_8);
        ByteBuffer advert = ByteBuffer.allocate(3 + 18 + 4 + maker.length).order(ByteOrder.LITTLE_ENDIAN);
        advert.put(new byte[] {2, 0x01, 0x06, 17, 0x07});
        advert.putLong(advertised.getLeastSignificantBits()).putLong(advertised.getMostSignificantBits());
        advert.put((byte) (3 + maker.length)).put((byte) 0xFF).putShort((short) 0).put(maker);
        return advert.array();
    }

    public BluetoothGattService service() {
        return service;
    }

    /** The callback the phone reports to: the device hears each write first, then the app does. */
    public BluetoothGattCallback answering(BluetoothGattCallback app) {
        this.app = app;
        return this;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Map<String, String> written = fields(characteristic.getStringValue(0));
        String id = characteristic.getUuid().toString().substring(4, 8).toUpperCase();
        if (id.equals("A001")) {
            set("A001", "C=" + challenge + ";M=" + written.get("M"));
        } else if (id.equals("A102") && "1".equals(written.get("C"))) {
            Map<String, String> wifi = fields(get("A101"));
            boolean right = ssid.equals(decode(wifi.get("I"))) && passphrase.equals(decode(wifi.get("K")));
            joined = right ? ssid : "";
            System.out.println("Bluetooth camera " + name + ": joins " + decode(wifi.get("I")) + (right ? "" : ", wrong passphrase"));
            DeviceStandIn bound = DeviceStandIn.running(mac.replace(":", ""));   // the same device, bound: its Wi-Fi setting (288) is the new network
            if (right && bound != null) DeviceSocket.changed(null, bound, 0, 0, 288, bound.write(0, 0, 288, Map.of("ssid", ssid)));
            set("A103", right ? "S=1" : "S=4");
            info();
        } else if (id.equals("A303")) {
            String plain = decrypt(decode(written.get("M")).replace(' ', '+'), decode(written.get("S")));
            if (!joined.isEmpty()) new Thread(() -> register(plain)).start();   // on no network, the cloud is out of its reach
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
    }

    private String decrypt(String message, String salt) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(name + pin + salt), "AES"), new IvParameterSpec(md5(salt)));
            return new String(aes.doFinal(Base64.getDecoder().decode(message)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{}";   // not the device's key: nothing registers
        }
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The register command: the camera registers with the cloud and adds itself to the owner's account; bound, it says so on A304. */
    private void register(String plain) {
        String id = mac.replace(":", "").substring(4);
        String plainMac = mac.replace(":", "").toUpperCase();
        try {
            JSONObject command = new JSONObject(plain);
            if (!"register".equals(command.optString("command"))) return;
            String model = name.substring(0, name.lastIndexOf('-'));
            String agent = DeviceStandIn.start(plainMac, model).daUrl();   // its agent, on the network it joined
            cloud.CloudServer.cloud().registerDevice(id, plainMac, model, name, "127.0.0.1", Integer.parseInt(agent.replaceAll(".*:(\\d+)/$", "$1")));
            HttpsURLConnection add = (HttpsURLConnection) new URL("https://127.0.0.1:" + cloud.CloudServer.start(0)
                    + "/me/device/add?access_token=" + command.getString("owner_token")).openConnection();
            add.setRequestMethod("POST");
            add.setDoOutput(true);
            add.setRequestProperty("Content-Type", "application/json");
            try (OutputStream body = add.getOutputStream()) {
                body.write(new JSONObject().put("data", new JSONObject().put("mac", plainMac).put("solsalix_id", id).put("session_id", ""))
                        .toString().getBytes(StandardCharsets.UTF_8));
            }
            if (add.getResponseCode() == 200) set("A304", "E=0;S=11");
        } catch (Exception e) {
            set("A304", "E=1;S=0");
        }
    }

    private void info() {
        set("A200", "N=" + name + ";M=" + joined + ";V=2.0.0");
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private void set(String id, String value) {
        service.getCharacteristic(uuid(id)).setValue(value);
    }

    private String get(String id) {
        byte[] value = service.getCharacteristic(uuid(id)).getValue();
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String field : (text == null ? "" : text).split(";")) {
            int at = field.indexOf('=');
            if (at > 0) fields.put(field.substring(0, at), field.substring(at + 1));
        }
        return fields;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text == null ? "" : text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }
}
