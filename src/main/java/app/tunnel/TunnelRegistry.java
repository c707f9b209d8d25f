package app.tunnel;

import app.tunnel2.TunnelWorker;

import android.content.Context;
import com.drarano.unify.ui.activity.SharedDeviceViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TunnelRegistry {
    public Context context;
    public HashMap tunnels;
    public HashMap<Integer, TunnelSession> sessionsByKey;
    /** The device view models told of tunnel state changes. */
    public ArrayList<SharedDeviceViewModel> listeners;
    /** Each tunnel worker's state handler. */
    public HashMap handlers;
    public ArrayList pending;

    // Stop every tunnel worker and clear the tunnel and session maps
    public final void clearAll() {
        synchronized (TunnelRegistry.class) {
            for (Map.Entry entry : (Set<Map.Entry>) tunnels.entrySet()) {
                TunnelWorker tunnelWorker = (TunnelWorker) entry.getValue();
                TunnelStateHandler tunnelStateHandler = (TunnelStateHandler) handlers.get(tunnelWorker);
                if (tunnelStateHandler != null) {
                    synchronized (tunnelWorker) {
                        tunnelWorker.listener = null;
                    }
                    handlers.remove(tunnelWorker);
                }
                tunnelWorker.stopTunnel(true);
            }
            tunnels.clear();
            sessionsByKey.clear();
        }
    }

    /** clearAll under the name SharedDeviceViewModel's teardown calls it by. */
    public final void release() {
        clearAll();
    }

    /** The sessions by device number, under the name the tunnel state handler reads them by. */
    public final HashMap<Integer, TunnelSession> getSessions() {
        return sessionsByKey;
    }

    public final TunnelWorker getTunnel(Integer num) {
        return (TunnelWorker) tunnels.get(num);
    }

    /**
     * Stops the tunnel of device num's session and drops it, leaving its session entry to the caller. The
     * session's own worker: the tunnels map may already hold the newer worker whose success replaces it.
     */
    public final void closeTunnel(Integer num) {
        TunnelSession session = sessionsByKey.get(num);
        TunnelWorker tunnelWorker = session == null ? null : session.tunnel;
        if (tunnelWorker != null) {
            tunnels.remove(num, tunnelWorker);
            TunnelStateHandler tunnelStateHandler = (TunnelStateHandler) handlers.remove(tunnelWorker);
            if (tunnelStateHandler != null) {
                synchronized (tunnelWorker) {
                    tunnelWorker.listener = null;
                }
            }
            tunnelWorker.stopTunnel(true);
        }
    }

    public final void removeTunnel(Integer num) {
        HashMap hashMap = tunnels;
        if (hashMap != null) {
            TunnelWorker tunnelWorker = (TunnelWorker) hashMap.remove(num);
            if (tunnelWorker != null) {
                HashMap listenerMap = this.handlers;
                TunnelStateHandler tunnelStateHandler = (TunnelStateHandler) listenerMap.get(tunnelWorker);
                if (tunnelStateHandler != null) {
                    synchronized (tunnelWorker) {
                        tunnelWorker.listener = null;
                    }
                    listenerMap.remove(tunnelWorker);
                }
                tunnelWorker.stopTunnel(true);
            }
        }
        HashMap hashMap2 = sessionsByKey;
        if (hashMap2 != null) {
            hashMap2.remove(num);
        }
    }
}
