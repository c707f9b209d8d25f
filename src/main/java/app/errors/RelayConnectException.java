package app.errors;

/** The relay answer could not be parsed into a connection. */
public class RelayConnectException extends Exception {
    public RelayConnectException(String message) {
        super(message);
    }
}
