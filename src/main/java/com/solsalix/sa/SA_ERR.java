/*
 * Error codes returned by getValue, where zero means no error. General errors run from 0x00 to
 * 0x08. A second block starts at 0x32 (50): internal errors at 0x32 to 0x34, connection errors at
 * 0x35 to 0x3c, and RTSP errors at 0x3d and 0x3e. The numbering therefore skips from 8 to 50.
 */
package com.solsalix.sa;

public enum SA_ERR {
    SA_ERR_NO_ERROR(0x00),
    SA_ERR_INVALID_PARAM(0x01),
    SA_ERR_OVER_SIZE(0x02),
    SA_ERR_NOT_AVAIL(0x03),
    SA_ERR_NOT_INIT(0x04),
    SA_ERR_INIT_ERR(0x05),
    SA_ERR_RESOLVE_HOST(0x06),
    SA_ERR_NOT_FOUND(0x07),
    SA_ERR_DISCONNECTED(0x08),

    SA_ERR_INT_ERR(0x32),
    SA_ERR_INT_OVER_SIZE(0x33),
    SA_ERR_INT_MISS_PARAM(0x34),

    SA_ERR_CONN_INVALID_DATA(0x35),
    SA_ERR_CONN_UNKNOW_SRC(0x36),
    SA_ERR_CONN_UNKNOWN_MSG(0x37),
    SA_ERR_CONN_WRONG_STAT(0x38),
    SA_ERR_CONN_WAIT_DATA(0x39),
    SA_ERR_CONN_NOT_SUPPORTED(0x3a),
    SA_ERR_CONN_SEND_FAIL(0x3b),
    SA_ERR_CONN_DROP_DATA(0x3c),

    SA_ERR_RTSP_NON_OK(0x3d),
    SA_ERR_RTSP_NOT_SUPPORT(0x3e);

    private final int value;

    SA_ERR(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
