/*
 * Kinds of tunnel connection passed to listeners: LOCAL, REMOTE, RELAY.
 */
package app.tunnel2;

public enum TunnelConnType {
    TUNNEL_CONN_TYPE_INIT,
    TUNNEL_CONN_TYPE_UNKNOW,
    TUNNEL_CONN_TYPE_LOCAL,
    TUNNEL_CONN_TYPE_REMOTE,
    TUNNEL_CONN_TYPE_RELAY;

    private TunnelConnType() {
    }
}
