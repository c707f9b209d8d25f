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

    // The tunnel state handler and the gen 1 player read the session under these names: the
    // address as ip, the tunnel as worker, a mode's port as portFor/mediaInfo and the default
    // port as streamPort.
    public String getIp() {
        return address;
    }

    public void setIp(String ip) {
        address = ip;
    }

    public TunnelWorker getWorker() {
        return tunnel;
    }

    public void setWorker(TunnelWorker worker) {
        tunnel = worker;
    }

    public final int portFor(int opt) {
        return getStat(opt);
    }

    public final int mediaInfo(int opt) {
        return getStat(opt);
    }

    public final int streamPort() {
        return getDefaultStat();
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
