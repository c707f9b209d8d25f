/*
 * Decodes Base64 text to bytes through a 128-entry lookup table that the static block fills once,
 * and offers two string routines that step a key index modulo 61. decode strips every character
 * the table rejects, except '=', sizes its output from the trailing padding, converts each full
 * quad but the last in a loop, then writes the last quad at the array's end according to its
 * padding. encString and showString both reinterpret the input's ISO-8859-1 bytes as UTF-8 before
 * walking it, and showString may first pass its text through encString.
 */
package com.drarano.uaprepository.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import textutil.StringUtils;

public class SolsalixV1Compat {
    /**
     * Equals the modulus that encString and showString apply to their key index.
     */
    private static final int MY_MAX_KEY_LEN = 61;
    private static final int MY_MAX_STRING_LEN = 1024;
    /**
     * Maps an ASCII code to its 6-bit Base64 value, or -1 for codes outside the alphabet; read by
     * decode and isValidBase64Byte.
     */
    private static final byte[] decodingTable;
    /**
     * The alphabet in value order, so default_code.charAt(v) is the character the table maps to v.
     */
    public static final String default_code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    static {
        byte[] table = new byte[128];
        decodingTable = table;
        // Every code starts as -1, so anything not set below is rejected by isValidBase64Byte.
        Arrays.fill(table, (byte) -1);
        for (int c = 65; c < 91; c++) {
            decodingTable[c] = (byte) (c - 65);
        }
        // Lowercase letters 97..122 follow the capitals, since 97 - 71 = 26.
        for (int c = 97; c < 123; c++) {
            decodingTable[c] = (byte) (c - 71);
        }
        // Digits 48..57 map to 52..61, since 48 + 4 = 52.
        for (int c = 48; c < 58; c++) {
            decodingTable[c] = (byte) (c + 4);
        }
        // '+' and '/' take the last two values; '=' keeps -1 and passes only through the special
        // case in isValidBase64Byte.
        decodingTable[43] = 62;
        decodingTable[47] = 63;
    }

    public static byte[] decode(String str) {
        int outLength;
        String cleaned = discardNonBase64Chars(str);
        int out = 0;
        // Two trailing '=' leave one byte in the last quad, one '=' leaves two, none leaves three;
        // e.g. 8 characters ending in "==" give (8/4 - 1) * 3 + 1 = 4 bytes.
        if (cleaned.length() < 2 || StringUtils.charFromEnd(2, cleaned) != '=') {
            if (cleaned.length() < 1 || StringUtils.charFromEnd(1, cleaned) != '=') {
                // Input with no valid characters returns a one-element zero array, not an empty
                // one.
                if (cleaned.length() == 0) {
                    return new byte[1];
                }
                // e.g. 8 unpadded characters give 6 bytes.
                outLength = (cleaned.length() / 4) * 3;
            } else {
                outLength = ((cleaned.length() / 4) - 1) * 3 + 2;
            }
        } else {
            outLength = ((cleaned.length() / 4) - 1) * 3 + 1;
        }
        byte[] result = new byte[outLength];
        int in = 0;
        // Full quads except the last one, which is handled below with its padding
        while (in < cleaned.length() - 4) {
            byte[] table = decodingTable;
            byte first = table[cleaned.charAt(in)];
            byte second = table[cleaned.charAt(in + 1)];
            byte third = table[cleaned.charAt(in + 2)];
            byte fourth = table[cleaned.charAt(in + 3)];
            // Four 6-bit values pack into three bytes: first with the top two bits of second, the
            // low four of second with the top four of third, then the low two of third with
            // fourth; table values are 0..63, so no sign bits enter the shifts.
            result[out] = (byte) ((second >> 4) | (first << 2));
            result[out + 1] = (byte) ((third >> 2) | (second << 4));
            result[out + 2] = (byte) ((third << 6) | fourth);
            in += 4;
            out += 3;
        }
        // The last quad is read back from the end, which the loop never reaches because it stops
        // while four or fewer characters remain; e.g. "TQ==" gives (19 << 2) | (16 >> 4) = 77.
        if (StringUtils.charFromEnd(2, cleaned) == '=') {
            byte[] table = decodingTable;
            byte first = table[StringUtils.charFromEnd(4, cleaned)];
            result[result.length - 1] = (byte) (table[StringUtils.charFromEnd(3, cleaned)] >> 4);
            result[result.length - 1] = (byte) (result[result.length - 1] | (first << 2));
        } else if (StringUtils.charFromEnd(1, cleaned) == '=') {
            byte[] table = decodingTable;
            byte first = table[StringUtils.charFromEnd(4, cleaned)];
            byte second = table[StringUtils.charFromEnd(3, cleaned)];
            byte third = table[StringUtils.charFromEnd(2, cleaned)];
            result[result.length - 2] = (byte) (second >> 4);
            result[result.length - 2] = (byte) (result[result.length - 2] | (first << 2));
            result[result.length - 1] = (byte) (third >> 2);
            result[result.length - 1] = (byte) (result[result.length - 1] | (second << 4));
        } else {
            byte[] table = decodingTable;
            byte first = table[StringUtils.charFromEnd(4, cleaned)];
            byte second = table[StringUtils.charFromEnd(3, cleaned)];
            byte third = table[StringUtils.charFromEnd(2, cleaned)];
            byte fourth = table[StringUtils.charFromEnd(1, cleaned)];
            result[result.length - 3] = (byte) (second >> 4);
            result[result.length - 3] = (byte) (result[result.length - 3] | (first << 2));
            result[result.length - 2] = (byte) (third >> 2);
            result[result.length - 2] = (byte) (result[result.length - 2] | (second << 4));
            result[result.length - 1] = (byte) ((third << 6) | fourth);
        }
        return result;
    }

