/*
 * Turns a byte stream of AC-3 or E-AC-3 frames into samples on one output track. A state field
 * that survives between consume calls drives it: 0 scans for the sync word, 1 gathers and parses
 * the 8 header bytes, and 2 copies the rest of the frame and commits it as one sample.
 * createTracks must run before consume, since it sets output. packetStarted overrides the next
 * sample's timestamp, and seek returns to the sync search.
 */
package media.parser;

import app.text.ByteReader;
import media.audio.Ac3Tables;
import media.bits.BitReader;
import media.extractor.OutputSink;
import media.extractor.SampleSink;
import media.format.MediaFormat;

public final class Ac3Reader implements AccountLinkFragment {
   public final String language;
   /**
    * header and bits wrap the same 8-byte array, so bytes copied through header are what bits then
    * parses.
    */
   public final ByteReader header;
   public final BitReader bits;
   public String trackFormatId;
   public SampleSink output;
   public int state;
   public int bytesRead;
   /**
    * Keeps a trailing 0x0B from the previous chunk so that a sync word split across two consume
    * calls is still found.
    */
   public boolean lastByteWas0B;
   /**
    * Timestamp for the next committed sample; it grows by sampleDurationUs after each frame.
    */
   public long timeUs;
   /**
    * Whole frame length in bytes, counting the 8 header bytes already written in state 1.
    */
   public int sampleSize;
   public MediaFormat format;
   public long sampleDurationUs;

   public Ac3Reader(String language) {
      byte[] headerData = new byte[8];
      this.header = new ByteReader(headerData);
      this.bits = new BitReader(headerData, headerData.length);
      this.state = 0;
      this.language = language;
   }

   @Override
   public final void seek() {
      this.state = 0;
      this.bytesRead = 0;
      this.lastByteWas0B = false;
   }

