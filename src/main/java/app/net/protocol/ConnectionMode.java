/*
 * Names five connection modes as plain constants with no behaviour.
 */
package app.net.protocol;

public enum ConnectionMode {
    LocalConnect,
    RemoteConnect,
    Legacy20472048,
    HttpTunnel,
    Legacy44380
}
