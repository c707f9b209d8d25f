/*
 * Audio codec kinds, each paired with a fixed integer code returned by getValue, where zero means
 * unknown.
 */
package com.solsalix.rtsp;

public enum AUDIO_TYPE {
    AUDIO_TYPE_UNKNOWN(0),
    AUDIO_TYPE_PCM(0x01),
    AUDIO_TYPE_OPUS(0x02),
    AUDIO_TYPE_AAC(0x03),
    AUDIO_TYPE_PCMA(0x04),
    AUDIO_TYPE_PCMU(0x05);
    private final int value;

    AUDIO_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
