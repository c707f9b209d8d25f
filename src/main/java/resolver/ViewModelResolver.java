package resolver;

import app.discovery.DcpDevice;
import app.discovery.DcpMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * DCP discovery helpers: a reply's device, a MAC's six bytes for the packet header, and the X
 * checksum a request carries (over the request text followed by the device password).
 */
public final class ViewModelResolver {
    private ViewModelResolver() {
    }

    /** The device a type 1 reply describes: M the MAC, D the model, 23 its name, 50 and 51 its ports, G registered, ip its sender. */
    public static DcpDevice toDevice(DcpMessage reply) {
        DcpDevice device = new DcpDevice();
        device.mac = reply.getParam("M");
        device.model = reply.getParam("D");
        device.deviceName = reply.getParam("23");
        device.httpPort = reply.getParam("50");
        device.httpsPort = reply.getParam("51");
        device.ip = reply.getParam("ip");
        // G is the registered flag, as in the info reply (DcpHandler); a device not yet registered is
        // the one a setup looks for
        device.registered = "1".equals(reply.getParam("G"));
        device.preferred = !device.registered;
        return device;
    }

    /** "AA:BB:CC:DD:EE:FF" (or with dashes) as six bytes; a missing or short MAC gives zeros for the rest. */
    public static byte[] parseMac(String mac) {
        byte[] bytes = new byte[6];
        if (mac == null) {
            return bytes;
        }
        String[] parts = mac.split("[:-]");
        for (int i = 0; i < Math.min(parts.length, 6); i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** The lower-case hex MD5 of text. */
    public static String checksum(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
