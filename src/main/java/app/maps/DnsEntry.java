package app.maps;

/**
 * Base of the entries of an mDNS message: app.mdns.DnsQuestion (a question) and app.mdns.DnsRecord
 * (an answer record).
 */
public abstract class DnsEntry {
}
