package app.mdns;

/**
 * A command queued on MdnsDiscoveryThread.commandQueue; the thread runs it after its blocked
 * receive fails (QueryCommand sends a query, QuitCommand closes the socket).
 */
public abstract class DnsCommand {
}
