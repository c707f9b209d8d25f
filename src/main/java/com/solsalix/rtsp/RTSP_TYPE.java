/*
 * Stream direction codes: 1 for downstream and 2 for upstream, with no zero value.
 */
package com.solsalix.rtsp;

public enum RTSP_TYPE {
    RTSP_TYPE_DOWNSTREAM(0x01),
    RTSP_TYPE_UPSTREAM(0x02);

    private final int value;

    RTSP_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
