/*
 * Detects and unpacks raw AC-3 or E-AC-3 streams. sniff skips leading ID3 tags and accepts the
 * input only after four back-to-back sync frames. init creates one track through Ac3Reader and
 * finishes track setup. read fills a fixed buffer from the input and hands each chunk to the
 * reader, whose state machine joins frames split across chunks. seek clears the reader so parsing
 * restarts at the next sync word.
 */
package media.parser;

import app.text.ByteReader;
import java.io.IOException;
import media.audio.Ac3Tables;
import media.extractor.MediaExtractor;
import media.extractor.OutputSink;
import media.extractor.SeekPosition;
import media.extractor.TrackInput;
import media.extractor.UnknownSeekMap;
import media.util.Codes;

public final class Ac3Extractor implements MediaExtractor {
   /**
    * Compared with the first three peeked bytes, read as one unsigned 24-bit value.
    */
   public static final int ID3_TAG = Codes.intCode("ID3");
   public final Ac3Reader reader = new Ac3Reader((String)null);
   public final ByteReader buffer;
   public boolean started;

   public Ac3Extractor() {
      // Each read pulls at most this many bytes into the shared buffer.
      this.buffer = new ByteReader(2786);
   }

   @Override
   public final void seek(long position, long timeUs) {
      this.started = false;
      this.reader.seek();
   }

   @Override
   public final void init(OutputSink output) {
      DomainNameReader ids = new DomainNameReader(0, 1);
      this.reader.createTracks(output, ids);
      output.finishTracks();
      output.setSeekMap(new UnknownSeekMap(-9223372036854775807L));
   }

   @Override
   public final int read(TrackInput input, SeekPosition seekPosition) throws IOException, InterruptedException {
      ByteReader data = this.buffer;
      int count = input.read(data.data, 0, 2786);
      // End of input is passed straight back as -1; otherwise 0 asks the caller to keep reading.
      if(count == -1) {
         return -1;
      } else {
         this.buffer.setPosition(0);
         this.buffer.setLimit(count);
         // Timestamps restart at zero only on the first read after construction or a seek; later
         // chunks continue from the reader's running timeUs.
         if(!this.started) {
            this.reader.timeUs = 0L;
            this.started = true;
         }

         this.reader.consume(this.buffer);
         return 0;
      }
   }

   @Override
   public final boolean sniff(TrackInput input) throws IOException, InterruptedException {
      ByteReader scratch = new ByteReader(10);
      int startPosition = 0;

      // Skip any leading ID3 tags.
      while(true) {
         input.peekFully(scratch.data, 0, 10, false);
         scratch.setPosition(0);
         if(scratch.readUnsignedMedium() != ID3_TAG) {
            break;
         }

         scratch.skip(3);
         int tagLength = scratch.readSyncSafeInt();
         // The syncsafe size covers only the tag body, so the 10 header bytes are added: a tag of
         // size 1000 moves the start to 1010.
         startPosition += tagLength + 10;
         input.advancePeekPosition(tagLength, false);
      }

      // Rewinds the peek and moves to just past the tags, so the frame search starts at the first
      // non-tag byte.
      input.peekPosition = 0;
      input.advancePeekPosition(startPosition, false);
      int searchPosition = startPosition;
      int validFrames = 0;

      // Looks for four consecutive sync words within the search window.
      while(true) {
         input.peekFully(scratch.data, 0, 5, false);
         scratch.setPosition(0);
         // 2935 is 0x0B77, the same sync word the reader looks for byte by byte.
         if(scratch.readUnsignedShort() != 2935) {
            input.peekPosition = 0;
            ++searchPosition;
            // Gives up after 8192 candidate offsets. Any mismatch also clears validFrames, so the
            // four frames must follow one another.
            if(searchPosition - startPosition >= 8192) {
               return false;
            }

            input.advancePeekPosition(searchPosition, false);
            validFrames = 0;
            continue;
         }

         ++validFrames;
         if(validFrames >= 4) {
            return true;
         }

         byte[] header = scratch.data;
         int frameSize;
         if(header.length < 5) {
            frameSize = -1;
         } else {
            int codeByte = header[4];
            // Byte 4 holds a 2-bit rate code in its top bits and a 6-bit size code below; the
            // table answers -1 for a pair it cannot size.
            frameSize = Ac3Tables.frameSize((codeByte & 192) >> 6, codeByte & 63);
         }

         if(frameSize == -1) {
            return false;
         }

         // Five header bytes are already peeked, so skipping frameSize - 5 lands on the next
         // frame's first byte.
         input.advancePeekPosition(frameSize - 5, false);
      }
   }
}
