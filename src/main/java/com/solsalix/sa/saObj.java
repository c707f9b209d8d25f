/*
 * Wraps the native sa_2 binding, forwarding each call, and adds a readiness timeout for each
 * connection. sa_start_conn creates a checkRtspReady timer for the id before starting the native
 * connection. The timer is removed and cancelled when LOCAL_RTSP_READY arrives, when sa_close_conn
 * is called, or when it fires, in which case RTSP_READY_TIMEOUT is reported. sa_set_event_cb
 * registers this object with the native layer, so events pass through event_cb_function before
 * reaching the caller's callback.
 */
package com.solsalix.sa;

import java.util.Vector;

public class saObj implements event_cb, notifyCheckRtspReady {
    sa_2 m_sa = null;
    /**
     * Default for m_timeout, copied in the constructor, so changing it affects only objects built
     * afterwards.
     */
    public static int SA_CONNECTION_TIMEOUT = 30; //sec.
    private int m_timeout;
    /**
     * Pending timers. A connection started twice gets two entries, and each releaseCheck call
     * removes only the first match.
     */
    private Vector m_checkRtspReady = new Vector();
    private event_cb m_eventCB = null;

    public saObj() {
        m_sa = new sa_2();
        m_timeout = SA_CONNECTION_TIMEOUT;
    }

    private void releaseCheck(long saID) {
        checkRtspReady found = null;
        // The lock covers only the search and removal; the matching timer is cancelled after the
        // lock is released.
        synchronized (m_checkRtspReady) {
            for (int i = 0; i < m_checkRtspReady.size(); i++) {
                checkRtspReady checkRTSP = (checkRtspReady) m_checkRtspReady.elementAt(i);
                if (checkRTSP != null && checkRTSP.getSaID() == saID) {
                    found = checkRTSP;
                    m_checkRtspReady.remove(i);
                    break;
                }
            }
        }
        if (found != null)
            found.cancel();
    }

    @Override
    public void connectionTimeout(long saID) {
        // Called on the timer's thread. Cancelling a Timer from inside its own task is allowed and
        // ends the thread after this run.
        releaseCheck(saID);
        if (m_eventCB != null)
            m_eventCB.event_cb_function(saID, SA_EVENT.SA_EVENT_RTSP_READY_TIMEOUT.getValue(), null, null);
    }

    @Override
    public void event_cb_function(long saID, int event, Object userData, Object obj) {
        if (event == SA_EVENT.SA_EVENT_LOCAL_RTSP_READY.getValue())  //release checking connection timeout
            releaseCheck(saID);

        if (m_eventCB != null) {
            m_eventCB.event_cb_function(saID, event, userData, obj);
        }
    }

    public void setConnectionTimeout(int sec) {
        // Zero and negative values are ignored. A new value applies only to connections started
        // afterwards.
        if (sec > 0) {
            m_timeout = sec;
        }
    }

    public void sa_clear_cache() {
        m_sa.sa_clear_cache();
    }

    public int sa_close_conn(long id) {
        releaseCheck(id);
        return m_sa.sa_close_conn(id);
    }

    public long sa_create(String device_id) {
        return m_sa.sa_create(device_id);
    }

    public void sa_init(String path) {
        m_sa.sa_init(path);
    }

    public int sa_list_conn(long id) {
        return m_sa.sa_list_conn(id);
    }

    public int sa_recv_command(String data, long id) {
        return m_sa.sa_recv_command(data, id);
    }

    public int sa_set_event_cb(event_cb cb, Object userData) {
        m_eventCB = cb;
        // Registers this object, not cb, so events reach cb only through event_cb_function.
        // m_eventCB is set before registering so no early event finds it null.
        return m_sa.sa_set_event_cb(this, userData);
    }

    public void sa_set_role(int role) {
        m_sa.sa_set_role(role);
    }

    public int sa_set_stund_info(String host, int port) {
        return m_sa.sa_set_stund_info(host, port);
    }

    public void sa_shutdown() {
        // Cancels every pending timer so their threads end before the native shutdown.
        if (m_checkRtspReady.size() > 0) {
            for (int i = 0; i < m_checkRtspReady.size(); i++) {
                checkRtspReady checkRTSP = (checkRtspReady) m_checkRtspReady.elementAt(i);
                if (checkRTSP != null) {
                    checkRTSP.cancel();
                }
            }
            m_checkRtspReady.clear();
        }
        m_sa.sa_shutdown();
    }

    public int sa_start_conn(long id, int timeout) {
        // The readiness wait uses m_timeout seconds; the timeout argument goes only to the native
        // call.
        checkRtspReady checkRTSP = new checkRtspReady(id, this, m_timeout);
        m_checkRtspReady.add(checkRTSP);
        return m_sa.sa_start_conn(id, timeout);
    }

    public int sa_update_info(long id, String ice, String token) {
        return m_sa.sa_update_info(id, ice, token);
    }
}
