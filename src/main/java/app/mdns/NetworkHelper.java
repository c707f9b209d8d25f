package app.mdns;

import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's network interfaces for mDNS: which are loopback, wifi or ethernet, and the
 * device's own addresses (to drop its own multicast packets).
 */
public final class NetworkHelper {

    /** Creates the multicast lock that Wi-Fi needs to pass multicast packets. */
    public WifiManager wifiManager;

    /** Every interface that is up, flagged 1 localhost, 2 wifi ("wlan*"), 4 ethernet ("eth*"). */
    public final List<InterfaceInfo> getInterfaces() throws NetworkException {
        List<InterfaceInfo> result = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                InterfaceInfo info = new InterfaceInfo();
                info.networkInterface = networkInterface;
                info.addresses = Collections.list(networkInterface.getInetAddresses());
                String name = networkInterface.getName();
                if (networkInterface.isLoopback()) {
                    info.flags |= 1;
                }
                if (name.startsWith("wlan") || name.equals(System.getProperty("mdns.interface"))) {   // the setting names the host's interface to the LAN
                    info.flags |= 2;
                }
                if (name.startsWith("eth")) {
                    info.flags |= 4;
                }
                result.add(info);
            }
        } catch (SocketException | NullPointerException e) {
            throw new NetworkException("network interfaces unavailable", e);
        }
        return result;
    }

    /** All addresses of this device, or null when the interfaces cannot be read. */
    public static Set<InetAddress> getLocalAddresses() {
        try {
            Set<InetAddress> addresses = new HashSet<>();
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equals(System.getProperty("mdns.interface")))   // where the LAN's devices answer too
                addresses.addAll(Collections.list(networkInterface.getInetAddresses()));
            }
            return addresses;
        } catch (SocketException | NullPointerException e) {
            return null;
        }
    }
}
