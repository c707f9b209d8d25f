package com.google.android.gms.internal.auth;

/**
 * The app's signalling reply reader, which R8 merged into this class (kind 16): the tunnel
 * servers' replies (tssmi.php, tssmw.php) reach the parsers as the text of their one line,
 * without the line's surrounding white space.
 */
public final class g {
    private final int kind;

    public g(int kind) {
        this.kind = kind;
    }

    public String readReply(String reply) {
        return reply.trim();
    }
}
