/*
 * Parses camera audio blocks that begin with SYNC_PATTERN and, for two camera modes, decodes ADPCM
 * payloads. onBlock copies a 40-byte header into the shared buffer and reads frame fields at fixed
 * offsets. onPrepare then checks the short at offset 28 of that same header to decide whether to
 * decode, so onBlock must run first for each packet.
 */
package parser;

import app.util.DeviceCommands;

import android.util.Log;

import app.net.protocol.Log2;
import app.model.ViewModelState;
import media.frame.PacketHeader;
import com.drarano.unify.model.CameraModel;
import audio.AudioRecvThread;
import audio.DataPacket;
import audio.AudioFrameInfo;
import codec.AdpcmDecoder;

public final class CameraPcmParser extends DeviceCommands {
    public static final byte[] SYNC_PATTERN = {0, 0, 1, -10};
    /**
     * Holds the last header copied by onBlock. It is never created in this class, so it must be
     * set before onBlock runs.
     */
    public PacketHeader buffer;
    public byte[] pcmBuffer;

    @Override // app.util.DeviceCommands
    public void onBlock(AudioFrameInfo frameInfo, byte[] data) {
        int end = -1;
        // Every field starts at -1, so a missing pattern or a short header leaves them there.
        frameInfo.dataLength = -1;
        frameInfo.timestamp = -1;
        frameInfo.sequence = -1;
        frameInfo.dataOffset = -1;
        frameInfo.channels = -1;
        frameInfo.sampleRate = -1;
        int start = Log2.indexOf(data, SYNC_PATTERN);
        if (start == -1) {
            return;
        }
        // a full header is 40 bytes long
        if (data.length - start >= 40) {
            // Copies exactly 40 bytes, overwriting the previous header.
            System.arraycopy(data, start, this.buffer.bytes.array(), 0, 40);
            this.buffer.bytes.getShort(28);
            int counter = AudioRecvThread.frameCounter;
            frameInfo.dataLength = this.buffer.bytes.getInt(8);
            frameInfo.timestamp = this.buffer.bytes.getInt(16);
            frameInfo.sequence = this.buffer.bytes.getInt(20);
            frameInfo.channels = this.buffer.bytes.getShort(30);
            frameInfo.sampleRate = this.buffer.bytes.getShort(32);
            this.buffer.bytes.getShort(34);
            end = start + 40;
        }
        // dataOffset is start + 40 only when a full header was read; otherwise it stays -1.
        frameInfo.dataOffset = end;
    }

    @Override // app.util.DeviceCommands
    public void onPrepare(DataPacket dataPacket, ViewModelState viewModelState) {
        // Packets in any other camera mode pass through unchanged.
        if (viewModelState.mode == CameraModel.APPRO || viewModelState.mode == CameraModel.NIPCA) {
            // A zero at offset 28 of the last header returns early and leaves the packet
            // undecoded.
            if (this.buffer.bytes.getShort(28) == 0) {
                Log.e("CamPCMParser", "----------------The ADPCM decode type-----------------");
                return;
            }
            // The buffer is sized at twice the packet's position, and reused for later packets of
            // the same size.
            if (this.pcmBuffer == null || this.pcmBuffer.length != dataPacket.buffer.position() * 2) {
                Log.e("CamPCMParser", "----------------The other PCM decode type-----------------");
                this.pcmBuffer = new byte[dataPacket.buffer.position() * 2];
            }
            AdpcmDecoder.decode(dataPacket.buffer.position(), dataPacket.buffer.array(), this.pcmBuffer);
            byte[] decoded = this.pcmBuffer;
            dataPacket.buffer.clear();
            // The decoded bytes replace the packet's contents, so later stages see PCM.
            dataPacket.buffer.put(decoded);
        }
    }
}
