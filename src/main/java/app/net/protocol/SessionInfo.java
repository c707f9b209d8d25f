/*
 * Plain mutable holder for one connection's settings (endpoint, TLS flag, credentials, token,
 * timeout and a ConnectionHelper), with no logic of its own.
 */
package app.net.protocol;

import app.http.ConnectionHelper;

public final class SessionInfo {
    public ConnectionHelper state;
    public int port;
    public String host;
    public String path;
    public boolean secure;
    public String username;
    public String password;
    public String token;
    public int timeout;
}
