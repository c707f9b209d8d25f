/*
 * Request type codes: zero for none and one for a connection list.
 */
package com.solsalix.sa;

public enum SA_REQ_T {
    SA_REQ_TYPE_NONE(0x00),
    SA_REQ_TYPE_CONN_LIST(0x01);

    private final int value;

    SA_REQ_T(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
