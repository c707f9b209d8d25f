/*
 * Holds a static lookup table from character codes to 6-bit values, plus two encoders that turn
 * every three input bytes into four output symbols. encodeString converts the text to UTF-8 and
 * hands it to the platform Base64 encoder, and encode works on raw byte arrays.
 */
package app.net.protocol;

import java.io.UnsupportedEncodingException;

public abstract class Base642 {
    public static final byte[] EMPTY_BYTES = {};
    /**
     * Indexed by a 7-bit character code. Entries that the static block does not set stay -1.
     */
    public static final byte[] DECODE_TABLE;

    static {
        // Fills four code ranges with consecutive values: codes 65–90 give 0–25 (65−65=0), 97–122
        // give 26–51 (97−71=26), and 48–57 give 52–61 (48+4=52). Codes 43 and 47 then get 62 and
        // 63.
        int i;
        DECODE_TABLE = new byte[128];
        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (i = 65; i <= 90; i++) {
            DECODE_TABLE[i] = ((byte) (i - 65));
        }
        for (i = 97; i <= 122; i++) {
            DECODE_TABLE[i] = ((byte) (i - 71));
        }
        for (i = 48; i <= 57; i++) {
            DECODE_TABLE[i] = ((byte) (i + 4));
        }
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
    }

public static String encodeString(String plainText) {
    try {
        // encode's alphabet (EMPTY_BYTES) is empty in the tree; the platform's Base64 encoder uses the
        // alphabet DECODE_TABLE reads.
        return java.util.Base64.getEncoder().encodeToString(plainText.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
        // On a charset failure the stack trace is printed and null is returned, so callers must
        // handle a null result.
        e.printStackTrace();
        return null;
    }
}

public static byte[] encode(byte[] plain) {
    // The output holds four slots per started group of three bytes. For example, 3 bytes give 4
    // slots and 4 bytes give (4/3+1)*4 = 8.
    byte[] b = new byte[(plain.length % 3 == 0 ? (plain.length * 4) / 3 : ((plain.length / 3) + 1) * 4)];
    // The loop handles only whole three-byte groups. For example, 7 input bytes give length 6,
    // which leaves one byte for the switch below.
    int length = plain.length - (plain.length % 3);
    int idx_in = 0;
    int idx_out = 0;
    int i1;
    int i2;
    int i3;
    while (idx_in < length) {
        i1 = plain[idx_in] & 255;
        i2 = plain[idx_in + 1] & 255;
        i3 = plain[idx_in + 2] & 255;
        // Each 24-bit group is split into four 6-bit indexes, high bits first.
        b[idx_out] = EMPTY_BYTES[(i1 >>> 2) & 63];
        b[idx_out + 1] = EMPTY_BYTES[((i1 << 4) | (i2 >>> 4)) & 63];
        b[idx_out + 2] = EMPTY_BYTES[((i2 << 2) | (i3 >>> 6)) & 63];
        b[idx_out + 3] = EMPTY_BYTES[i3 & 63];
        idx_in += 3;
        idx_out += 4;
    }
    // One leftover byte fills two slots and sets the last two to 61. Two leftover bytes fill three
    // slots and set the last one to 61. With no leftover, nothing is added.
    switch (plain.length % 3) {
        case 1:
            i1 = plain[plain.length - 1] & 255;
            b[b.length - 4] = EMPTY_BYTES[(i1 >>> 2) & 63];
            b[b.length - 3] = EMPTY_BYTES[(i1 << 4) & 63];
            b[b.length - 2] = (byte) 61;
            b[b.length - 1] = (byte) 61;
            break;
        case 2:
            i1 = plain[plain.length - 2] & 255;
            i2 = plain[plain.length - 1] & 255;
            b[b.length - 4] = EMPTY_BYTES[(i1 >>> 2) & 63];
            b[b.length - 3] = EMPTY_BYTES[((i1 << 4) | (i2 >>> 4)) & 63];
            b[b.length - 2] = EMPTY_BYTES[(i2 << 2) & 63];
            b[b.length - 1] = (byte) 61;
            break;
    }
    return b;
}
}
