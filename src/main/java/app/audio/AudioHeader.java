package app.audio;

/**
 * The header of the last audio frame AudioSendThread read: -1 in each field until a frame is
 * parsed.
 */
public class AudioHeader {
    public int streamId;
    public int channel;
    public int timestamp;
    public int sequence;
    public int payloadSize;
    public int flags;
}
