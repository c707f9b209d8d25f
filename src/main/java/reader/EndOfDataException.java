package reader;

import java.io.IOException;

/** A BufferSource read past the end of its data. */
public class EndOfDataException extends IOException {
    public EndOfDataException() {
        super("Unexpected end of data");
    }
}
