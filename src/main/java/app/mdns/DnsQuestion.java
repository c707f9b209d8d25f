/*
 * A DNS question holding a name and a type code; wireLength gives the exact size of its encoded
 * form, so the query buffer can be sized before writing.
 */
package app.mdns;

import app.auth2.BundleUtils;

import app.maps.DnsEntry;

import errors.DnsException;

import java.io.UnsupportedEncodingException;

public final class DnsQuestion extends DnsEntry {

    public String name;
    public int type;

    /**
     * Counts one length byte plus the UTF-8 bytes of each dot-separated label, one byte for the
     * root terminator and four for type and class. For example, "a.local" gives 1 + (1+1) + (1+5)
     * + 4 = 13.
     */
    public final int wireLength() {
        String[] split = this.name.split("\\.");
        int length = 1;
        int i = 0;
        while (i < split.length) {
            int length2 = length + 1;
            try {
                length = length2 + split[i].getBytes("UTF-8").length;
                i++;
            } catch (UnsupportedEncodingException e) {
                throw new DnsException(6, e);
            }
        }
        return length + 4;
    }

    @Override
    public final String toString() {
        return BundleUtils.typeName(this.type) + "? " + this.name;
    }
}
