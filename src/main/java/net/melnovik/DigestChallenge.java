/*
 * Holds the directives of one parsed Digest challenge in final fields and turns the raw qop
 * directive into a set of DigestQop values. parseChallenges builds one per accepted challenge, and
 * DigestOrdering ranks them by algorithm and qop set.
 */
package net.melnovik;

import app.base.StringUtilKt;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

public final class DigestChallenge {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. Used with lookingAt, this pattern selects header values
     * that start with "digest" followed by whitespace.
     */
    public static final Pattern PATTERN = Pattern.compile("digest\\s", 2);
    public final String algorithm;
    public final String nonce;
    public final String opaque;
    public final Set qops;
    public final String realm;
    public final boolean stale;

    public DigestChallenge(String realm, String nonce, String opaque, String algorithm, EnumSet qops, boolean stale) {
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
        this.algorithm = algorithm;
        this.qops = qops;
        this.stale = stale;
    }

    /**
     * Null, meaning no qop directive, gives only UNSPECIFIED_RFC2069_COMPATIBLE. Otherwise the
     * options are split on commas, trimmed and matched case-sensitively, and unknown ones are
     * dropped. Example: " auth , foo" gives {AUTH}, while "foo" or an empty string give an empty
     * set.
     */
    public static EnumSet parseQop(String value) {
        if (value == null) {
            return EnumSet.of(DigestQop.UNSPECIFIED_RFC2069_COMPATIBLE);
        }
        EnumSet noneOf = EnumSet.noneOf(DigestQop.class);
        for (String option : value.split(",")) {
            if (option.trim().equals("auth")) {
                noneOf.add(DigestQop.AUTH);
            } else if (option.trim().equals("auth-int")) {
                noneOf.add(DigestQop.AUTH_INT);
            }
        }
        return noneOf;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DigestChallenge{realm=");
        sb.append(this.realm);
        sb.append(", nonce=");
        sb.append(this.nonce);
        sb.append(", opaque=");
        sb.append(this.opaque);
        sb.append(", algorithm=");
        sb.append(this.algorithm);
        sb.append(", qop=");
        sb.append(this.qops);
        sb.append(", stale=");
        return StringUtilKt.appendBoolChar(sb, this.stale, '}');
    }
}
