/*
 * Shared d_2 instance whose b writes nothing to the digest; its toString is a fixed label.
 */
package signature;

import java.security.MessageDigest;

import O0.d_2;

public final class EmptySignature implements d_2 {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void b(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
