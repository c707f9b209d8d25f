package reader;

/** Big-endian reading from a buffer, as media.frame.FrameHeader does it. */
public interface BufferSource {
    short readUnsignedByte() throws EndOfDataException;

    int readUnsignedShort() throws EndOfDataException;

    /** Skips at most count bytes and returns how many were skipped. */
    long skip(long count);
}
