/*
 * Output target that takes one string key and value per call and may throw IOException.
 */
package app.util.collections;

import java.io.IOException;

public interface KeyValueWriter {
    void writePair(String key, String value) throws IOException;
}
