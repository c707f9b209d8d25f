/*
 * Represents one protocol message: a type token followed by key=value parameters, all separated by
 * ";". parse reads plain text. decodeBase64 reverses encode: it uses the protocol's own
 * 64-character alphabet and '$' pad from the static block, strips the length prefix before the
 * first comma and parses the rest. encode prefixes raw with its length and a comma, then
 * base64-encodes the result with the same alphabet. getParam returns a parameter value, or null
 * when the key is absent.
 */
package app.discovery;

import codec.Base64Codec;

import app.text.StringUtils;

import android.util.Log;

import java.util.HashMap;
import java.util.StringTokenizer;

public final class DcpMessage {
    public static final Base64Codec codec;
    /**
     * Maps parameter keys to values, both Strings; a repeated key keeps its last value.
     */
    public HashMap params = null;
    /**
     * The text the message was parsed from. encode reads it, so it must be set before encode is
     * called.
     */
    public String raw = null;
    public final String type;

    // Base64 codec with the protocol's own alphabet and padding character
    static {
        Base64Codec base64Codec = new Base64Codec();
        base64Codec.charIndex = null;
        base64Codec.alphabet = "qazwersdfxcvbgtyhnmjklpoiu5647382910+/POIKLMJUYTGHNBVFREWSDCXZAQ";
        base64Codec.padChar = '$';
        base64Codec.charIndex = new HashMap<>();
        for (int i = 0; i < 64; i++) {
            base64Codec.charIndex.put(base64Codec.alphabet.charAt(i), i);
        }
        // Mapping the pad char to 0 lets padded positions decode as zero bits; the extra bytes are
        // trimmed from the decoded text afterwards.
        base64Codec.charIndex.put(base64Codec.padChar, 0);
        codec = base64Codec;
    }

    public DcpMessage(String type) {
        this.type = type;
        this.params = new HashMap();
    }

    /**
     * Needs at least three ";" tokens (a type plus two parameters), otherwise it returns null. A
     * token without "=" makes indexOf return -1 and substring throw, which marks the message bad,
     * so null is returned after the loop. For example, "4;A=1;B=2" gives type "4" with A and B. A
     * value may itself contain "=", because only the first "=" splits key from value.
     */
    public static DcpMessage parse(String message) {
        StringTokenizer token = new StringTokenizer(message, ";");
        DcpMessage dm = null;
        if (token.countTokens() >= 3) {
            dm = new DcpMessage(token.nextToken());
            dm.raw = message;
            boolean isGood = true;
            while (true) {
                if (!token.hasMoreTokens()) {
                    break;
                }
                try {
                    String nextToken = token.nextToken();
                    String key = nextToken.substring(0, nextToken.indexOf("="));
                    String value = nextToken.substring(nextToken.indexOf("=") + 1);
                    dm.params.put(key, value);
                } catch (IndexOutOfBoundsException e) {
                    isGood = false;
                }
            }
            if (!isGood) {
                return null;
            }
        }
        return dm;
    }

