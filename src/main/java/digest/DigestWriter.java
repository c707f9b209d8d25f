package digest;

import java.security.MessageDigest;

/** Writes a key and its value into a message digest (media.frame headers hash longs and ints). */
public interface DigestWriter {
    void updateDigest(byte[] keyBytes, Object value, MessageDigest digest);
}
