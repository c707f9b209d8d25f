/*
 * A discovered service: the sender's address, a name taken from a record, and an optional MAC.
 */
package app.mdns;

import java.net.InetAddress;

public class ServiceInfo2 {

    public InetAddress address;
    public String name;
    public String mac;
}
