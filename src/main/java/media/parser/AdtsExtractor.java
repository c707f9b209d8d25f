/*
 * Detects and unpacks ADTS streams. sniff skips leading ID3 tags and looks for a run of ADTS
 * headers. init creates tracks through the DebounceClickListener reader, and read feeds it
 * 200-byte chunks. The parsing state lives in that reader, so seek resets its state, byte count
 * and syncState fields directly, and the first read after a seek restarts timestamps at zero.
 */
package media.parser;

import app.text.ByteReader;
import java.io.IOException;
import media.bits.BitReader;
import media.extractor.MediaExtractor;
import media.extractor.OutputSink;
import media.extractor.SeekPosition;
import media.extractor.TrackInput;
import media.extractor.UnknownSeekMap;
import media.util.Codes;

public final class AdtsExtractor implements MediaExtractor {
   public static final int ID3_TAG = Codes.intCode("ID3");
   public final DebounceClickListener reader = new DebounceClickListener(true, (String)null);
   public final ByteReader buffer;
   public boolean started;

   public AdtsExtractor() {
      this.buffer = new ByteReader(200);
   }

   @Override
   public final void seek(long position, long timeUs) {
      this.started = false;
      DebounceClickListener streamReader = this.reader;
      // The reader's fields are reset here in place, without any reset method being called.
      streamReader.state = 0;
      streamReader.bytesRead = 0;
      streamReader.syncState = 256;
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
      // Reads at most 200 bytes per call into the shared buffer.
      int count = input.read(data.data, 0, 200);
      if(count == -1) {
         return -1;
      } else {
         this.buffer.setPosition(0);
         this.buffer.setLimit(count);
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
      byte[] scratchData = scratch.data;
      BitReader bits = new BitReader(scratchData, scratchData.length);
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
         // Adds the 10-byte tag header to the syncsafe body size to find where the audio starts.
         startPosition += tagLength + 10;
         input.advancePeekPosition(tagLength, false);
      }

      input.peekPosition = 0;
      input.advancePeekPosition(startPosition, false);
      int searchPosition = startPosition;
      int totalFrameSize = 0;
      int validFrames = 0;

      // Looks for at least four ADTS sync words spanning more than 188 bytes.
      while(true) {
         input.peekFully(scratch.data, 0, 2, false);
         scratch.setPosition(0);
         // 65526 is 0xFFF6 and 65520 is 0xFFF0. The 12 top bits must all be set and bits 1 and 2
         // must be clear, while bits 3 and 0 may be either.
         if((65526 & scratch.readUnsignedShort()) != 65520) {
            input.peekPosition = 0;
            ++searchPosition;
            // Stops after 8192 offsets without a match. Each mismatch clears both counters, so
            // only consecutive frames count.
            if(searchPosition - startPosition >= 8192) {
               return false;
            }

            input.advancePeekPosition(searchPosition, false);
            totalFrameSize = 0;
            validFrames = 0;
            continue;
         }

         ++validFrames;
         // totalFrameSize counts only the frames before this sync. For example, with 60-byte
         // frames the fourth sync sees 180 and goes on, and the fifth sees 240 and succeeds.
         if(validFrames >= 4 && totalFrameSize > 188) {
            return true;
         }

         input.peekFully(scratch.data, 0, 4, false);
         // This peek continues after the 2 sync bytes, so scratch holds header bytes 2 to 5, and
         // bit 14 here is bit 30 of the header.
         bits.setPosition(14);
         int frameSize = bits.readBits(13);
         // The length must exceed the 6 header bytes already peeked; otherwise the skip below
         // could not move forward.
         if(frameSize <= 6) {
            return false;
         }

         // Two bytes plus four bytes are already peeked, so frameSize - 6 reaches the next header.
         input.advancePeekPosition(frameSize - 6, false);
         totalFrameSize += frameSize;
      }
   }
}
