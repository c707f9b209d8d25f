package reflect.model;

/**
 * The audio format of the live stream, shared by its players: RtspStreamManager stores it from the
 * first audio frame of a session, and the playback and two-way capture threads build their
 * AudioTrack and AudioRecord with it.
 */
public final class AudioConfig {
    public static int sampleRate;
    public static int channelCount;
    public static int audioType;

    private AudioConfig() {
    }
}
