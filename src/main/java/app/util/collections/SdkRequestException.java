/*
 * SdkException subtype built only from a message, so each instance goes through the parent's
 * report sampling.
 */
package app.util.collections;

public final class SdkRequestException extends SdkException {
    public SdkRequestException(String message) {
        super(message);
    }
}
