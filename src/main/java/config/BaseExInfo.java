package config;

import android.content.Context;

/**
 * Where and how to reach a Gen1 camera over HTTP: host, plain and HTTPS ports, the scheme mode
 * (1 HTTP, 2 HTTPS, 3 and 4 start on HTTP or HTTPS and swap on fallback), timeouts and the
 * camera's credentials. prefsKey names the "IsHttps" preference that remembers a fallback.
 */
public class BaseExInfo {
    public String host;
    public int port;
    public int httpsPort;
    public int mode;
    public int timeout;
    public String username;
    public String password;
    public String prefsKey;
    public Context context;

    // The gen 1 stream connector sets the scheme mode as its connection type (1 HTTP, 2 HTTPS).
    public int getConnType() {
        return mode;
    }

    public void setConnType(int connType) {
        mode = connType;
    }

    /** Copies every field of source into target; a null source leaves target as it is. */
    public static void copyFrom(BaseExInfo target, BaseExInfo source) {
        if (source == null) {
            return;
        }
        target.host = source.host;
        target.port = source.port;
        target.httpsPort = source.httpsPort;
        target.mode = source.mode;
        target.timeout = source.timeout;
        target.username = source.username;
        target.password = source.password;
        target.prefsKey = source.prefsKey;
        target.context = source.context;
    }
}
