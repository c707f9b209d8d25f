/*
 * Transport choices UDP, TCP and AUTO, paired with the integer codes 0, 1 and 2.
 */
package com.solsalix.rtsp;

public enum CONNECT_TYPE {
    UDP(0x00),
    TCP(0x01),
    AUTO(0x02);

    private final int value;

    CONNECT_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
