/*
 * OutputStream whose subclasses must also accept a whole long value through writeLong.
 */
package app.util.collections;

import java.io.OutputStream;

public abstract class LongSink extends OutputStream {
    public abstract void writeLong(long value);
}
