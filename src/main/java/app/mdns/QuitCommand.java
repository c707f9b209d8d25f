/*
 * Queued command that makes the discovery thread close its socket and end.
 */
package app.mdns;

public final class QuitCommand extends DnsCommand {
}
