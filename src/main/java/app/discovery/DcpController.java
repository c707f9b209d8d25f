/*
 * Holds the single shared controller that drives request and reply exchanges with one selected
 * DcpDevice. getInstance builds it on the first call that passes a Context. It creates the
 * DiscoveryManager and ChannelCallback singletons if they are absent, wires one Handler per kind
 * of reply and takes a Wi-Fi multicast lock. Each request method follows the same order: set the
 * manager's timeout and retry count, point manager.handler at the matching handler, queue the
 * command for the device, then call requestStart. Replies go to whichever handler was installed
 * last, so a new request redirects replies meant for an earlier one. startDiscovery and
 * cancelRequests manage the broadcast sweep and shut down the manager's sender and socket.
 */
package app.discovery;

import app.dispatch.DispatchHandler;
import app.liveview2.DeviceSetupController;
import app.liveview2.RestartServerListener;
import app.net.protocol.Base642;
import app.recording.DcpHandler;
import app.recording.LoaderHandler;

import channel.ChannelCallback;

import network.ActivityHandle;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;

public final class DcpController {
    /**
     * Set once by getInstance and never cleared here, so later calls return this object even when
     * they pass a null Context.
     */
    public static DcpController instance = null;
    private WifiManager.MulticastLock multicastLock;
    public DiscoveryManager state;
    /**
     * Raw list of DcpDevice entries. DiscoveryThread clears it at the start of each sweep, and
     * containsDevice compares its entries by MAC.
     */
    public ArrayList devices;
    /**
     * The device every request method addresses. It must be set before calling any of them or
     * updateDevice, because they all dereference it.
     */
    public DcpDevice device;
    public PasswordHandler passwordHandler;
    public DcpHandler discoveryHandler;
    public DiscoveryThread discoveryThread;
    public DiscoveryThread sweepThread;
    public DcpHandler queryHandler;
    public DispatchHandler settingsHandler;
    public ForceRestartHandler forceRestartHandler;
    public DcpHandler groupHandler;