   @Override
   public final void consume(ByteReader data) {
      while(data.remaining() > 0) {
         int currentState = this.state;
         if(currentState == 0) {
            // Searches for the 0x0B 0x77 sync word.
            while(data.remaining() > 0) {
               if(!this.lastByteWas0B) {
                  this.lastByteWas0B = data.readUnsignedByte() == 11;
                  continue;
               }

               int nextByte = data.readUnsignedByte();
               if(nextByte == 119) {
                  this.lastByteWas0B = false;
                  this.state = 1;
                  // The consumed sync bytes are put back into the header, so the sample starts
                  // with the frame's first byte; bytesRead = 2 means 6 header bytes are still to
                  // come.
                  byte[] headerData = this.header.data;
                  headerData[0] = 11;
                  headerData[1] = 119;
                  this.bytesRead = 2;
                  break;
               }

               // Two 0x0B bytes in a row keep the search waiting for 0x77.
               this.lastByteWas0B = nextByte == 11;
            }
         } else if(currentState != 1) {
            if(currentState == 2) {
               // Copies no more than the rest of the current frame; any bytes left over go back to
               // the sync search on the next loop pass.
               int count = Math.min(data.remaining(), this.sampleSize - this.bytesRead);
               this.output.writeData(count, data);
               int read = this.bytesRead + count;
               this.bytesRead = read;
               int size = this.sampleSize;
               if(read == size) {
                  this.output.commitSample(this.timeUs, 1, size, 0, null);
                  this.timeUs += this.sampleDurationUs;
                  this.state = 0;
               }
            }
         } else {
            byte[] headerData = this.header.data;
            // Fills only up to 8 bytes, so a header split across chunks resumes on the next call.
            int count = Math.min(data.remaining(), 8 - this.bytesRead);
            data.readBytes(headerData, this.bytesRead, count);
            int read = count + this.bytesRead;
            this.bytesRead = read;
            if(read == 8) {
               BitReader reader = this.bits;
               reader.setPosition(0);
               int startPosition = reader.byteOffset * 8 + reader.bitOffset;
               // Peeks at the 5 bits after the first 40, then restores the position. A value of 16
               // chooses the E-AC-3 layout.
               reader.skipBits(40);
               boolean isEac3 = reader.readBits(5) == 16;
               reader.setPosition(startPosition);
               int frameSize;
               int sampleRate;
               int sampleCount;
               int channelMode;
               String mimeType;
               if(isEac3) {
                  reader.skipBits(16);
                  reader.readBits(2);
                  reader.skipBits(3);
                  // The 11-bit field counts 16-bit words less one: a field of 767 gives 2 * 768 =
                  // 1536 bytes.
                  frameSize = 2 * (reader.readBits(11) + 1);
                  int rateCode = reader.readBits(2);
                  int blocks;
                  // Rate code 3 takes its rate from the half-rate table and fixes the block count
                  // at 6; other codes read the block count from the table.
                  if(rateCode == 3) {
                     sampleRate = Ac3Tables.halfSampleRates[reader.readBits(2)];
                     blocks = 6;
                  } else {
                     int blocksCode = reader.readBits(2);
                     blocks = Ac3Tables.blocksPerSyncframe[blocksCode];
                     sampleRate = Ac3Tables.sampleRates[rateCode];
                  }

                  // Each block holds 256 samples, so 6 blocks make 1536 per frame.
                  sampleCount = 256 * blocks;
                  channelMode = reader.readBits(3);
                  mimeType = "audio/eac3";
               } else {
                  reader.skipBits(32);
                  int rateCode = reader.readBits(2);
                  frameSize = Ac3Tables.frameSize(rateCode, reader.readBits(6));
                  reader.skipBits(8);
                  channelMode = reader.readBits(3);
                  // These optional 2-bit fields depend on the channel mode and must be skipped in
                  // this order to reach the single bit read below.
                  if((channelMode & 1) != 0 && channelMode != 1) {
                     reader.skipBits(2);
                  }

                  if((channelMode & 4) != 0) {
                     reader.skipBits(2);
                  }

                  if(channelMode == 2) {
                     reader.skipBits(2);
                  }

                  sampleRate = Ac3Tables.sampleRates[rateCode];
                  mimeType = "audio/ac3";
                  sampleCount = 1536;
               }

               int baseChannels = Ac3Tables.channelCounts[channelMode];
               byte lfeChannel;
               // A set bit adds one channel to the count from the channel-mode table.
               if(reader.readBit()) {
                  lfeChannel = 1;
               } else {
                  lfeChannel = 0;
               }

               int channelCount = baseChannels + lfeChannel;
               MediaFormat currentFormat = this.format;
               // A new format is built and sent only when channels, sample rate or MIME type
               // differ from the last one, so unchanged frames cause no format updates.
               if(currentFormat == null || channelCount != currentFormat.channelCount || sampleRate != currentFormat.sampleRate || mimeType != currentFormat.mimeType) {
                  MediaFormat newFormat = MediaFormat.createAudio(this.trackFormatId, mimeType, -1, -1, channelCount, sampleRate, -1, null, null, 0, this.language);
                  this.format = newFormat;
                  this.output.setFormat(newFormat);
               }

               this.sampleSize = frameSize;
               // Worked value: 1536 samples at 48000 Hz give 1536 * 1000000 / 48000 = 32000 µs.
               // The long arithmetic keeps the product from overflowing.
               this.sampleDurationUs = sampleCount * 1000000L / this.format.sampleRate;
               this.header.setPosition(0);
               // The header is written before the body and bytesRead stays at 8, so state 2 copies
               // the remaining sampleSize - 8 bytes.
               this.output.writeData(8, this.header);
               this.state = 2;
            }
         }
      }

   }

   @Override
   public final void packetStarted(boolean dataAlignmentIndicator, long packetTimeUs) {
      this.timeUs = packetTimeUs;
   }

   @Override
   public final void packetFinished() {
   }

   @Override
   public final void createTracks(OutputSink output, DomainNameReader ids) {
      ids.generateNewId();
      ids.checkInitialized();
      // generateNewId must come first; its string result becomes the format id and its numeric
      // current value the track id.
      this.trackFormatId = (String)ids.result;
      ids.checkInitialized();
      this.output = output.track(ids.current, 1);
   }
}
