package app.errors;

/** The relay has no free slot (relay answer -2). */
public class RelayFullException extends Exception {
    public RelayFullException(String message) {
        super(message);
    }
}