    public static DcpController getInstance(Context context) {
        // With a null Context and no instance yet, nothing is built and null is returned.
        if (instance == null && context != null) {
            DcpController dcpController = new DcpController();
            dcpController.devices = new ArrayList<>();
            if (DiscoveryManager.instance == null) {
                DiscoveryManager newManager = new DiscoveryManager();
                // Default local id, replaced below by the upper-cased Wi-Fi MAC address when the
                // connection reports one.
                newManager.localId = "FF:EE:DD:CC:BB:AA";
                newManager.lastCode = "";
                newManager.lastMessage = "";
                newManager.startPending = false;
                newManager.started = false;
                newManager.secureMode = true;
                newManager.sender = null;
                newManager.receiver = null;
                newManager.deviceTable = null;
                newManager.pendingDevices = new ArrayList<>();
                newManager.sentMessages = new ArrayList<>();
                newManager.sources = new ArrayList<>();
                newManager.knownDevices = new ArrayList<>();
                // The channel table is created only once and then shared as the manager's
                // deviceTable, which each DiscoveryThread run clears.
                if (ChannelCallback.instance == null) {
                    ChannelCallback channelCallback = new ChannelCallback();
                    channelCallback.entries = null;
                    channelCallback.entries = new HashMap<>();
                    ChannelCallback.instance = channelCallback;
                }
                newManager.deviceTable = ChannelCallback.instance;
                DiscoveryManager.instance = newManager;
            }
            DiscoveryManager manager = DiscoveryManager.instance;
            dcpController.state = manager;
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            String macId = wm.getConnectionInfo().getMacAddress();
            if (macId != null) {
                manager.localId = macId.toUpperCase();
            }
            dcpController.passwordHandler = new PasswordHandler(dcpController);
            new LoaderHandler(8);
            DcpHandler firstHandler = new DcpHandler(dcpController, 3);
            dcpController.discoveryThread = new DiscoveryThread(dcpController, firstHandler, 0);
            dcpController.discoveryHandler = new DcpHandler(dcpController, 3);
            // This first sweepThread is only created here. startDiscovery stops it and starts a
            // replacement that shares discoveryHandler.
            dcpController.sweepThread = new DiscoveryThread(dcpController, dcpController.discoveryHandler, 0);
            new ReplyHandler(dcpController, 1);
            new ConnectHandler(dcpController);
            dcpController.queryHandler = new DcpHandler(dcpController, 2);
            dcpController.settingsHandler = new DispatchHandler(15);
            dcpController.forceRestartHandler = new ForceRestartHandler(dcpController);
            dcpController.groupHandler = new DcpHandler(dcpController, 4);
            new ReplyHandler(dcpController, 0);
            // instance is assigned before the multicast lock is taken, so a failure while taking
            // the lock is only logged and the controller stays in place.
            instance = dcpController;
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                if (wifiManager != null) {
                    // A multicast lock lets the Wi-Fi interface receive multicast and broadcast
                    // packets. It is acquired once here and not released in this class.
                    dcpController.multicastLock = wifiManager.createMulticastLock("dcpcontrollerlock");
                    dcpController.multicastLock.acquire();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Stores a session key and an id on controller.device. A non-empty key Y wins. Otherwise a
     * device whose version is not "2.0" falls back to its password as the key, and a "2.0" device
     * keeps its old key. The id is the first 8 characters of devId, trimmed, and is kept only if
     * it is all digits. For example, "  123456XY" gives "123456", while "1234 5678" gives "1234
     * 567", which fails the pattern and leaves the id unchanged. A null devId or one shorter than
     * 8 characters also changes nothing.
     */
    public static void updateDevice(DcpController controller, String devId, String sessionKey) {
        if (!TextUtils.isEmpty(sessionKey)) {
            controller.device.sessionKey = sessionKey;
        } else if (!"2.0".equals(controller.device.version)) {
            controller.device.sessionKey = controller.device.password;
        }
        if (devId != null && devId.length() >= 8) {
            String sub = devId.substring(0, 8).trim();
            if (sub.matches("^\\d+$")) {
                controller.device.deviceId = sub;
            }
        }
    }

    /**
     * Linear scan by MAC, ignoring case. Every stored device and the argument need a non-null mac,
     * since equalsIgnoreCase is called on the stored value.
     */
    public final boolean containsDevice(DcpDevice device) {
        for (int i = 0; i < this.devices.size(); i++) {
            if (((DcpDevice) this.devices.get(i)).mac.equalsIgnoreCase(device.mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the command 9 payload from two flags. Both true gives "L=1;N=1", both false gives
     * "L=0;N=0", only contrast gives "N=1" and only brightness gives "L=1". The four branches
     * cover every combination, so the message is never sent empty. The reply goes to
     * settingsHandler, which is retargeted to target first.
     */
    public final void sendSettings(boolean adjustBrightness, boolean adjustContrast, DcpHost target) {
        // A 90000 ms timeout with 60 retries, the same values every request method here uses.
        this.state.timeoutMillis = 90000;
        this.state.retryCount = 60;
        this.settingsHandler.setTarget(target);
        this.state.handler = this.settingsHandler;
        String message = "";
        if (adjustBrightness && adjustContrast) {
            message = "L=1;N=1";
        } else if (!adjustBrightness && !adjustContrast) {
            message = "L=0;N=0";
        } else if (!adjustBrightness && adjustContrast) {
            message = "N=1";
        } else if (adjustBrightness && !adjustContrast) {
            message = "L=1";
        }
        this.state.sendToDevice(this.device, String.valueOf(9), message);
        this.state.requestStart();
    }

    /**
     * Takes one of two paths depending on startPending. While a sweep holds startPending, only a
     * running request is interrupted and its handler dropped, leaving the shared sender and socket
     * open for the sweep. With no sweep pending, cancelling a running request also clears
     * lastMessage, stops the BroadcastSender and closes the receiver socket. If nothing is
     * started, nothing happens.
     */
    public final void cancelRequests() {
        DiscoveryManager manager = this.state;
        if (manager.startPending) {
            if (manager.started) {
                Thread requestThread = manager.pollThread;
                if (requestThread != null) {
                    requestThread.interrupt();
                }
                manager.handler = null;
                manager.started = false;
            }
        } else if (manager.started) {
            manager.started = false;
            Thread requestThread = manager.pollThread;
            if (requestThread != null) {
                requestThread.interrupt();
            }
            manager.handler = null;
            manager.lastMessage = "";
            BroadcastSender receiver = manager.sender;
            if (receiver != null) {
                receiver.running = false;
            }
            ActivityHandle socketHolder = manager.receiver;
            if (socketHolder != null) {
                DatagramSocket socket = socketHolder.socket;
                if (socket != null) {
                    socket.close();
                }
                socketHolder.running = false;
            }
        }
    }

    /**
     * Sends command 2 with the payload "G=<groupNumber>"; for example, group 3 sends "G=3". The
     * reply reaches the listener through groupHandler.
     */
    public final void requestGroup(int groupNumber, RestartServerListener listener) {
        this.state.timeoutMillis = 90000;
        this.state.retryCount = 60;
        this.groupHandler.setListener(listener);
        this.state.handler = this.groupHandler;
        this.state.sendToDevice(this.device, String.valueOf(2), "G=" + groupNumber);
        this.state.requestStart();
    }

    /**
     * Sends command 3 with an empty payload; the reply is routed to queryHandler and then to the
     * listener.
     */
    public final void queryState(DcpSearchListener listener) {
        this.state.timeoutMillis = 90000;
        this.state.retryCount = 60;
        this.queryHandler.setListener(listener);
        this.state.handler = this.queryHandler;
        this.state.sendToDevice(this.device, String.valueOf(3), "");
        this.state.requestStart();
    }

    /**
     * Picks the command by version and mode. A "2.0" device gets an "S" command whose "C=" value
     * is Base642-encoded text, and expected is left unchanged. Other devices get command 3 with
     * "0=0" when mode is 0, expecting 1 back, or "0=1" otherwise, expecting 0. ForceRestartHandler
     * resends until the reply's 0 parameter equals expected.
     */
    public final void forceRestart(RestartServerListener listener) {
        this.state.timeoutMillis = 90000;
        this.state.retryCount = 60;
        ForceRestartHandler forceRestartHandler = this.forceRestartHandler;
        forceRestartHandler.restartListener = listener;
        this.state.handler = forceRestartHandler;
        if ("2.0".equals(this.device.version)) {
            this.state.sendToDevice(this.device, "S", "C=" + Base642.encodeString("killall signalc"));
        } else if (this.device.mode == 0) {
            forceRestartHandler.expected = 1;
            this.state.sendToDevice(this.device, String.valueOf(3), "0=0");
        } else {
            forceRestartHandler.expected = 0;
            this.state.sendToDevice(this.device, String.valueOf(3), "0=1");
        }
        this.state.requestStart();
    }

    /**
     * Stops the current sweep thread and starts a new one whose rediscover flag sets
     * manager.secureMode to true when it runs. The broadcast request is remembered before the
     * thread starts, so it is queued even before the thread's own loop queues it. A timeoutMs at
     * or below 1500 falls back to the thread's 90000 ms default.
     */
    public final void startDiscovery(DeviceSetupController listener, int timeoutMs) {
        // stopped is set before the interrupt so the old thread skips its remaining notifications,
        // including the final success event.
        this.sweepThread.stopped = true;
        this.sweepThread.interrupt();
        DcpHandler handler = this.discoveryHandler;
        handler.setListener(listener);
        this.state.rememberMessage("27,1;M=FF:FF:FF:FF:FF:FF;D=ALL");
        DiscoveryThread thread = new DiscoveryThread(this, handler, timeoutMs);
        this.sweepThread = thread;
        thread.rediscover = true;
        thread.start();
    }
}
