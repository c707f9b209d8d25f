package app.device2;

/**
 * Error code with its message; both are left as set.
 */
public final class ErrorInfo {
    public int code;
    public String message;

    /** The message under the name start_viewing's answer reads it by (ChannelUrlTask): the channel URL. */
    public String getChannelUrl() {
        return message;
    }
}
