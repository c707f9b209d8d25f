/*
 * Runs device discovery and request/reply exchange over the broadcast protocol, keeping its state
 * in shared public fields. startDiscovery collects local IPv4 addresses, starts a BroadcastSender
 * that polls lastMessage, and starts an ActivityHandle receiver with this manager as its listener.
 * handleEvent sorts incoming replies by type. Type "1" announcements fill the device table or the
 * pending list, and in secure mode a signed "2" request is queued. Type "2" answers settle pending
 * devices. Any other reply that matches the outstanding request code within the timeout is
 * forwarded to the Handler. sendToDevice builds and signs a request, stores it through
 * rememberMessage for the sender to broadcast, and starts a StopTunnelThread.
 */
package app.discovery;

import channel.ChannelCallback;

import network.ActivityHandle;

import app.tunnel2.StopTunnelThread;

import app.util.ActionKindArrays;

import resolver.ViewModelResolver;

import app.text.StringUtils;

import app.util.Base64Utils;
import app.net.protocol.Base642;

import app.util.collections.AppContext;

import android.os.Handler;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DiscoveryManager implements EventListener {
    public static DiscoveryManager instance;
    /**
     * Together with lastSendTime, sets the window after a send in which a matching reply is still
     * forwarded to the handler.
     */
    public long timeoutMillis;
    public long lastSendTime;
    public int retryCount;
    public String localId;
    /**
     * The outgoing message in "<length>,<body>" form that BroadcastSender picks up; the sender
     * empties it after one pass.
     */
    public String lastMessage;
    /**
     * Type code of the outstanding request, with "S" stored as "66"; it is emptied once a matching
     * reply arrives.
     */
    public String lastCode;
    /**
     * When set, requestStart only marks the manager started and does not launch the threads.
     */
    public boolean startPending;
    public boolean started;
    public boolean secureMode;
    public BroadcastSender sender;
    public ActivityHandle receiver;
    public ChannelCallback deviceTable;
    /**
     * Devices accepted through a type "2" answer; membership is checked by MAC, ignoring case.
     */
    public ArrayList knownDevices;
    /**
     * Devices announced but not yet answered, awaiting a type "2" reply.
     */
    public ArrayList pendingDevices;
    public ArrayList sentMessages;
    public ArrayList sources;
    public StopTunnelThread pollThread;
    public Handler handler;

    /**
     * True only when the reply's M parameter equals the local controller device's MAC; it is false
     * when either value is null.
     */
    public static boolean isLocalMessage(DcpMessage message) {
        String msgId = (String) message.params.get("M");
        DcpDevice localDevice = DcpController.getInstance(null).device;
        return msgId != null && localDevice != null && msgId.equals(localDevice.mac);
    }

    /**
     * Builds the sender and the receiver and wires them to this manager before starting them, so
     * both threads see their fields set.
     */
    public final void startDiscovery() {
        String id = this.localId;
        BroadcastSender newSender = new BroadcastSender();
        newSender.localAddresses = null;
        newSender.manager = null;
        newSender.running = false;
        newSender.cycle = 1;
        newSender.deviceId = id;
        new Vector<>();
        Vector addresses = new Vector<>();
        newSender.localAddresses = addresses;
        // Collect the local IPv4 addresses, loopback excluded unless the dcp.address setting is given
        try {
            addresses.clear();
            Iterator iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (iterator.hasNext()) {
                for (InetAddress address : Collections.list(((NetworkInterface) iterator.next()).getInetAddresses())) {
                    String hostAddress = address.getHostAddress();
                    // Four dot-separated tokens select IPv4 text forms; an IPv6 form such as
                    // "fe80::1" yields one token and is skipped.
                    if (new StringTokenizer(hostAddress, ".").countTokens() == 4
                            && (!address.getHostAddress().equals("127.0.0.1") || System.getProperty("dcp.address") != null)) {
                        addresses.add(address);
                    }
                }
            }
        } catch (Exception e) {
            // If enumeration fails partway, the addresses collected so far are kept and discovery
            // still starts.
            e.printStackTrace();
            e.getMessage();
        }
        this.sender = newSender;
        newSender.manager = this;
        String receiverId = this.localId;
        ActivityHandle newReceiver = new ActivityHandle();
        newReceiver.listeners = null;
        newReceiver.socket = null;
        newReceiver.running = false;
        newReceiver.deviceId = receiverId;
        Vector listeners = new Vector<>();
        newReceiver.listeners = listeners;
        this.receiver = newReceiver;
        // Registers this manager in the receiver's listener list.
        listeners.add(this);
        this.sender.start();
        this.receiver.start();
    }

    /**
     * Linear search of knownDevices by MAC, ignoring case.
     */
    public final boolean containsDevice(DcpDevice sdm) {
        int i = 0;
        while (i < this.knownDevices.size()) {
            if (((DcpDevice) this.knownDevices.get(i)).mac.equalsIgnoreCase(sdm.mac)) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Compares a reply's type with lastCode. An "S" reply is compared as "66", matching how
     * rememberMessage stores "S".
     */
    public final boolean matchesCurrentCode(DcpMessage msg) {
        String reply = msg.type;
        if ("S".equalsIgnoreCase(reply)) {
            reply = "66";
        }
        return reply.equals(this.lastCode);
    }

    /**
     * Replies addressed to the broadcast MAC are ignored. Otherwise the branch taken depends on
     * the reply type. Early returns end handling once a device has been placed in the table, the
     * pending list or the known list.
     */
    public final void handleEvent(DeviceEvent event) {
        if (event.getSource() != null) {
            DcpMessage reply = (DcpMessage) event.getSource();
            if (!reply.getParam("M").toUpperCase().equals("FF:FF:FF:FF:FF:FF")) {
                String type = reply.type;
                ArrayList pending = this.pendingDevices;
                ChannelCallback table = this.deviceTable;
                if (type.equals("1")) {
                    this.sources.add(reply.raw);
                    if (!TextUtils.isEmpty(((String) reply.params.get("M")).trim())) {
                        DcpDevice device = ViewModelResolver.toDevice(reply);
                        // Announcements carrying this one model value are recorded in sources but
                        // never listed.
                        if (!reply.getParam("D").equals("DSM-350")) {
                            new ArrayList<>();
                            // A MAC already present in the device table ends handling, so repeated
                            // announcements add nothing.
                            if (table != null) {
                                ArrayList devices = new ArrayList<>();
                                for (Object o : table.entries.values()) {
                                    devices.add(o);
                                }
                                for (int i = 0; i < devices.size(); i++) {
                                    if (((DcpDevice) devices.get(i)).mac.equalsIgnoreCase(device.mac)) {
                                        return;
                                    }
                                }
                            }
                            if (device.registered) {
                                String deviceId = reply.getParam("M");
                                DcpDevice copy = ViewModelResolver.toDevice(reply);
                                table.entries.put(deviceId, copy);
                            } else {
                                // Unregistered devices wait in pending until a type "2" answer
                                // names their MAC.
                                pending.add(device);
                                if (this.secureMode) {
                                    String unsignedMessage = "2;M=" + device.mac + ";D=" + device.model;
                                    String password = device.password;
                                    // The signature is the checksum of "2;M=<mac>;D=<model>" plus
                                    // the password, or the empty string when none is set. A
                                    // 40-character signed body becomes "40,2;M=…".
                                    String signedMessage = StringUtils.concat(unsignedMessage, ";X=", ViewModelResolver.checksum(unsignedMessage + (password != null ? password : "")));
                                    rememberMessage(signedMessage.length() + "," + signedMessage);
                                    this.sentMessages.add(this.lastMessage);
                                } else {
                                    table.putDevice(device.mac, device);
                                }
                            }
                        }
                    }
                } else if (type.equals("2")) {
                    this.sources.add(reply.raw);
                    String deviceIdKey = reply.getParam("M");
                    DcpDevice entry = null;
                    // Looks up the pending device with the reply's MAC, ignoring case.
                    for (int i = 0; i < pending.size(); i++) {
                        if (((DcpDevice) pending.get(i)).mac.equalsIgnoreCase(deviceIdKey)) {
                            entry = (DcpDevice) pending.get(i);
                            break;
                        }
                    }
                    if (entry != null) {
                        ArrayList known = this.knownDevices;
                        // For devices not reporting version "2.0", the answer carries a Base64
                        // password in P. Without P the entry stays pending.
                        if (!"2.0".equals(entry.version)) {
                            String dp = reply.getParam("P");
                            String encodedKey = reply.getParam("U");
                            String devicePhone = reply.getParam("Y");
                            if (dp != null) {
                                byte[] decoded = Base64Utils.decode(dp);
                                String result = entry.password = new String(decoded);
                                entry.code = "";
                                entry.phone = devicePhone;
                                // Only an all-digit 8-character prefix of U becomes the code; the
                                // whole U value is stored.
                                if (encodedKey != null && encodedKey.length() >= 8) {
                                    String subStr = encodedKey.substring(0, 8);
                                    if (subStr.matches("^\\d+$")) {
                                        entry.code = subStr;
                                        AppContext.storeCode(encodedKey);
                                    }
                                }
                                // An empty decoded password authorizes the device at once and adds
                                // it to knownDevices.
                                if ("".equals(result)) {
                                    table.putDevice(deviceIdKey, entry);
                                    pending.remove(entry);
                                    entry.authorized = true;
                                    if (!containsDevice(entry)) {
                                        known.add(entry);
                                    }
                                    return;
                                }
                                // With a password set, the device moves to the table. It is marked
                                // unauthorized only if it is not already known; a known device
                                // keeps its flag.
                                table.putDevice(deviceIdKey, entry);
                                pending.remove(entry);
                                if (!containsDevice(entry)) {
                                    entry.authorized = false;
                                    return;
                                }
                            }
                            return;
                        }
                        // Version "2.0" answers use R; "1" accepts the device. Here the first 8
                        // characters of U become the code without a digit check.
                        if (reply.getParam("R").equalsIgnoreCase("1")) {
                            entry.password = "";
                            String encodedKey = reply.getParam("U");
                            String devicePhone = reply.getParam("Y");
                            if (encodedKey != null && encodedKey.length() >= 8) {
                                table.putDevice(deviceIdKey, entry);
                                pending.remove(entry);
                                entry.code = encodedKey.substring(0, 8);
                                AppContext.storeCode(encodedKey);
                                entry.authorized = true;
                                if (devicePhone != null && !devicePhone.equals("")) {
                                    entry.phone = devicePhone;
                                }
                                if (!containsDevice(entry)) {
                                    known.add(entry);
                                }
                                return;
                            }
                            table.putDevice(deviceIdKey, entry);
                            pending.remove(entry);
                            entry.code = "";
                            entry.authorized = true;
                            entry.phone = devicePhone;
                            if (!containsDevice(entry)) {
                                known.add(entry);
                            }
                            return;
                        }
                        // Any R other than "1" moves the device to the table, unauthorized unless
                        // it is already known.
                        table.putDevice(deviceIdKey, entry);
                        pending.remove(entry);
                        if (!containsDevice(entry)) {
                            entry.authorized = false;
                        }
                        return;
                    }
                    // A type "2" with no pending match is taken as the answer to our own request.
                    // lastCode is cleared even when the reply arrives after the timeout, but the
                    // poll thread and handler are only signalled inside it.
                    if (isLocalMessage(reply) && matchesCurrentCode(reply)) {
                        this.lastCode = "";
                        if (System.currentTimeMillis() - this.lastSendTime <= this.timeoutMillis) {
                            if (this.pollThread != null) {
                                this.pollThread.interrupt();
                            }
                            if (this.handler != null) {
                                this.handler.sendMessage(this.handler.obtainMessage(Integer.parseInt("2"), reply));
                            }
                        }
                    }
                } else if (type.equals("4")) {
                    if (isLocalMessage(reply) && matchesCurrentCode(reply)) {
                        String link = reply.getParam("L");
                        // L must be non-empty and contain the value Base642.encodeString(null)
                        // returns. Unlike the other branches, the handler is notified even after
                        // the timeout.
                        if (!TextUtils.isEmpty(link) && link.contains(Base642.encodeString(null))) {
                            this.lastCode = "";
                            if (System.currentTimeMillis() - this.lastSendTime <= this.timeoutMillis && this.pollThread != null) {
                                this.pollThread.interrupt();
                            }
                            if (this.handler != null) {
                                this.handler.sendMessage(this.handler.obtainMessage(4, reply));
                            }
                        }
                    }
                } else if (type.equals("8")) {
                    if (isLocalMessage(reply) && matchesCurrentCode(reply)) {
                        String result = reply.getParam("R");
                        // The result is read from R, falling back to C; only "1" counts as
                        // success.
                        if (result == null) {
                            result = reply.getParam("C");
                        }
                        if ("1".equals(result)) {
                            this.lastCode = "";
                            if (System.currentTimeMillis() - this.lastSendTime <= this.timeoutMillis) {
                                if (this.pollThread != null) {
                                    this.pollThread.interrupt();
                                }
                                if (this.handler != null) {
                                    this.handler.sendMessage(this.handler.obtainMessage(8, reply));
                                }
                            }
                        }
                    }
                } else {
                    if (isLocalMessage(reply) && matchesCurrentCode(reply)) {
                        this.lastCode = "";
                        if (System.currentTimeMillis() - this.lastSendTime <= this.timeoutMillis) {
                            if (this.pollThread != null) {
                                this.pollThread.interrupt();
                            }
                            if (this.handler == null) {
                                return;
                            }
                            Handler replyHandler = this.handler;
                            // "S" replies are delivered with code 66. Other types are parsed as
                            // integers, so a type that is neither numeric nor "S" would throw
                            // NumberFormatException here.
                            if ("S".equalsIgnoreCase(type)) {
                                replyHandler.sendMessage(replyHandler.obtainMessage(66, reply));
                                return;
                            }
                            replyHandler.sendMessage(replyHandler.obtainMessage(Integer.parseInt(type), reply));
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the request type from the length-prefixed message: "23,5;M=…" splits on ";" to "23,5",
     * then on "," to "5". "S" is stored as "66".
     */
    public final void rememberMessage(String message) {
        String type = message.split(";")[0].split(",")[1];
        this.lastCode = type;
        if ("S".equalsIgnoreCase(type)) {
            this.lastCode = "66";
        }
        this.lastMessage = message;
    }

    /**
     * Builds "<code>;M=<mac>;D=<model>", adds params, encodes selected fields, appends ";X=" with
     * the checksum of the body plus the password, and adds a length prefix. It then hands the
     * result to rememberMessage and a new StopTunnelThread.
     */
    public final void sendToDevice(DcpDevice device, String sentCode, String params) {
        this.lastSendTime = System.currentTimeMillis();
        String message = ActionKindArrays.joinBuilder(sentCode, ";M=").append(device.mac).append(";D=").append(device.model).toString();
        String tunnelName = "";
        if ("".equals(params)) {
            tunnelName = message;
        } else {
            // Splitting on ";" lets each field be encoded separately. For example "P=abc" becomes
            // "P=" followed by Base642.encodeString("abc"); trailing empty fields are dropped by
            // split.
            String[] piece = (message + ";" + params).split(";");
            // Encode the values of these fields before signing
            for (int u = 0; u < piece.length; u++) {
                String tmp;
                if (piece[u].startsWith("P=")) {
                    tmp = piece[u];
                    piece[u] = "P=" + Base642.encodeString(tmp.substring(2, tmp.length()));
                }
                if (piece[u].startsWith("7=")) {
                    tmp = piece[u];
                    piece[u] = "7=" + Base642.encodeString(tmp.substring(2, tmp.length()));
                }
                if (piece[u].startsWith("8=")) {
                    tmp = piece[u];
                    piece[u] = "8=" + Base642.encodeString(tmp.substring(2, tmp.length()));
                }
                if (piece[u].startsWith("11=")) {
                    tmp = piece[u];
                    piece[u] = "11=" + Base642.encodeString(tmp.substring(3, tmp.length()));
                }
                if (piece[u].startsWith("18=")) {
                    tmp = piece[u];
                    piece[u] = "18=" + Base642.encodeString(tmp.substring(3, tmp.length()));
                }
            }
            // Rejoins the fields with ";" in their original order, so the checksum covers the
            // encoded text.
            for (int i = 0; i < piece.length; i++) {
                if (i == 0) {
                    tunnelName = piece[i];
                } else {
                    tunnelName = ActionKindArrays.joinBuilder(tunnelName, ";").append(piece[i]).toString();
                }
            }
        }
        String str = tunnelName;
        message = StringUtils.concat(str, ";X=", ViewModelResolver.checksum(ActionKindArrays.builderOf(str).append(device.password).toString()));
        message = message.length() + "," + message;
        rememberMessage(message);
        // pollThread is replaced on each send; handleEvent interrupts whichever thread is current
        // when a matching reply arrives.
        this.pollThread = new StopTunnelThread(this, 14, message);
        this.pollThread.start();
    }

    /**
     * Discovery threads start at most once. A pending start only sets started, which also blocks
     * later calls from launching them.
     */
    public final void requestStart() {
        if (this.startPending) {
            this.started = true;
        } else if (!this.started) {
            this.started = true;
            startDiscovery();
        }
    }
}
