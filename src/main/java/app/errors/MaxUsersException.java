package app.errors;

/** The relay refuses the tunnel: the device already serves its most users. */
public class MaxUsersException extends Exception {
    public MaxUsersException() {
        super();
    }
}
