/*
 * Checks whether a device answers on its local host (connectMode 0) or its remote host (any other
 * mode). It runs a chain of checks, each switched on by a bit of device.flags. A check either
 * fetches info.cgi and compares the returned MAC with device.macAddress, probes a port, or calls
 * sharePort on a Login URL, and the first one that fails abandons the chain. Success updates the
 * worker state and notifies the listener only while the task's index still equals
 * worker.stopCount. Failure is reported only when retry is also set.
 */
package app.tunnel2;

import app.device.Device;

public final class TunnelConnectCheck extends TunnelTask {
    /**
     * 0 selects the local checks, and every other value falls to the default branch and checks the
     * remote host.
     */
    public final int connectMode;
    /**
     * Only when this is true does a failed or request-only run notify the listener. It is false
     * unless set before run.
     */
    public boolean retry;
    public final TunnelWorker tunnel;

    public TunnelConnectCheck(TunnelWorker tunnel, Device device, int index, int connectMode) {
        super(device, index);
        this.connectMode = connectMode;
        this.tunnel = tunnel;
    }

    @Override
    public void run() {
        Device device;
        int index;
        TunnelWorker worker;
        String url = null;
        // Both branches have the same shape. Local uses getLocalHost with slot 0 (http) and slot 1
        // (https) of getInfoPorts and loginPorts, verifyPorts[0] and requestPorts 0/1. Remote uses
        // getRemoteHost with slots 2 and 3, verifyPorts[1] and requestPorts 2/3.
        switch (this.connectMode) {
            case 0:
                device = this.device;
                index = this.index;
                worker = this.tunnel;
                // every failed check leaves this block and ends in the failure notification below
                localCheck:
                {
                    // Bit 1 checks the MAC over http. A null or empty reply fails, and the
                    // comparison ignores case because both sides are upper-cased, so "ab12"
                    // matches "AB12". A non-numeric info port makes Integer.parseInt throw
                    // NumberFormatException, which nothing here catches.
                    if ((device.flags & 1) > 0) {
                        url = TunnelWorker.fetchMacAddress(String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[0]))}));
                        if (url == null || "".equals(url) || !url.toUpperCase().equals(device.macAddress.toUpperCase())) {
                            break localCheck;
                        }
                    }
                    // Bit 2 repeats the MAC check over https on info slot 1.
                    if ((device.flags & 2) > 0) {
                        url = TunnelWorker.fetchMacAddress(String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[1]))}));
                        if (url == null || "".equals(url) || !url.toUpperCase().equals(device.macAddress.toUpperCase())) {
                            break localCheck;
                        }
                    }
                    // Bit 8 probes fixed port 5160 and bit 4 probes fixed port 5150 on the local
                    // host. Bit 8 is tested first, so its failure skips the 5150 probe.
                    if ((device.flags & 8) > 0 && !TunnelWorker.probeDevice(5160, worker.device.getLocalHost())) {
                        break localCheck;
                    }
                    if ((device.flags & 4) > 0 && !TunnelWorker.probeDevice(5150, worker.device.getLocalHost())) {
                        break localCheck;
                    }
                    // Bits 16 and 32 fail the chain when sharePort returns false for the http or
                    // https Login URL.
                    if ((device.flags & 16) > 0 && !TunnelWorker.sharePort(String.format("http://%s:%d/dws/api/Login", new Object[]{worker.device.getLocalHost(), Integer.valueOf(device.loginPorts[0])}))) {
                        break localCheck;
                    }
                    if ((device.flags & 32) > 0 && !TunnelWorker.sharePort(String.format("https://%s:%d/dws/api/Login", new Object[]{worker.device.getLocalHost(), Integer.valueOf(device.loginPorts[1])}))) {
                        break localCheck;
                    }
                    // Bit 256 is another MAC check, but its port comes from the int array
                    // verifyPorts, so no parsing is involved.
                    if ((device.flags & 256) > 0) {
                        url = TunnelWorker.fetchMacAddress(String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(worker.device.verifyPorts[0])}));
                        if (url == null || "".equals(url) || !url.toUpperCase().equals(device.macAddress.toUpperCase())) {
                            break localCheck;
                        }
                    }
                    // Bits 64 and 128 only send a request and check no reply. Bit 64 wins if both
                    // are set, and either one skips every later check (512 to 4096). The block
                    // then ends normally, so control reaches the retry check below and no success
                    // is reported.
                    if ((device.flags & 64) > 0) {
                        String urlString = String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(worker.device.requestPorts[0])});
                        TunnelWorker.sendRequest(urlString);
                    } else if ((device.flags & 128) > 0) {
                        String infoUrl = String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(worker.device.requestPorts[1])});
                        TunnelWorker.sendRequest(infoUrl);
                    } else {
                        // Inside this branch, options bit 2 chooses https over http for bits 512,
                        // 1024 and 2048. For example, options 2 with flags 512 fetches the MAC
                        // over https on info slot 1, and options 0 uses http on slot 0.
                        if ((device.flags & 512) > 0) {
                            if ((device.options & 2) > 0) {
                                url = String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[1]))});
                            } else {
                                url = String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[0]))});
                            }
                            String macAddress = TunnelWorker.fetchMacAddress(url);
                            if (macAddress == null || "".equals(macAddress) || !macAddress.toUpperCase().equals(device.macAddress.toUpperCase())) {
                                break localCheck;
                            }
                        }
                        // Bit 1024 checks over http in every case, and with options bit 2 it also
                        // requires the https reply to match.
                        if ((device.flags & 1024) > 0) {
                            String macAddress2 = TunnelWorker.fetchMacAddress(String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[0]))}));
                            if (macAddress2 == null || "".equals(macAddress2) || !macAddress2.toUpperCase().equals(device.macAddress.toUpperCase())) {
                                break localCheck;
                            }
                            if ((device.options & 2) > 0) {
                                String secureMacAddress = TunnelWorker.fetchMacAddress(String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[1]))}));
                                if (secureMacAddress == null || "".equals(secureMacAddress) || !secureMacAddress.toUpperCase().equals(device.macAddress.toUpperCase())) {
                                    break localCheck;
                                }
                            }
                        }
                        // Bit 2048 fails the chain when sharePort is false for the Login URL on
                        // slot 1 (https, when options bit 2 is set) or slot 0 (http, otherwise).
                        if ((device.flags & 2048) > 0 && !TunnelWorker.sharePort((device.options & 2) > 0 ? String.format("https://%s:%d/dws/api/Login", new Object[]{worker.device.getLocalHost(), Integer.valueOf(device.loginPorts[1])}) : String.format("http://%s:%d/dws/api/Login", new Object[]{worker.device.getLocalHost(), Integer.valueOf(device.loginPorts[0])}))) {
                            break localCheck;
                        }
                        // With bit 4096 clear, reaching here means every enabled check passed. For
                        // example, flags 1|8 succeed when the http MAC matches and the 5160 probe
                        // succeeds. State 4 is what a remote success sets, so a local success does
                        // not overwrite it. The method returns even for a stale index, which
                        // therefore reports nothing.
                        if ((device.flags & 4096) <= 0) {
                            if (index == worker.stopCount && worker.getState() != 4) {
                                worker.setState(3);
                                worker.notifyListener(device, 3, TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, 1);
                            }
                            return;
                        }
                        // Bit 4096 sends a request to requestPorts slot 1 or 0, chosen by options
                        // bit 2. Like bits 64 and 128, it then leaves the block and reaches the
                        // retry check.
                        String requestUrl = (device.options & 2) > 0 ? String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(worker.device.requestPorts[1])}) : String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getLocalHost(), Integer.valueOf(worker.device.requestPorts[0])});
                        TunnelWorker.sendRequest(requestUrl);
                    }
                }
                // A task whose index no longer equals stopCount stays silent. Otherwise the worker
                // goes to state 1 and the listener gets 1 with LOCAL and 3 as the last argument.
                if (this.retry && index == worker.stopCount) {
                    worker.setState(1);
                    worker.notifyListener(device, 1, TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, 3);
                }
                return;
            default:
                device = this.device;
                index = this.index;
                worker = this.tunnel;
                // every failed check leaves this block and ends in the failure notification below
                remoteCheck:
                {
                    // Same chain as the local branch, against the remote host with info and login
                    // slots 2 (http) and 3 (https).
                    if ((device.flags & 1) > 0) {
                        url = TunnelWorker.fetchMacAddress(String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[2]))}));
                        if (url == null || "".equals(url) || !url.toUpperCase().equals(device.macAddress.toUpperCase())) {
                            break remoteCheck;
                        }
                    }
                    if ((device.flags & 2) > 0) {
                        url = TunnelWorker.fetchMacAddress(String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[3]))}));
                        if (url == null || "".equals(url) || !url.toUpperCase().equals(device.macAddress.toUpperCase())) {
                            break remoteCheck;
                        }
                    }
                    // Remote probes use the device's remotePort5160 and remotePort5150 fields
                    // instead of the fixed ports used locally.
                    if ((device.flags & 8) > 0 && !TunnelWorker.probeDevice(worker.device.remotePort5160, worker.device.getRemoteHost())) {
                        break remoteCheck;
                    }
                    if ((device.flags & 4) > 0 && !TunnelWorker.probeDevice(worker.device.remotePort5150, worker.device.getRemoteHost())) {
                        break remoteCheck;
                    }
                    if ((device.flags & 16) > 0 && !TunnelWorker.sharePort(String.format("http://%s:%d/dws/api/Login", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(device.loginPorts[2])}))) {
                        break remoteCheck;
                    }
                    if ((device.flags & 32) > 0 && !TunnelWorker.sharePort(String.format("https://%s:%d/dws/api/Login", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(device.loginPorts[3])}))) {
                        break remoteCheck;
                    }
                    // Remote uses verifyPorts[1], where the local check used slot 0.
                    if ((device.flags & 256) > 0) {
                        url = TunnelWorker.fetchMacAddress(String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(worker.device.verifyPorts[1])}));
                        if (url == null || "".equals(url) || !url.toUpperCase().equals(device.macAddress.toUpperCase())) {
                            break remoteCheck;
                        }
                    }
                    if ((device.flags & 64) > 0) {
                        String remoteUrl = String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(worker.device.requestPorts[2])});
                        TunnelWorker.sendRequest(remoteUrl);
                    } else if ((device.flags & 128) > 0) {
                        String remoteUrl2 = String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(worker.device.requestPorts[3])});
                        TunnelWorker.sendRequest(remoteUrl2);
                    } else {
                        // Options bit 2 again chooses https (slot 3) over http (slot 2) for bits
                        // 512, 1024 and 2048.
                        if ((device.flags & 512) > 0) {
                            if ((device.options & 2) > 0) {
                                url = String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[3]))});
                            } else {
                                url = String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[2]))});
                            }
                            String macAddress3 = TunnelWorker.fetchMacAddress(url);
                            if (macAddress3 == null || "".equals(macAddress3) || !macAddress3.toUpperCase().equals(device.macAddress.toUpperCase())) {
                                break remoteCheck;
                            }
                        }
                        if ((device.flags & 1024) > 0) {
                            String macAddress4 = TunnelWorker.fetchMacAddress(String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[2]))}));
                            if (macAddress4 == null || "".equals(macAddress4) || !macAddress4.toUpperCase().equals(device.macAddress.toUpperCase())) {
                                break remoteCheck;
                            }
                            if ((device.options & 2) > 0) {
                                String secureMacAddress = TunnelWorker.fetchMacAddress(String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(Integer.parseInt(worker.device.getInfoPorts()[3]))}));
                                if (secureMacAddress == null || "".equals(secureMacAddress) || !secureMacAddress.toUpperCase().equals(device.macAddress.toUpperCase())) {
                                    break remoteCheck;
                                }
                            }
                        }
                        if ((device.flags & 2048) > 0 && !TunnelWorker.sharePort((device.options & 2) > 0 ? String.format("https://%s:%d/dws/api/Login", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(device.loginPorts[3])}) : String.format("http://%s:%d/dws/api/Login", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(device.loginPorts[2])}))) {
                            break remoteCheck;
                        }
                        if ((device.flags & 4096) <= 0) {
                            // Mirrors the local success, but guards against state 3, which a local
                            // success sets, and sets state 4. The listener receives the same 3 and
                            // 1 arguments as for a local success, with REMOTE as the type.
                            if (index == worker.stopCount && worker.getState() != 3) {
                                worker.setState(4);
                                worker.notifyListener(device, 3, TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, 1);
                            }
                            return;
                        }
                        // Bit 4096 on the remote side sends to requestPorts slot 3 or 2 and then
                        // falls through to the retry check.
                        String requestUrl = (device.options & 2) > 0 ? String.format("https://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(worker.device.requestPorts[3])}) : String.format("http://%s:%d/common/info.cgi", new Object[]{worker.device.getRemoteHost(), Integer.valueOf(worker.device.requestPorts[2])});
                        TunnelWorker.sendRequest(requestUrl);
                    }
                }
                // Remote failure report: state 1, listener gets 1, REMOTE and 3, again only with
                // retry set and a current index.
                if (this.retry && index == worker.stopCount) {
                    worker.setState(1);
                    worker.notifyListener(device, 1, TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, 3);
                }
                return;
        }
    }
}
