/*
 * A network interface with its addresses and a flag bitmask. toString prints bit 1 as localhost,
 * bit 2 as wifi and bit 4 as ethernet, then one line per address.
 */
package app.mdns;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Iterator;
import java.util.List;

public final class InterfaceInfo {

    public int flags;
    public NetworkInterface networkInterface;
    /**
     * A raw list that must hold InetAddress values, because toString casts every element and
     * throws ClassCastException on anything else.
     */
    public List addresses;


    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("interface " + this.networkInterface + " :");

        if ((this.flags & 1) != 0) {
            sb.append(" localhost");
        }
        if ((this.flags & 2) != 0) {
            sb.append(" wifi");
        }
        if ((this.flags & 4) != 0) {
            sb.append(" ethernet");
        }
        sb.append("\n");


        Iterator it = this.addresses.iterator();

        while (it.hasNext()) {

            sb.append("  addr " + ((InetAddress) it.next()).toString() + "\n");

        }

        return sb.toString();
    }
}
