/*
 * Serialized form of TokenAppIdKey; readResolve rebuilds the key through its constructor, so the
 * blank-token-to-null rule is applied again on every read.
 */
package app.analytics;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class TokenAppIdKeyProxy implements Serializable {
    public final String accessToken;
    public final String appId;

    public TokenAppIdKeyProxy(String accessToken, String appId) {
        this.accessToken = accessToken;
        this.appId = appId;
    }

    private Object readResolve() throws ObjectStreamException {
        return new TokenAppIdKey(accessToken, appId);
    }
}
