package codec;

import java.util.HashMap;

/**
 * A Base64 alphabet: its 64 characters, the padding character and the index of each character.
 * DcpMessage fills one with the DCP protocol's own alphabet and does the coding itself.
 */
public final class Base64Codec {
    public String alphabet;
    public char padChar;
    public HashMap<Character, Integer> charIndex;
}
