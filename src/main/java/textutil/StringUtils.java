package textutil;

/** String helpers of the Base64 readers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The character n places from the end of s (1 is the last one). */
    public static char charFromEnd(int n, String s) {
        return s.charAt(s.length() - n);
    }
}
