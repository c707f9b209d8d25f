package app.tunnel;

import app.tunnel2.TunnelWorker;

public final class TunnelSession {
    public String address;
    public int port;
    public TunnelWorker tunnel;

    public final int getStat(int opt) {
        TunnelWorker tunnelWorker = this.tunnel;
        if (tunnelWorker != null) {
            if (tunnelWorker.isHttpTunnelActive()) {
                return this.tunnel.getRelayPortForMode(opt, 0);
            }
            return this.tunnel.getRelayPort(opt);
        }
        return 0;
    }

    public final int getDefaultStat() {
        TunnelWorker tunnelWorker = this.tunnel;
        if (tunnelWorker != null) {
            if (tunnelWorker.isHttpTunnelActive()) {
                return this.tunnel.getRelayPortForMode(1, 1);
            }
            return this.tunnel.getRelayPort(1);
        }
        return 0;
    }
}
