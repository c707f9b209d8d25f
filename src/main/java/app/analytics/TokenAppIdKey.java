/*
 * Key of an access token and an app ID, used as a set or map key and written out through
 * TokenAppIdKeyProxy instead of this class. A token that DeprecatedParamParser.isBlank accepts is
 * stored as null, so equals and hashCode treat it like a missing token. hashCode calls
 * appId.hashCode() with no null check, so appId must be non-null for hashing; with a null token
 * the hash is just appId.hashCode().
 */
package app.analytics;

import app.adapter.DeprecatedParamParser;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class TokenAppIdKey implements Serializable {
    public final String appId;
    public final String accessToken;

    public TokenAppIdKey(String accessToken, String appId) {
        this.appId = appId;
        this.accessToken = DeprecatedParamParser.isBlank(accessToken) ? null : accessToken;
    }

    private Object writeReplace() throws ObjectStreamException {
        return new TokenAppIdKeyProxy(accessToken, appId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TokenAppIdKey)) {
            return false;
        }
        TokenAppIdKey other = (TokenAppIdKey) o;
        return DeprecatedParamParser.equalsSafe(other.accessToken, accessToken) && DeprecatedParamParser.equalsSafe(other.appId, appId);
    }

    @Override
    public int hashCode() {
        int result = (accessToken == null ? 0 : accessToken.hashCode()) ^ appId.hashCode();
        return result;
    }
}
