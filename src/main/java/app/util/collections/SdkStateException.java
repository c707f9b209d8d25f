/*
 * SdkException subtype with an empty form and a message form; only the message form can trigger
 * reporting.
 */
package app.util.collections;

public final class SdkStateException extends SdkException {
    public SdkStateException() {
    }

    public SdkStateException(String message) {
        super(message);
    }
}
