package app.device2;

/**
 * Error code with its message; both are left as set.
 */
public final class ErrorInfo {
    public int code;
    public String message;
}
