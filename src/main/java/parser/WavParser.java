/*
 * Reads the channel count and sample rate from a RIFF header found in a block, fixes the frame
 * length at 1024 and points the payload offset just past the header.
 */
package parser;

import app.util.DeviceCommands;

import app.net.protocol.Log2;
import audio.AudioFrameInfo;

public final class WavParser extends DeviceCommands {
    public static final byte[] riffMagic = {82, 73, 70, 70};

    public static int unsignedByte(byte value) {
        // Same result as value & 0xff, so -1 gives 255.
        return Integer.parseInt(Integer.toBinaryString(value & 0xff), 2);
    }

    @Override // app.util.DeviceCommands
    public void onBlock(AudioFrameInfo frameInfo, byte[] data) {
        int start = Log2.indexOf(data, riffMagic);
        int end = -1;
        // If the magic is missing or fewer than 44 bytes follow it, frameInfo is not reset; in the
        // short case only dataOffset becomes -1.
        if (start == -1) {
            return;
        }
        // a WAV header is 44 bytes long
        if (data.length - start >= 44) {
            end = start + 44;
            frameInfo.dataLength = 1024;
            frameInfo.channels = (short) (unsignedByte(data[start + 22]) + (unsignedByte(data[start + 23]) << 8));
            // Little-endian: bytes 0x44, 0xAC, 0 and 0 give 44100.
            frameInfo.sampleRate = unsignedByte(data[start + 24]) + (unsignedByte(data[start + 25]) << 8) + (unsignedByte(data[start + 26]) << 16) + (unsignedByte(data[start + 27]) << 24);
            unsignedByte(data[start + 34]);
            unsignedByte(data[start + 35]);
        }
        frameInfo.dataOffset = end;
    }
}
