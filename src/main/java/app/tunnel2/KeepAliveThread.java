package app.tunnel2;

import app.net.protocol.Log2;
import app.net.protocol.SessionInfo;
import app.net.session.ConnectionWorker;
import app.net.session.TypeTable;

/**
 * Watches a relay tunnel once it is up: every 30 s it checks that each session's relay connection
 * still stands and stops the tunnel (reporting it) when one dropped. running is cleared by
 * TunnelConnectTask's teardown, active by TunnelWorker.stopTunnel; either ends the thread, as
 * does a newer attempt (index no longer stopCount).
 */
public final class KeepAliveThread extends Thread {
    public final TunnelWorker tunnel;
    public final int index;
    public volatile boolean running;
    public volatile boolean active = true;

    public KeepAliveThread(TunnelWorker tunnel, int index) {
        this.tunnel = tunnel;
        this.index = index;
    }

    @Override
    public void run() {
        while (running && active && index == tunnel.stopCount) {
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                return;
            }
            if (!running || !active || index != tunnel.stopCount) {
                return;
            }
            for (SessionInfo session : tunnel.device.sessions) {
                if (session == null) {
                    continue;
                }
                ConnectionWorker worker = ((TypeTable) tunnel.relayController.typeTable).lookup(session.username);
                if (worker == null || !worker.isConnected()) {
                    Log2.log("keep alive: relay session lost");
                    tunnel.stopTunnel(true);
                    return;
                }
            }
        }
    }
}
