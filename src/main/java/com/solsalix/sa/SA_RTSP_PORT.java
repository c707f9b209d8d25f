/*
 * Mutable holder that carries a single port number.
 */
package com.solsalix.sa;

public class SA_RTSP_PORT {
    public int port;

    public SA_RTSP_PORT(int port) {
        this.port = port;
    }
}
