/*
 * Common contract for stream readers: resetState clears parsing, createTracks registers outputs,
 * and consume handles each chunk along with a start flag.
 */
package media.parser;

import app.text.ByteReader;
import media.extractor.OutputSink;
import media.format.MediaParseException;
import media.util.StreamClock;

public interface ElementaryReader {
   void resetState();

   void createTracks(StreamClock clock, OutputSink output, DomainNameReader ids);

   void consume(ByteReader data, boolean start) throws MediaParseException;
}