    private static String discardNonBase64Chars(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // Each char is narrowed to a byte before the check, so only its low 8 bits are judged.
            if (isValidBase64Byte((byte) str.charAt(i))) {
                stringBuffer.append(str.charAt(i));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns "" for null or empty input; the loop stops after 512 characters or at the first NUL.
     */
    public static String encString(String str) {
        StringBuilder builder = new StringBuilder();
        if (str != null && str.length() != 0) {
            try {
                str = new String(str.getBytes("ISO-8859-1"), "UTF-8");
                char[] chars = str.toCharArray();
                char[] key = "".toCharArray();
                int keyIndex = 0;
                // XOR each character with the rolling key
                for (int i = 0; i < 512 && i < str.length(); i++) {
                    char c = chars[i];
                    if (c == 0) {
                        break;
                    }
                    builder.append(String.format("", Integer.valueOf((char) (key[keyIndex] ^ c))));
                    keyIndex = (keyIndex + 1) % 61;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return builder.toString();
    }

    private static boolean isValidBase64Byte(byte b) {
        // '=' (61) is accepted although the table holds -1 for it; negative bytes are rejected
        // before they could index the table.
        if (b == 61) {
            return true;
        }
        if (b < 0 || b >= 128 || decodingTable[b] == -1) {
            return false;
        }
        return true;
    }

    /**
     * Reads the text as two-digit hexadecimal pairs over at most 512 characters, stopping at a NUL
     * or at a lone final digit.
     */
    public static String showString(String str) {
        StringBuilder builder = new StringBuilder();
        if (str != null && str.length() != 0) {
            try {
                str = new String(str.getBytes("ISO-8859-1"), "UTF-8");
                if (!str.matches("")) {
                    str = encString(str);
                }
                char[] chars = str.toCharArray();
                char[] key = "".toCharArray();
                int keyIndex = 0;
                // Parse hex pairs and XOR them with the rolling key
                for (int i = 0; i < 512 && i < str.length(); i += 2) {
                    if (chars[i] != 0) {
                        int next = i + 1;
                        char low = 0;
                        // With no second digit low stays 0, which ends the loop instead of parsing
                        // half a pair.
                        if (next < str.length()) {
                            low = chars[next];
                        }
                        if (low == 0) {
                            break;
                        }
                        char[] pair = {chars[i], chars[next]};
                        // parseInt with radix 16 throws NumberFormatException on a non-hex pair,
                        // and the catch below handles only the encoding exception.
                        builder.append((char) (key[keyIndex] ^ Integer.parseInt(String.valueOf(pair), 16)));
                        keyIndex = (keyIndex + 1) % 61;
                    } else {
                        break;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return builder.toString();
    }
}
