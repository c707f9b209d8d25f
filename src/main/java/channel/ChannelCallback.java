package channel;

import app.discovery.DcpDevice;

import java.util.HashMap;

/**
 * The table of cameras that DCP discovery has found, by MAC address. DcpController creates the one
 * instance, DiscoveryThread empties it when a discovery starts and DiscoveryManager fills it from
 * the replies.
 */
public final class ChannelCallback {
    public static ChannelCallback instance;

    public HashMap entries;

    public final void putDevice(String mac, DcpDevice device) {
        this.entries.put(mac, device);
    }
}
