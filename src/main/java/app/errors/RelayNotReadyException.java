package app.errors;

/** The relay is not ready yet (relay answer -3). */
public class RelayNotReadyException extends Exception {
    public RelayNotReadyException(String message) {
        super(message);
    }
}
