package com.solsalix.rtsp;

/**
 * Player event codes returned by getValue. Values 0x01 to 0x0e are contiguous: init, then setup
 * and play outcomes for downstream and upstream, then decode and encode failures, and finish.
 * First video frame and stream timeout sit at 0x62 and 0x63, and codec events at 0xC8 and 0xC9.
 * Code that compares events by number must therefore not assume one dense range.
 */
public enum RTSP_LIB_EVENT {
    RTSP_EVENT_INIT(0x01),
    RTSP_EVENT_DOWNSTREAM_SETUP_OK(0x02),
    RTSP_EVENT_DOWNSTREAM_SETUP_FAIL(0x03),
    RTSP_EVENT_DOWNSTREAM_PLAY_OK(0x04),
    RTSP_EVENT_DOWNSTREAM_PLAY_FAIL(0x05),
    RTSP_EVENT_UPSTREAM_SETUP_OK(0x06),
    RTSP_EVENT_UPSTREAM_SETUP_FAIL(0x07),
    RTSP_EVENT_UPSTREAM_PLAY_OK(0x08),
    RTSP_EVENT_UPSTREAM_PLAY_FAIL(0x09),
    RTSP_EVENT_VIDEO_DECODE_FAIL(0x0a),
    RTSP_EVENT_AUDIO_DECODE_FAIL(0x0b),
    RTSP_EVENT_AUDIO_ENCODE_FAIL(0x0c),
    RTSP_EVENT_EXCEED_MAX_FAIL(0x0d),
    RTSP_EVENT_FINISH(0x0e),

    RTSP_EVENT_FIRST_VIDEO_FRAME(0x62),
    RTSP_EVENT_STREAM_TIMEOUT(0x63),

    RTSP_EVENT_MEDIA_CODEC_FAIL(0xC8),
    RTSP_EVENT_MEDIA_CODEC_READY_TO_PLAY(0xC9);

    private final int value;

    RTSP_LIB_EVENT(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
