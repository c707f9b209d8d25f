/*
 * Checked exception thrown by the interface lookup, carrying a message and an optional cause.
 */
package app.mdns;

public final class NetworkException extends Exception {
    public NetworkException(String str) {
        super(str);
    }

    public NetworkException(String str, Throwable th) {
        super(str, th);
    }
}
