package rewind;

/** Data that can be read again from its start: rewindBuffer rewinds and returns it, reset releases it. */
public interface Rewindable {
    Object rewindBuffer();

    void reset();
}
