package signature;

import java.security.MessageDigest;

import O0.d_2;
import app.maps.DnsEntry;

/**
 * Equality and hash follow the wrapped object, while the digest uses its toString bytes encoded
 * with d_2.a. Equal objects must print the same text for digests to agree.
 */
public final class ObjectKey implements d_2 {
    public final Object object;

    public ObjectKey(Object object) {
        DnsEntry.checkNotNull(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public final void b(MessageDigest messageDigest) {
        messageDigest.update(
                this.object.toString().getBytes(d_2.a)
        );
    }

    @Override
    public final boolean equals(@androidx.annotation.Nullable Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey that = (ObjectKey) other;
            return this.object.equals(that.object);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
