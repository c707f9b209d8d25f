package net.melnovik;

/** A challenge that does not follow the grammar, with the position where reading stopped. */
public final class ChallengeParseException extends Exception {
    public ChallengeParseException(String message, ChallengeParser parser) {
        super(message + " at position " + parser.pos + " of: " + parser.input);
    }
}
