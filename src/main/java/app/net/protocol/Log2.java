package app.net.protocol;

import android.util.Log;

/** Debug log of the camera tunnel and audio code, and the byte search its parsers use. */
public final class Log2 {
    private static final String TAG = "Log2";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** Index of the first occurrence of pattern in data, or -1 when it does not occur. */
    public static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
