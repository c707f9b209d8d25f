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

    /**
     * The query of a request to the tunnel server about a device: the request's own parameters and
     * the device's auth key, URL-encoded.
     */
    public static String buildQuery(app.device.Device device, String params) {
        try {
            return params + "&auth=" + java.net.URLEncoder.encode(device.authKey == null ? "" : device.authKey, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
