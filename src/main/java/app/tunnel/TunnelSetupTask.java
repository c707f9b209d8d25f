/*
 * For a device that has no tunnel registered yet, builds a TunnelWorker on a copy of the device
 * and registers a TunnelStateHandler for it in the registry's handlers map. When the device has a
 * number and an auth key, it asks the device's server over HTTP for port settings and fills the
 * copy's port fields, using defaults that keys in the reply override. It then starts the worker's
 * connect-check and connect threads, unless the worker's stopCount changed while this ran. It ends
 * by putting the worker into the registry's tunnels map under the device number. run blocks on the
 * HTTP request.
 */
package app.tunnel;

import app.http.ConnectionHelper;

import app.tunnel2.TunnelConnType;
import app.tunnel2.TunnelConnectCheck;
import app.tunnel2.TunnelConnectTask;
import app.tunnel2.TunnelWorker;

import app.net.session.TypeTable;

import android.util.Log;
import android.view.View;

import app.base.StringUtilKt;

import app.text.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;

import app.relay.RelayController;

import app.device.PortRegistry;

import app.device.Device;

import app.net.protocol.Log2;

public final class TunnelSetupTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object owner;
    public boolean httpTunnelActive;
    public int tunnelMode;

    public TunnelSetupTask(TunnelRegistry tunnelRegistry, Device device) {
        this.kind = 0;
        this.owner = tunnelRegistry;
        this.target = device;
        this.httpTunnelActive = true;
        this.tunnelMode = 0;
    }

    @Override
    public final void run() {

        // The target is checked once here and never reassigned, so sourceDevice below is never
        // null. A device number that already has a worker in the tunnels map makes the run do
        // nothing, so running a second task for that device starts no second tunnel while the
        // first stays registered.
        if (this.target == null || ((TunnelRegistry) this.owner).tunnels.get(((Device) this.target).deviceNo) != null) {
            return;
        }
        // Fields are copied into a fresh Device, so port values and the tunnel mode written below
        // land on the worker's copy and not on the caller's object. The state handler at 250 is
        // still given the original target.
        Device device = new Device();
        Device sourceDevice = (Device) this.target;
        if (sourceDevice != null) {
            device.name = sourceDevice.name;
            device.deviceNo = sourceDevice.deviceNo;
            device.authKey = sourceDevice.authKey;
            device.serverHost = sourceDevice.serverHost;
            device.localIp = sourceDevice.getLocalIp();
            device.externalIp = sourceDevice.getExternalIp();
            device.userName = sourceDevice.getUserName();
            device.password = sourceDevice.getPassword();
            device.macAddress = sourceDevice.getMac();   // the connect checks compare the camera's MAC
            final TunnelWorker tunnelWorker = new TunnelWorker();
            tunnelWorker.httpTunnelActive = false;
            Log2.log("TunnelWorker version: 1.6.0");
            final RelayController relayController = new RelayController();
            relayController.typeTable = null;
            relayController.portRegistry = null;
            relayController.queue = null;
            final TypeTable typeTable = new TypeTable();
            typeTable.types = null;
            // Synchronized wrappers make single list calls safe from more than one thread. The
            // threads started at the end of run reach these lists through the worker's
            // relayController.
            typeTable.types = Collections.synchronizedList(new ArrayList(10));
            relayController.typeTable = typeTable;
            final PortRegistry portRegistry = new PortRegistry();
            portRegistry.ports = null;
            portRegistry.ports = Collections.synchronizedList(new ArrayList(10));
            relayController.portRegistry = portRegistry;
            relayController.queue = Collections.synchronizedList(new ArrayList(10));
            tunnelWorker.relayController = relayController;
            tunnelWorker.listener = null;
            tunnelWorker.stopCount = 0;
            tunnelWorker.connectMode = 1;
            tunnelWorker.httpTunnelActive = this.httpTunnelActive;
            TunnelRegistry tunnelRegistry2 = (TunnelRegistry) this.owner;
            tunnelWorker.context = tunnelRegistry2.context;
            final TunnelStateHandler tunnelStateHandler = new TunnelStateHandler(tunnelRegistry2, (Device) this.target, tunnelWorker);
            // Registering the handler under the worker is what lets clearAll, closeTunnel and
            // removeTunnel in the registry find it, detach the worker's listener and remove the
            // handler.
            tunnelRegistry2.handlers.put(tunnelWorker, tunnelStateHandler);
            final int tunnelMode = this.tunnelMode;
            if (tunnelMode != 0) {
                device.tunnelMode = this.tunnelMode;
            }
            tunnelWorker.device = device;
            synchronized (tunnelWorker) {
                tunnelWorker.listener = tunnelStateHandler;
            }
            tunnelWorker.setState(1);
            final int stopCount = tunnelWorker.stopCount;
            Log2.log("TunnelWorker version: 1.6.0");
            Log2.log("createTunnel: " + tunnelWorker.device.deviceNo + " tunnelIndex: " + stopCount);
            final Device device3 = tunnelWorker.device;
            // With no device number, or a null or empty auth key, no request is made. The copy
            // keeps the port values it got from new Device, and control goes straight to the
            // listener update at 418.
            if (device3.deviceNo != 0 && device3.authKey != null && !device3.authKey.equals("")) {
                final com.google.android.gms.internal.auth.g infoDecoder = new com.google.android.gms.internal.auth.g(16);
                final String query = Log2.buildQuery(device3, "no=" + device3.deviceNo);
                final String url = StringUtils.concat(StringUtilKt.appendTwoStrings(new StringBuilder("http://"), device3.serverHost, "/tssmi.php"), "?", query);
                final ConnectionHelper connectionHelper = new ConnectionHelper(1);
                final HttpURLConnection openConnection2 = connectionHelper.openConnection2(10000, 5000, url);
                String reply = null;
                // A failed fetch is logged and leaves reply null, so none of the port defaults
                // below are applied. The finally block disconnects whether or not the fetch threw.
                try {
                    reply = connectionHelper.fetchString();
                }
                catch (Exception requestError) {
                    Log.d("SignalingApiHelper", "queryDeviceInfo=" + requestError.getMessage());
                }
                finally {
                    openConnection2.disconnect();
                }
                if (reply != null) {
                    infoDecoder.readReply(reply);
                    final String info = infoDecoder.readReply(reply);
                    // Each four-slot array is indexed the same way: slot 0 takes the
                    // lhttp-prefixed key, 1 takes lhttps, 2 takes uphttp and 3 takes uphttps.
                    // spcPorts has only two slots, for lhttp_spc and uphttp_spc.
                    final String[] portStrings = new String[4];
                    final int[] spPorts = new int[4];
                    Arrays.fill(spPorts, -1);
                    spPorts[0] = 8181;
                    spPorts[1] = 4433;
                    spPorts[2] = 8181;
                    spPorts[3] = 4433;
                    // spPorts, lvPorts and spcPorts are attached to the device before parsing.
                    // Writes through the local references inside the loop therefore reach the
                    // device directly, while portStrings is attached only after the loop at 414.
                    device3.spPorts = spPorts;
                    device3.playPort = 5160;
                    device3.viewPort = 5150;
                    final int[] lvPorts = {8185, 8186, 8185, 8186};
                    device3.lvPorts = lvPorts;
                    final int[] spcPorts = {8182, 8182};
                    device3.spcPorts = spcPorts;
                    // An empty info string skips parsing but still attaches portStrings with all
                    // four entries null and calls applyPorts. The default ports set above are
                    // kept.
                    if (info.length() > 0) {
                        // The reply is a list of key=value pairs joined by '&'
                        final StringTokenizer stringTokenizer = new StringTokenizer(info, "&");
                        // Each token is handled inside its own try block. A value that fails
                        // Integer.parseInt throws, is caught at 409, and skips only that pair. For
                        // example, "caps=12&upview=x&upplay=6000" gives caps 12, leaves viewPort
                        // at 5150 and sets playPort to 6000.
                        while (stringTokenizer.hasMoreTokens()) {
                            final String nextToken = stringTokenizer.nextToken();
                            // The split is at the first '=', so "k=a=b" gives key "k" and value
                            // "a=b". A token with no '=' is skipped. Keys not listed below change
                            // nothing.
                            final int index = nextToken.indexOf("=");
                            if (index != -1) {
                                try {
                                    final String key = nextToken.substring(0, index);
                                    final String value = nextToken.substring(index + 1);
                                    if ("mac".equals(key)) {
                                        value.equals("");
                                    }
                                    else if ("caps".equals(key)) {
                                        if (!value.equals("")) {
                                            device3.caps = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("intip".equals(key)) {
                                        value.equals("");
                                    }
                                    else if ("extip".equals(key)) {
                                        value.equals("");
                                    }
                                    else if ("lhttp".equals(key)) {
                                        if (!value.equals("")) {
                                            portStrings[0] = value;
                                            Integer.parseInt(value);
                                        }
                                    }
                                    else if ("lhttps".equals(key)) {
                                        if (!value.equals("")) {
                                            portStrings[1] = value;
                                        }
                                    }
                                    else if ("uphttp".equals(key)) {
                                        if (!value.equals("")) {
                                            portStrings[2] = value;
                                            Integer.parseInt(value);
                                        }
                                    }
                                    else if ("uphttps".equals(key)) {
                                        if (!value.equals("")) {
                                            portStrings[3] = value;
                                        }
                                    }
                                    else if ("upview".equals(key)) {
                                        if (!"".equals(value)) {
                                            device3.viewPort = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("upplay".equals(key)) {
                                        if (!"".equals(value)) {
                                            device3.playPort = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("lhttp_sp".equals(key)) {
                                        if (!"".equals(value)) {
                                            spPorts[0] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("lhttps_sp".equals(key)) {
                                        if (!"".equals(value)) {
                                            spPorts[1] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("uphttp_sp".equals(key)) {
                                        if (!"".equals(value)) {
                                            spPorts[2] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("uphttps_sp".equals(key)) {
                                        if (!"".equals(value)) {
                                            spPorts[3] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("lhttp_spc".equals(key)) {
                                        if (!value.equals("")) {
                                            spcPorts[0] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("uphttp_spc".equals(key)) {
                                        if (!"".equals(value)) {
                                            spcPorts[1] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("lhttp_lv".equals(key)) {
                                        if (!value.equals("")) {
                                            lvPorts[0] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("lhttps_lv".equals(key)) {
                                        if (!value.equals("")) {
                                            lvPorts[1] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("uphttp_lv".equals(key)) {
                                        if (!value.equals("")) {
                                            lvPorts[2] = Integer.parseInt(value);
                                        }
                                    }
                                    else if ("uphttps_lv".equals(key)) {
                                        if (!value.equals("")) {
                                            lvPorts[3] = Integer.parseInt(value);
                                        }
                                    }
                                    else {
                                        "rip".equals(key);
                                    }
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // Only the lhttp, lhttps, uphttp and uphttps keys fill portStrings. A slot
                    // whose key was absent or empty stays null when the array is attached and
                    // applyPorts runs.
                    device3.portStrings = portStrings;
                    device3.applyPorts();
                }
            }
            final Device device4 = tunnelWorker.device;
            // The listener is read under the worker's lock because the registry may have set it to
            // null during the blocking request. In that case updateMode is skipped.
            synchronized (tunnelWorker) {
                final TunnelStateHandler listener = tunnelWorker.listener;
                if (listener != null) {
                    listener.updateMode(device4);
                }
            }
            // A changed stopCount means cancellation: it is logged and no threads start. The
            // worker is still put into the tunnels map after this branch, cancelled or not.
            if (stopCount != tunnelWorker.stopCount) {
                Log2.log("user canneled. tunnelIndex: " + stopCount + " newIndex: " + tunnelWorker.stopCount);
            }
            else {
                // The worker moves to state 2 and its listener is notified with an unknown
                // connection type before any thread starts.
                tunnelWorker.setState(2);
                tunnelWorker.notifyListener(tunnelWorker.device, 2, TunnelConnType.TUNNEL_CONN_TYPE_UNKNOW, 1);
                // The two connect checks differ only in their last argument, 0 or 1. Both carry
                // the same stopCount snapshot as the connect task, and retry is turned off on
                // both.
                tunnelWorker.workerThread = new TunnelConnectCheck(tunnelWorker, tunnelWorker.device, stopCount, 0);
                tunnelWorker.workerThread.retry = (false);
                tunnelWorker.pollThread = new TunnelConnectCheck(tunnelWorker, tunnelWorker.device, stopCount, 1);
                tunnelWorker.pollThread.retry = (false);
                tunnelWorker.monitorThread = new TunnelConnectTask(tunnelWorker, tunnelWorker.device, stopCount);
                tunnelWorker.workerThread.start();
                // With the copy's tunnelMode equal to 4, the check created with argument 1 is
                // built but never started. The other check and the connect task start in every
                // mode.
                if (tunnelWorker.device.tunnelMode != 4) {
                    tunnelWorker.pollThread.start();
                }
                tunnelWorker.monitorThread.start();
            }
            ((TunnelRegistry) this.owner).tunnels.put(((Device) this.target).deviceNo, tunnelWorker);
        }
    }
}
