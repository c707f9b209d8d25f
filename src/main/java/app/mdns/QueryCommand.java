/*
 * Queued command telling the discovery thread to send a query for name.
 */
package app.mdns;

public final class QueryCommand extends DnsCommand {
    public String name;
}
