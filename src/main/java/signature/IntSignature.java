/*
 * Wraps a d_2 with an int so that the digest, equality and hash all depend on both.
 */
package signature;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import O0.d_2;
import app.util.CollectionUtils;

public final class IntSignature implements d_2 {
    public final int value;
    public final d_2 original;

    public IntSignature(int value, d_2 original) {
        this.value = value;
        this.original = original;
    }

    @Override
    public final void b(MessageDigest messageDigest) {
        // Order matters: the wrapped b runs first, then the int adds four bytes in ByteBuffer's
        // default big-endian order, e.g. 1 adds 00 00 00 01.
        this.original.b(messageDigest);
        messageDigest.update(
                ByteBuffer.allocate(4).putInt(this.value).array()
        );
    }

    @Override
    public final boolean equals(@androidx.annotation.Nullable Object other) {
        // original must be non-null, since both equals and b call methods on it.
        if (!(other instanceof IntSignature)) {
            return false;
        } else {
            IntSignature obj = (IntSignature) other;
            return this.value == obj.value && this.original.equals(obj.original);
        }
    }

    @Override
    public final int hashCode() {
        return CollectionUtils.hash(this.value, this.original);
    }
}
