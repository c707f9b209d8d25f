/*
 * One parsed resource record; run matches records on name and type and posts text as the service
 * name.
 */
package app.mdns;

import app.auth2.BundleUtils;

import app.maps.DnsEntry;

public final class DnsRecord extends DnsEntry {

    public String name;
    public int type;
    public String text;
    public byte[] data;
    public int port;

    @Override
    public final String toString() {
        return this.name + " " + BundleUtils.typeName(this.type) + " " + this.text;
    }
}
