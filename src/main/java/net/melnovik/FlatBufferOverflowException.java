/*
 * IOException subclass that DigestAuthenticator throws for bad or incomplete Digest challenges.
 * Other constructors build messages about a flat byte array running out of space.
 */
package net.melnovik;

import java.io.IOException;

public class FlatBufferOverflowException extends IOException {
    public FlatBufferOverflowException() {
    }

    public FlatBufferOverflowException(String message) {
        super(message);
    }

    /**
     * Example: position 10 and limit 8 give a message ending "(pos 10 limit 8)."
     */
    public FlatBufferOverflowException(int position, int limit) {
        super(new StringBuilder(108).append("CodedOutputStream was writing to a flat byte array and ran out of space (pos ").append(position).append(" limit ").append(limit).append(").").toString());
    }

    public FlatBufferOverflowException(Throwable cause) {
        // The message names the cause's simple class name, followed by the cause's own message.
        super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }

    public FlatBufferOverflowException(IndexOutOfBoundsException cause) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
    }

    public FlatBufferOverflowException(String message, IndexOutOfBoundsException cause) {
        // The caller's text is appended after the fixed out-of-space text.
        super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(message), cause);
    }

    /**
     * The int is ignored, so the message comes from the cause, as IOException(Throwable) does.
     */
    public FlatBufferOverflowException(Throwable cause, int unused) {
        super(cause);
    }

    public FlatBufferOverflowException(String message, Throwable cause) {
        super(message, cause);
    }
}
