/*
 * Callback interface that receives a connection id, an event code and two opaque objects.
 */
package com.solsalix.sa;

public interface event_cb {
    void event_cb_function(long saID, int event, Object userData, Object obj);
}
