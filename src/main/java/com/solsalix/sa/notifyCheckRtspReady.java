/*
 * Callback invoked with a connection id when that connection's readiness wait times out.
 */
package com.solsalix.sa;

public interface notifyCheckRtspReady {
    void connectionTimeout(long saID);
}
