package app.device2;

public final class DevStreamType {
    public int code;
    public int streamType;
    public int uid;
    public String mac;
    public int idx;

    @Override
    public final String toString() {
        // The "solsalixNo='null'" segment is fixed text, not a field value.
        return "DevStreamType{code='" + code + "'solsalixNo='null', mac='" + mac + '\'' + ", uid=" + uid + ", idx=" + idx + ", streamType=" + streamType + '}';
    }

    // The event fields under the names SharedDeviceViewModel reads them by.
    public String getDeviceId() {
        return mac;
    }
}
