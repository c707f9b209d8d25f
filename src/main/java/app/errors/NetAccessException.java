package app.errors;

/** The local tunnel port cannot be reached; the message names the address. */
public class NetAccessException extends Exception {
    public NetAccessException(String message) {
        super(message);
    }
}
