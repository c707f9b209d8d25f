package audio;

/**
 * What a camera audio parser reads from a frame header: payload length and offset in the block,
 * timestamp, sequence, channel count and sample rate. A parser sets -1 where the header gives none.
 */
public class AudioFrameInfo {
    public int dataLength;
    public int dataOffset;
    public int timestamp;
    public int sequence;
    public short channels;
    public int sampleRate;
}
