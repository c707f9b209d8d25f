package app.device2;

import java.util.HashMap;

/**
 * Stream request fields; options is an untyped map of extra parameters.
 */
public final class StreamRequest {
    public int code;
    public HashMap options;
    public String mac;
    public int idx;
    public int streamType;
    public int uid;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return mac;
    }
    public int getType() {
        return streamType;
    }
    public HashMap getValue() {
        return options;
    }
}
