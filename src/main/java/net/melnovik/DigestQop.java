/*
 * Digest qop options. The constant with a null name marks a challenge that sent no qop directive.
 */
package net.melnovik;

public enum DigestQop {
    AUTH("auth"),
    AUTH_INT("auth-int"),
    UNSPECIFIED_RFC2069_COMPATIBLE(null);

    public final String schemeName;

    DigestQop(String schemeName) {
        this.schemeName = schemeName;
    }
}
