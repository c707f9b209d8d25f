package com.solsalix.rtsp;

/**
 * Callback interface that receives one audio buffer along with its format fields and a timestamp.
 */
public interface GetAudio {
    void get_audio_function(int id, byte[] data, int length, int channel, int sampleRate, int bps, long timestamp);
}
