/*
 * Parses camera audio packets marked by fixed byte markers and decodes their ADPCM payload into
 * PCM. canHandle checks the start of a stream for altHeaderMarker and reads the channels and
 * sample rate from one format byte. onBlock finds headerMarker in a block and unpacks the payload
 * length, offset, timestamp and sequence from bit-packed header bytes. onPrepare then replaces a
 * packet's contents with the decoded output, reusing pcmBuffer across calls.
 */
package parser;

import app.util.DeviceCommands;

import java.io.IOException;
import java.io.InputStream;

import app.model.ViewModelState;
import app.net.protocol.Log2;
import audio.DataPacket;
import audio.AudioFrameInfo;
import codec.AdpcmDecoder;

public final class CameraAdpcmParser extends DeviceCommands {
    public static final byte[] headerMarker = {51, 50, 57, 55, 20, 5};
    public static final byte[] altHeaderMarker = {51, 50, 57, 55, 20, 0};
    public byte[] pcmBuffer;

    @Override // app.util.DeviceCommands
    public boolean canHandle(InputStream inputStream, AudioFrameInfo frameInfo) throws IOException {
        // Every field starts at -1, so a false return leaves no stale values behind.
        frameInfo.dataLength = -1;
        frameInfo.timestamp = -1;
        frameInfo.sequence = -1;
        frameInfo.dataOffset = -1;
        frameInfo.channels = -1;
        frameInfo.sampleRate = -1;
        byte[] data = new byte[41];
        // Any bytes that read does not fill stay zero.
        inputStream.read(data);
        int start = Log2.indexOf(data, altHeaderMarker);
        // With 41 bytes, start + 40 must be below 41, so only a marker at offset 0 is accepted; a
        // marker at offset 1 gives 41 and fails.
        if (start == -1 || start + 40 >= data.length) {
            return false;
        }
        byte format = data[start + 39];
        byte trailing = data[start + 40];
        // format packs the channels into its low two bits and the sample rate value into the upper
        // six, so 0x45 gives channels 1 and sampleRate 17.
        frameInfo.channels = (short) (format & 3);
        frameInfo.sampleRate = (format & 0xfc) >> 2;
        return true;
    }

    @Override // app.util.DeviceCommands
    public void onBlock(AudioFrameInfo frameInfo, byte[] data) {
        int i = 0;
        int start = Log2.indexOf(data, headerMarker);
        int invalid = -1;
        // Without the marker, frameInfo is left as it was, because this method does not reset it.
        if (start == -1) {
            return;
        }
        // Header fields reach up to start + 15 and the payload begins at start + 20, so 20 bytes
        // are required; a shorter block leaves frameInfo unchanged.
        if (data.length - start >= 20) {
            byte b12 = data[start + 12];
            byte b13 = data[start + 13];
            byte b14 = data[start + 14];
            // each byte carries 7 data bits, the low bit of the next byte supplies the eighth
            int size = (((b14 & 0xfe) >> 1) + ((data[start + 15] & 1) << 7) << 16) + (((b13 & 0xfe) >> 1) + ((b14 & 1) << 7) << 8)
                    + (((b12 & 0xfe) >> 1) + ((b13 & 1) << 7));
            // Worked example: b12 set to 0x02 with the rest zero gives 1, and b13 set to 0x01 with
            // the rest zero gives 128. Any size above 20480 becomes -1.
            frameInfo.dataLength = size <= 20480 ? size : invalid;
            frameInfo.dataOffset = 20 + start;
            int pos6 = start + 6;
            byte b6 = data[pos6];
            int pos7 = start + 7;
            byte b7 = data[pos7];
            byte b8 = data[start + 8];
            byte b9 = data[start + 9];
            byte b10 = data[start + 10];
            byte b11 = data[start + 11];
            int[] parts = new int[4];
            // The first two timestamp bytes each join the top bit of one header byte with the low
            // seven bits of the next; b10 and b11 are used as they are.
            byte[] timestampBytes = {(byte) (((b8 & 0x80) >> 7) + ((b9 & 0x7f) << 1)),
                    (byte) (((b7 & 0x80) >> 7) + ((b8 & 0x7f) << 1)), b10, b11};
            int timestamp = 0;
            for (; i < 4; i++) {
                // Parsing the binary string gives back the unsigned byte, so the four bytes form a
                // big-endian int: bytes 0, 0, 1 and 2 give 258.
                timestamp += parts[i] = Integer.parseInt(Integer.toBinaryString(timestampBytes[i] & 0xff), 2) << (3 - i) * 8;
            }
            frameInfo.timestamp = timestamp;
            // The sum is shifted as a whole because + binds before <<, so b6 0x08 and b7 0 give (2
            // + 0) << 2 = 8.
            frameInfo.sequence = ((data[pos6] & 0xf8) >> 2) + ((data[pos7] & 7) << 5) << 2;
        }
    }

    @Override // app.util.DeviceCommands
    public void onPrepare(DataPacket dataPacket, ViewModelState viewModelState) {
        // The buffer is sized at twice the packet's position, and reused while later packets
        // need the same size.
        if (this.pcmBuffer == null || this.pcmBuffer.length != dataPacket.buffer.position() * 2) {
            this.pcmBuffer = new byte[dataPacket.buffer.position() * 2];
        }
        // decode consumes the first position() bytes of the packet's backing array.
        AdpcmDecoder.decode(dataPacket.buffer.position(), dataPacket.buffer.array(), this.pcmBuffer);
        byte[] decoded = this.pcmBuffer;
        // The decoded bytes replace the packet's contents, so later stages see PCM instead of the
        // encoded input.
        dataPacket.buffer.clear();
        dataPacket.buffer.put(decoded);
    }
}