    /**
     * Returns null for empty input, for a length that is not a multiple of 4, and for any
     * character outside the alphabet. Each group of four 6-bit indices becomes three bytes, and
     * the padding count comes from '$' in the last two positions.
     */
    public static DcpMessage decodeBase64(String data) {
        Base64Codec codec = DcpMessage.codec;
        String message;
        if (data.length() == 0) {
            message = "";
        } else if (data.length() % 4 != 0) {
            Log.d("DCPController", "base64 decode error");
            message = null;
        } else if (data.length() >= 2) {
            char secondLast = StringUtils.charFromEnd(2, data);
            char padChar = codec.padChar;
            // Two pad chars trim two decoded bytes and one trims one; for example, input ending
            // "$$" loses its last 2 bytes.
            int padding = secondLast == padChar ? 2 : StringUtils.charFromEnd(1, data) == padChar ? 1 : 0;
            // Three bytes per four input characters; for example, 12 characters give 9 bytes
            // before trimming.
            byte[] decoded = new byte[data.length() / 4 * 3];
            for (int i = 0; i < data.length(); i += 4) {
                HashMap charIndex = codec.charIndex;
                for (int j = i; j < i + 4; j++) {
                    if (!charIndex.containsKey(data.charAt(j))) {
                        Log.d("DCPController", "base64 decode error");
                        return null;
                    }
                }
                byte[] quad = {((Integer) charIndex.get(data.charAt(i))).byteValue(),
                        ((Integer) charIndex.get(data.charAt(i + 1))).byteValue(),
                        ((Integer) charIndex.get(data.charAt(i + 2))).byteValue(),
                        ((Integer) charIndex.get(data.charAt(i + 3))).byteValue()};
                int high = quad[0] << 2;
                byte second = quad[1];
                byte third = quad[2];
                // Indices are at most 63, so the signed shifts of second and third never see
                // negative values and keep their bits.
                byte[] triple = {(byte) (high | second >> 4), (byte) ((second & 0xf) << 4 | third >> 2),
                        (byte) ((third & 3) << 6 | quad[3])};
                int offset = i / 4 * 3;
                decoded[offset] = triple[0];
                decoded[offset + 1] = triple[1];
                decoded[offset + 2] = triple[2];
            }
            // The bytes become text in the platform default charset. encode keeps only the low 8
            // bits of each char, so the round trip holds for single-byte characters.
            String text = new String(decoded);
            message = text.substring(0, text.length() - padding);
        } else {
            Log.d("DCPController", "base64 decode error");
            message = null;
        }
        // Empty input returns null here even though message was set to "" above.
        if (data.length() == 0) {
            return null;
        }
        if (message == null) {
            return null;
        }
        if (message.indexOf(",") < 0) {
            return null;
        }
        // Everything up to the first comma is the length prefix written by encode; it is dropped
        // without being checked.
        String toDecode = message.substring(message.indexOf(",") + 1);
        // Turn a comma separated list reply into the "L=" form with "&" between entries
        if (toDecode.startsWith("4;") && !toDecode.contains("&") && !toDecode.contains("R=") && toDecode.contains(",")) {
            // For example, "4;x,1;y,2" becomes "4;x;L=1;y,2", then "4;x;L=1;y&2". Splitting gives
            // "4;x" and "1;y&2", and the result is "4;x;L=1,y&2".
            String[] splitted = toDecode.replaceFirst(",", ";L=").replaceAll(",", "&").split(";L=");
            String splitted2 = splitted[1].replaceAll(";", ",");
            toDecode = splitted[0] + ";L=" + splitted2;
        }
        StringTokenizer st = new StringTokenizer(toDecode, ";");
        // The same three-token minimum as parse.
        if (st.countTokens() < 3) {
            return null;
        }
        DcpMessage dm = new DcpMessage(st.nextToken());
        dm.raw = toDecode;
        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken();
            // Unlike parse, a token without "=" returns null at once.
            if (nextToken.indexOf("=") < 0) {
                return null;
            }
            String key = nextToken.substring(0, nextToken.indexOf("="));
            String value = nextToken.substring(nextToken.indexOf("=") + 1);
            dm.params.put(key, value);
        }
        return dm;
    }

    /**
     * For example, raw "3;A=1" (length 5) becomes "5,3;A=1" (7 chars). Two NUL chars pad it to 9,
     * giving 12 base64 characters whose last two are then replaced by '$'.
     */
    public final String encode() {
        Base64Codec base642 = codec;
        String messageString = this.raw.length() + "," + this.raw;
        int add = 3 - (messageString.length() % 3);
        if (add == 3) {
            add = 0;
        }
        for (int i = 0; i < add; i++) {
            // NUL padding makes the length a multiple of 3, so each loop step can read three
            // chars.
            messageString = messageString + ((char) 0);
        }
        String msg = "";
        for (int i2 = 0; i2 < messageString.length(); i2 += 3) {
            byte byte1 = (byte) messageString.charAt(i2);
            byte byte2 = (byte) messageString.charAt(i2 + 1);
            byte byte3 = (byte) messageString.charAt(i2 + 2);
            byte[] arr4 = {(byte) ((byte1 >> 2) & 63), (byte) (((byte1 & 3) << 4) | ((byte2 >> 4) & 15)), (byte) ((byte2 & 15) << 2 | ((byte3 >> 6) & 3)), (byte) (byte3 & 63)};
            char[] c = new char[4];
            for (int i3 = 0; i3 < 4; i3++) {
                c[i3] = base642.alphabet.charAt(arr4[i3]);
            }
            msg = msg + c[0] + c[1] + c[2] + c[3];
        }
        // The last add characters encode only NUL padding; they are swapped for pad chars, which
        // decodeBase64 counts to trim the same number of bytes.
        String messageEncoded = msg.substring(0, msg.length() - add);
        for (int i4 = 0; i4 < add; i4++) {
            messageEncoded = messageEncoded + base642.padChar;
        }
        return messageEncoded;
    }

    public final String getParam(String key) {
        return this.params.containsKey(key) ? (String) this.params.get(key) : null;
    }
}
