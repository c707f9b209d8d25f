/*
 * Manages a relay tunnel to one device. connectRelay asks a server over HTTP for relay parameters,
 * then tries connection modes in an order picked from results saved in SharedPreferences. Each
 * attempt goes through tryConnectMode, which stores a SessionInfo in device.sessions and calls
 * RelayController. The state field is read and written through the synchronized getState and
 * setState, and every setState also runs interruptThreads. The ordinal that ActionKindArrays gives
 * for the state decides which threads are interrupted and how a service type maps to a port:
 * straight from device fields, or through the relay session's PortAllocator.
 */
package app.tunnel2;

import app.action.ActionType;
import app.device.PortRegistry;
import app.errors.MaxUsersException;
import app.errors.NetAccessException;
import app.errors.RelayConnectException;
import app.errors.RelayFullException;
import app.errors.RelayNotReadyException;
import app.http.ConnectionHelper;
import app.util.ActionKindArrays;
import app.device.Device;
import app.net.protocol.Base642;
import app.net.protocol.ConnectionMode;
import app.net.protocol.Log2;
import app.net.protocol.SessionInfo;
import app.net.session.ConnectionWorker;
import app.net.session.TypeTable;
import app.ports.PortAllocator;
import app.relay.RelayController;
import app.tunnel.TunnelStateHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.auth.g;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Objects;

public final class TunnelWorker {

    private static final String TAG = "TunnelWorker";

    /**
     * Static, so it is shared by every instance. It is keyed by device number and holds the mode
     * whose attempt last returned 0 while state was neither 3 nor 4; connectRelay reads it back
     * only for its log line.
     */
    public static final HashMap<Integer, ConnectionMode> connectModes = new HashMap<Integer, ConnectionMode>();
    /**
     * Keep-alive thread whose active flag stopTunnel clears; that flag also decides whether a
     * relay stop is reported.
     */
    public KeepAliveThread service;
    public TunnelStateHandler listener;
    public RelayController relayController;
    public Device device;
    /**
     * Counts calls to stopTunnel, including calls made while device is null.
     */
    public int stopCount;
    /**
     * Counts only while device caps bit 16 is set; isHttpTunnelActive resets it to false
     * otherwise.
     */
    public boolean httpTunnelActive;
    public TunnelConnectCheck workerThread;
    /**
     * Only interrupted in ordinal 2; monitorThread is interrupted in ordinals 2 and 3.
     */
    public TunnelConnectCheck pollThread;
    public TunnelConnectTask monitorThread;
    public MultiTunnelThread httpThread;
    public MultiTunnelThread legacyThread;
    public Context context;
    /**
     * Values 1 to 4 are used directly in this class; outside tryConnectMode it is accessed under
     * the instance lock.
     */
    public int state;
    /** The connect mode TunnelSetupTask starts the worker in. */
    public int connectMode;

    /**
     * Returns 0 for ordinals 0 and 1 and for any ordinal above 4. Ordinal 2 uses getPrimaryPort
     * and ordinal 3 uses getSecondaryPort, so serviceType 4 in ordinal 2 gives 5150. Ordinal 4
     * first registers the primary port with session 0's PortAllocator, then returns the local port
     * mapped to it.
     */
    public final int getRelayPort(int serviceType) {
        int currentState = getState();
        int ordinal = ActionKindArrays.ordinal(currentState);
        int port = 0;
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal == 2) {
                port = getPrimaryPort(serviceType);
            } else if (ordinal == 3) {
                port = getSecondaryPort(serviceType);
            } else if (ordinal == 4) {
                int primaryPort = getPrimaryPort(serviceType);
                // In ordinal 4, sessions[0] must be filled, or reading username throws
                // NullPointerException.
                SessionInfo sessionInfo = device.sessions[0];
                String sessionId = sessionInfo.username;
                RelayController controller = relayController;
                PortAllocator allocator = ((PortRegistry) controller.portRegistry).lookup(sessionId);
                Objects.toString(allocator);
                if (allocator != null) {
                    // The primary port is allocated before getLocalPort is asked for it; with no
                    // allocator for the session, the port stays 0.
                    allocator.allocate(true, primaryPort, serviceType);
                }
                PortAllocator mappedAllocator = ((PortRegistry) controller.portRegistry).lookup(sessionInfo.username);
                if (mappedAllocator != null) {
                    port = mappedAllocator.getLocalPort(primaryPort);
                }
            }
            ActionType.describe(currentState);
        }
        return port;
    }

    /**
     * The same lookup as getRelayPort, but for the relay session at sessionIndex; getRelayPort
     * behaves like this method with index 0.
     */
    public final int getRelayPortForMode(int serviceType, int sessionIndex) {
        int currentState = getState();
        int ordinal = ActionKindArrays.ordinal(currentState);
        int port = 0;
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal == 2) {
                port = getPrimaryPort(serviceType);
            } else if (ordinal == 3) {
                port = getSecondaryPort(serviceType);
            } else if (ordinal == 4) {
                int primaryPort = getPrimaryPort(serviceType);
                SessionInfo sessionInfo = device.sessions[sessionIndex];
                String sessionId = sessionInfo.username;
                RelayController controller = relayController;
                PortAllocator allocator = ((PortRegistry) controller.portRegistry).lookup(sessionId);
                Objects.toString(allocator);
                if (allocator != null) {
                    allocator.allocate(true, primaryPort, serviceType);
                }
                PortAllocator mappedAllocator = ((PortRegistry) controller.portRegistry).lookup(sessionInfo.username);
                if (mappedAllocator != null) {
                    port = mappedAllocator.getLocalPort(primaryPort);
                }
            }
            ActionType.describe(currentState);
        }
        return port;
    }

    /**
     * Maps a single-bit service type to a device port. Types 1 and 2 parse port strings, 4 and 8
     * are fixed, and 16 to 256 read port arrays. Types 512/1024, 2048 and 4096 take the second
     * entry when caps bit 2 is set and the first otherwise; for example, 2048 with caps 2 gives
     * servicePorts[1]. Any other value, including combined bits such as 3, gives 0.
     */
    public final int getPrimaryPort(int serviceType) {
        if (serviceType == 1) {
            // Integer.parseInt throws NumberFormatException if the stored port text is not a
            // number.
            return Integer.parseInt(device.portValues()[0]);
        }
        if (serviceType == 2) {
            return Integer.parseInt(device.portValues()[1]);
        }
        if (serviceType == 4) {
            return 5150;
        }
        if (serviceType == 8) {
            return 5160;
        }
        if (serviceType == 16) {
            return device.servicePorts[0];
        }
        if (serviceType == 32) {
            return device.servicePorts[1];
        }
        if (serviceType == 64) {
            return device.auxPorts[0];
        }
        if (serviceType == 128) {
            return device.auxPorts[1];
        }
        if (serviceType == 256) {
            return device.extraPorts[0];
        }
        // 512 and 1024 share one port pair; caps bit 2 selects the second value of that pair.
        if (serviceType == 512 || serviceType == 1024) {
            if ((device.caps & 2) > 0) {
                return Integer.parseInt(device.portValues()[1]);
            }
            return Integer.parseInt(device.portValues()[0]);
        } else if (serviceType == 2048) {
            if ((device.caps & 2) > 0) {
                return device.servicePorts[1];
            }
            return device.servicePorts[0];
        } else if (serviceType != 4096) {
            return 0;
        } else {
            if ((device.caps & 2) > 0) {
                return device.auxPorts[1];
            }
            return device.auxPorts[0];
        }
    }

    /**
     * Mirrors getPrimaryPort with the next pair of entries, so serviceType 1 parses
     * portValues()[2]; 4 and 8 use remotePort1 and remotePort2 instead of fixed numbers.
     */
    public final int getSecondaryPort(int serviceType) {
        if (serviceType == 1) {
            return Integer.parseInt(device.portValues()[2]);
        }
        if (serviceType == 2) {
            return Integer.parseInt(device.portValues()[3]);
        }
        if (serviceType == 4) {
            return device.remotePort1;
        }
        if (serviceType == 8) {
            return device.remotePort2;
        }
        if (serviceType == 16) {
            return device.servicePorts[2];
        }
        if (serviceType == 32) {
            return device.servicePorts[3];
        }
        if (serviceType == 64) {
            return device.auxPorts[2];
        }
        if (serviceType == 128) {
            return device.auxPorts[3];
        }
        if (serviceType == 256) {
            return device.extraPorts[1];
        }
        if (serviceType == 512 || serviceType == 1024) {
            if ((device.caps & 2) > 0) {
                return Integer.parseInt(device.portValues()[3]);
            }
            return Integer.parseInt(device.portValues()[2]);
        } else if (serviceType == 2048) {
            if ((device.caps & 2) > 0) {
                return device.servicePorts[3];
            }
            return device.servicePorts[2];
        } else if (serviceType != 4096) {
            return 0;
        } else {
            if ((device.caps & 2) > 0) {
                return device.auxPorts[3];
            }
            return device.auxPorts[2];
        }
    }

    // TunnelStateHandler asks for a service type's port, a relay session's port and whether the
    // relay runs one session per port under these names.
    public final int portFor(int serviceType) {
        return getRelayPort(serviceType);
    }

    public final int portAt(int serviceType, int sessionIndex) {
        return getRelayPortForMode(serviceType, sessionIndex);
    }

    public final boolean isMultiPort() {
        // The relay counts as one session per port exactly when the HTTP tunnel is active.
        return isHttpTunnelActive();
    }

    public final boolean isHttpTunnelActive() {
        // Both the flag and caps bit 16 are needed. With caps 16 and the flag set, the result is
        // true; with caps 0, the flag is also cleared, so it stays false until something sets it
        // again.
        if (httpTunnelActive && (device.caps & 16) > 0) {
            return true;
        }
        httpTunnelActive = false;
        return false;
    }

    /**
     * States 3 and 4 only move to state 1 and report a local or remote stop. Any other state moves
     * to 1, starts a StopTunnelThread, releases the relay sessions, and reports a relay stop once
     * per active keep-alive thread.
     */
    public final void stopTunnel(boolean notify) {
        stopCount++;
        if (device == null) {
            return;
        }
        Log2.log("stopTunnel: mydlinkno: " + device.deviceNo);
        if (getState() == 3 || getState() == 4) {
            if (getState() == 3) {
                // setState also runs interruptThreads for the new state.
                setState(1);
                if (notify) {
                    notifyListener(device, 4, TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, 1);
                }
            } else if (getState() == 4) {
                setState(1);
                if (notify) {
                    notifyListener(device, 4, TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, 1);
                }
            }
        } else {
            // The state is set to 1 before the sessions are released, so port lookups made during
            // the release see ordinal handling for state 1.
            setState(1);
            Device stoppingDevice = device;
            synchronized (this) {
                // The thread gets the device captured just above, and it is started while holding
                // the instance lock, which also guards setState and notifyListener.
                new StopTunnelThread(this, 0, stoppingDevice).start();
            }
            SessionInfo[] sessions = device.sessions;
            SessionInfo primarySession = sessions[0];
            SessionInfo secondarySession = sessions[1];
            // The secondary session is released only for an active HTTP tunnel; this check may
            // clear httpTunnelActive as a side effect.
            if (isHttpTunnelActive() && secondarySession != null) {
                relayController.releaseSession(secondarySession.username);
                relayController.resetRelay();
                // Each released session's timeout is reset to 0 after the relay reset.
                secondarySession.timeout = 0;
            }
            if (primarySession != null) {
                relayController.releaseSession(primarySession.username);
                relayController.resetRelay();
                primarySession.timeout = 0;
            }
            KeepAliveThread keepAliveThread = service;
            // without a keep-alive thread the stop is always reported
            boolean wasActive;
            if (keepAliveThread != null) {
                // Clearing active means a second stopTunnel finds active false and sends no second
                // relay report.
                wasActive = keepAliveThread.active;
                if (wasActive) {
                    service.active = false;
                }
            } else {
                wasActive = true;
            }
            if (notify && wasActive) {
                notifyListener(device, 4, TunnelConnType.TUNNEL_CONN_TYPE_RELAY, 1);
            }
        }
    }

    /**
     * Ordinal 2 interrupts the poll and monitor threads, and ordinal 3 only the monitor thread. In
     * both, the HTTP and legacy tunnel threads are also interrupted when the HTTP tunnel is
     * active. Other ordinals interrupt nothing. A null pollThread or monitorThread throws here,
     * and setState catches it.
     */
    public final void interruptThreads() {
        int ordinal = ActionKindArrays.ordinal(getState());
        if (ordinal == 2) {
            pollThread.interrupt();
            monitorThread.interrupt();
            if (isHttpTunnelActive()) {
                MultiTunnelThread multiTunnelThread = httpThread;
                if (multiTunnelThread != null) {
                    multiTunnelThread.interrupt();
                }
                MultiTunnelThread legacyTunnelThread = legacyThread;
                if (legacyTunnelThread != null) {
                    legacyTunnelThread.interrupt();
                }
            }
        } else if (ordinal == 3) {
            monitorThread.interrupt();
            if (isHttpTunnelActive()) {
                MultiTunnelThread multiTunnelThread = httpThread;
                if (multiTunnelThread != null) {
                    multiTunnelThread.interrupt();
                }
                MultiTunnelThread legacyTunnelThread = legacyThread;
                if (legacyTunnelThread != null) {
                    legacyTunnelThread.interrupt();
                }
            }
        }
    }

    /**
     * Returns -1 for null params, null device, fewer than 5 entries, or a state other than 2.
     * Otherwise it returns the relay result, where 0 is success. Params entries 2, 3 and 4 become
     * host, password and username (the session id), and entry 7 becomes the token only when there
     * are exactly 8 entries.
     */
    public final int tryConnectMode(ConnectionMode connectionMode, String[] params, Device targetDevice, int index) {
        int result;
        if (params == null || targetDevice == null) {
            return -1;
        }
        if (params.length < 5) {
            return -1;
        }
        long currentTimeMillis = System.currentTimeMillis();
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.secure = false;
        sessionInfo.timeout = 0;
        sessionInfo.path = null;
        sessionInfo.token = null;
        String relayHost = params[2];
        String password = params[3];
        String sessionId = params[4];
        String token = params.length == 8 ? params[7] : null;
        String firstParam = params[0];
        String secondParam = params[1];
        sessionInfo.host = relayHost;
        sessionInfo.password = password;
        sessionInfo.username = sessionId;
        sessionInfo.state = null;
        // Path and token are copied only for devices with caps bit 512.
        if ((targetDevice.caps & 512) != 0) {
            sessionInfo.path = targetDevice.path;
            sessionInfo.token = token;
        }
        // The session is stored on the device before the state check, so a call that returns -1
        // for the state still replaces sessions[index].
        targetDevice.sessions[index] = sessionInfo;
        if (getState() != 2) {
            return -1;
        }
        // Each branch logs its own label. An ordinal outside 2 to 4 yields 0, which the code below
        // treats as success.
        switch (connectionMode.ordinal()) {
            case 2:
                sessionInfo.secure = false;
                // With more than 5 entries, entries 5 and 6 give the two ports; otherwise 2047 and
                // 2048 are used.
                ConnectionHelper legacyHelper = params.length > 5 ? new ConnectionHelper(Integer.parseInt(params[5]), Integer.parseInt(params[6]), 2) : new ConnectionHelper(2047, 2048, 2);
                sessionInfo.state = legacyHelper;
                Log2.log("try legacy relay (2047/2048)");
                // Any session left under this id is released before opening, and released again if
                // openRelay or connect fails.
                relayController.releaseSession(sessionId);
                result = relayController.openRelay(relayHost, legacyHelper);
                if (result == 0) {
                    result = relayController.connect(sessionInfo, targetDevice.caps, targetDevice);
                    if (result != 0) {
                        relayController.releaseSession(sessionId);
                    }
                } else {
                    relayController.releaseSession(sessionId);
                }
                Log2.log("try legacy relay (2047/2048) ret = " + result);
                Log2.log("[timer]2047/2048 consume time is : " + (System.currentTimeMillis() - currentTimeMillis));
                break;
            case 3:
                Log2.log("try http tunnel");
                // The HTTP tunnel uses ports 80/80, is marked secure, and connects without an
                // openRelay step.
                ConnectionHelper httpHelper = new ConnectionHelper(80, 80, 2);
                sessionInfo.state = httpHelper;
                sessionInfo.secure = true;
                relayController.releaseSession(sessionId);
                result = relayController.connect(sessionInfo, targetDevice.caps, targetDevice);
                if (result != 0) {
                    relayController.releaseSession(sessionId);
                }
                Log2.log("http tunnel ret = " + result);
                Log2.log("[timer]httptunnel consume time is : " + (System.currentTimeMillis() - currentTimeMillis));
                break;
            case 4:
                Log2.log("try legacy relay (443/80)");
                sessionInfo.secure = false;
                // The last fallback uses ports 443/80 and follows the same open-then-connect order
                // as the 2047/2048 branch.
                ConnectionHelper fallbackHelper = new ConnectionHelper(443, 80, 2);
                sessionInfo.state = fallbackHelper;
                relayController.releaseSession(sessionId);
                result = relayController.openRelay(relayHost, fallbackHelper);
                if (result == 0) {
                    result = relayController.connect(sessionInfo, targetDevice.caps, targetDevice);
                    if (result != 0) {
                        relayController.releaseSession(sessionId);
                    }
                } else {
                    relayController.releaseSession(sessionId);
                }
                Log2.log("try legacy relay (443/80) ret = " + result);
                Log2.log("[timer]443/80 consume time is : " + (System.currentTimeMillis() - currentTimeMillis));
                break;
            default:
                result = 0;
                break;
        }
        // A successful mode is remembered per device number, except while state is 3 or 4.
        if (result == 0) {
            int deviceNo = targetDevice.deviceNo;
            if (connectModes != null) {
                int currentState = state;
                if (currentState != 3 && currentState != 4) {
                    connectModes.put(Integer.valueOf(deviceNo), connectionMode);
                }
            }
        }
        return result;
    }

    /**
     * Synchronized, so listener callbacks never run at the same time as setState; with no
     * listener, the event is dropped.
     */
    public final synchronized void notifyListener(Device targetDevice, int event, TunnelConnType tunnelConnType, int status) {
        if (listener != null) {
            listener.onStateChanged(targetDevice, event, tunnelConnType, status);
        }
    }

    /**
     * Every state change interrupts the threads that belong to the new state; exceptions from that
     * step are swallowed.
     */
    public final synchronized void setState(int newState) {
        this.state = newState;
        try {
            interruptThreads();
        } catch (Exception e) {
            // interrupt failures are ignored
        }
    }

    /**
     * Combines the two per-session markers saved by saveConnectionMode into LastConnection. If
     * both are non-empty and equal, that value is kept. If either is Legacy20472048Success, the
     * result is HttpTunnelFirst; else, if either is HttpTunnelSuccess, it is Legacy20472048First;
     * otherwise it is empty. For example, HttpTunnelSuccess and Legacy20472048First give
     * Legacy20472048First, and connectRelay then tries the HTTP tunnel first.
     */
    public static void saveLastConnection(TunnelWorker tunnelWorker) {
        String lastConnection = "";
        try {
            if (tunnelWorker.context != null) {
                SharedPreferences sharedPreferences = tunnelWorker.context.getSharedPreferences(TAG, 0);
                // These keys equal TAG plus index, the same keys that saveConnectionMode writes.
                String firstKey = "TunnelWorker" + 0;
                String secondKey = "TunnelWorker" + 1;
                String first = sharedPreferences.getString(firstKey, "");
                String second = sharedPreferences.getString(secondKey, "");
                if (!first.equals("") && !second.equals("")) {
                    if (first.equals(second)) {
                        lastConnection = first;
                    } else if (first.equals("Legacy20472048Success") || second.equals("Legacy20472048Success")) {
                        lastConnection = "HttpTunnelFirst";
                    } else if (first.equals("HttpTunnelSuccess") || second.equals("HttpTunnelSuccess")) {
                        lastConnection = "Legacy20472048First";
                    }
                }
                sharedPreferences.edit().putString("LastConnection", lastConnection).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the marker under TAG followed by the index, for example index 1 writes key
     * TunnelWorker1; commit writes synchronously.
     */
    public final void saveConnectionMode(int index, String mode) {
        try {
            if (context != null) {
                SharedPreferences.Editor edit = context.getSharedPreferences(TAG, 0).edit();
                StringBuilder key = new StringBuilder();
                key.append(TAG);
                key.append(index);
                edit.putString(key.toString(), mode).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both per-session markers but leaves LastConnection as it is; a null context ends in
     * the catch.
     */
    public static void clearTunnelPrefs(TunnelWorker tunnelWorker) {
        try {
            SharedPreferences.Editor edit = tunnelWorker.context.getSharedPreferences(TAG, 0).edit();
            String firstKey = TAG + 0;
            String secondKey = TAG + 1;
            edit.putString(firstKey, "").commit();
            edit.putString(secondKey, "").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets relay parameters from the server, tries the connection modes, then maps the session's
     * first device port to a local port. It returns that local port and also stores it on the
     * session state. Server replies starting with -1, -2, -3 or FAIL become exceptions. A missing
     * or unusable reply leaves params null, so every attempt returns -1 and a
     * RelayConnectException is thrown after them.
     */
    public static int connectRelay(TunnelWorker tunnelWorker, Device targetDevice, int index) throws RelayConnectException, MaxUsersException, RelayNotReadyException, NetAccessException, RelayFullException {
        String json;
        String[] params = null;
        int localPort = 0;
        if (targetDevice != null) {
            g decoder = new g(16);
            String query = Log2.buildQuery(targetDevice, "no=" + targetDevice.deviceNo + "&policy=" + 2 + "&caps=" + targetDevice.caps);
            String url = "http://" + targetDevice.serverHost + "/tssmw.php" + "?" + query;
            ConnectionHelper helper = new ConnectionHelper(1);
            HttpURLConnection httpURLConnection = helper.openConnection2(10000, 5000, url);
            try {
                // A failed fetch is logged and leaves json null, which leads to the
                // RelayConnectException after the attempts.
                json = helper.fetchString();
            } catch (Exception e) {
                Log.d("SignalingApiHelper", "queryDeviceInfo=" + e.getMessage());
                json = null;
            } finally {
                httpURLConnection.disconnect();
            }
            // Replies are classified by their leading text, so any reply that starts with -1
            // counts as the maximum-users case.
            String reply = json != null ? decoder.readReply(json) : null;
            if (reply != null && reply.length() != 0) {
                if (reply.startsWith("-1")) {
                    throw new MaxUsersException();
                } else if (reply.startsWith("-2")) {
                    throw new RelayFullException("-2");
                } else if (reply.startsWith("-3")) {
                    throw new RelayNotReadyException("-3");
                } else if (reply.startsWith("FAIL")) {
                    throw new RelayConnectException("parseRelayParam => fail");
                } else {
                    // Drops the first character and the last two, splits on commas, then trims one
                    // character from each end of every value. For example, the text ["a","b"];
                    // becomes the body "a","b" and then the values a and b.
                    String body = reply.substring(1, reply.length() - 2);
                    String[] split = body.split(",");
                    // strip the surrounding quotes of each value
                    for (int i = 0; i < split.length; i++) {
                        String value = split[i];
                        split[i] = value.substring(1, value.length() - 1);
                    }
                    params = split;
                }
            }
        }
        // Read only for the log line below; it does not change the order of attempts.
        ConnectionMode connectionMode = (targetDevice == null || connectModes == null) ? null : connectModes.get(Integer.valueOf(targetDevice.deviceNo));
        Log2.log("The last connect mode is -------------" + connectionMode + "-----------------");
        String lastConnection = "";
        try {
            if (tunnelWorker.context != null) {
                lastConnection = tunnelWorker.context.getSharedPreferences(TAG, 0).getString("LastConnection", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int result = -1;
        // After HttpTunnelSuccess or Legacy20472048First, the order is HTTP tunnel (only with caps
        // bit 16), then 2047/2048, then 443/80. Any other saved value, including empty, starts
        // with 2047/2048. Only the first attempt in each order writes its try and success markers.
        if (lastConnection.equals("HttpTunnelSuccess") || lastConnection.equals("Legacy20472048First")) {
            if ((targetDevice.caps & 16) != 0) {
                tunnelWorker.saveConnectionMode(index, "HttpTunnelFirst");
                result = tunnelWorker.tryConnectMode(ConnectionMode.HttpTunnel, params, targetDevice, index);
                if (result == 0) {
                    tunnelWorker.saveConnectionMode(index, "HttpTunnelSuccess");
                }
            }
            // A device without caps bit 16 leaves result at -1, so it goes straight to the
            // 2047/2048 attempt.
            if (result != 0) {
                result = tunnelWorker.tryConnectMode(ConnectionMode.Legacy20472048, params, targetDevice, index);
            }
            if (result != 0) {
                tunnelWorker.tryConnectMode(ConnectionMode.Legacy44380, params, targetDevice, index);
            }
        } else {
            tunnelWorker.saveConnectionMode(index, "Legacy20472048First");
            result = tunnelWorker.tryConnectMode(ConnectionMode.Legacy20472048, params, targetDevice, index);
            if (result == 0) {
                tunnelWorker.saveConnectionMode(index, "Legacy20472048Success");
            }
            if (result != 0 && (targetDevice.caps & 16) != 0) {
                result = tunnelWorker.tryConnectMode(ConnectionMode.HttpTunnel, params, targetDevice, index);
            }
            if (result != 0) {
                tunnelWorker.tryConnectMode(ConnectionMode.Legacy44380, params, targetDevice, index);
            }
        }
        // Checked only after the attempts; each of them already returned -1 for null params.
        if (params == null) {
            throw new RelayConnectException("parseRelayParam => fail");
        }
        synchronized (params) {
            try {
                // Blocks for up to one second, or less if another thread notifies on the array,
                // before the relay lookups below.
                params.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        RelayController controller = tunnelWorker.relayController;
        String sessionId = params[4];
        String[] ports = targetDevice.portValues();
        ConnectionWorker worker = ((TypeTable) controller.typeTable).lookup(sessionId);
        PortAllocator allocator = ((PortRegistry) controller.portRegistry).lookup(sessionId);
        Objects.toString(worker);
        Objects.toString(allocator);
        int remotePort;
        // Only a connection worker of type 1 gets a local port; every other case leaves the remote
        // port at -1 and the local port at 0.
        if (worker != null && allocator != null) {
            String firstPort = ports[0];
            if (worker.type == 1) {
                allocator.allocate(true, Integer.parseInt(firstPort), 1);
                localPort = allocator.getLocalPort(Integer.parseInt(ports[0]));
                remotePort = worker.port;
            } else {
                remotePort = -1;
            }
        } else {
            remotePort = -1;
        }
        String[] portPair = String.format("%d,%s", Integer.valueOf(remotePort), localPort != 0 ? String.valueOf(localPort) : String.valueOf(-1)).split(",");
        if (Integer.valueOf(portPair[1]).intValue() < 0) {
            throw new NetAccessException("127.0.0.1:" + portPair[1]);
        }
        // tryConnectMode set this session's state to a ConnectionHelper; the local port text is
        // kept on it in obj.
        ConnectionHelper sessionState = targetDevice.sessions[index].state;
        String portText = portPair[1];
        sessionState.obj = portText;
        return Integer.parseInt(portText);
    }

    /**
     * Takes the 17 characters that start one character after the key and removes the colons. For
     * example, macaddr=00:11:22:33:44:55 gives 001122334455. If neither key is found, the index is
     * -1, so text from position 7 is used, or StringIndexOutOfBoundsException is thrown when the
     * response is shorter than 24 characters.
     */
    public static String parseMacAddress(String response) {
        int indexOf = response.indexOf("macaddr");
        if (indexOf == -1) {
            indexOf = response.indexOf("Macaddr");
        }
        return response.substring(indexOf + 8, indexOf + 25).replaceAll(":", "");
    }

    /**
     * Synchronized, so it reads the value last written by setState under the same lock.
     */
    public final synchronized int getState() {
        return state;
    }

    /**
     * The response body is read and ignored; failures are only printed.
     */
    public static void sendRequest(String url) {
        ConnectionHelper helper = new ConnectionHelper(1);
        HttpURLConnection httpURLConnection = helper.openConnection2(3000, 3000, url);
        try {
            helper.fetchString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Returns true once the body is read without an exception, whatever the HTTP status code.
     */
    public static boolean sharePort(String url) {
        Log2.log("shareport: " + url);
        ConnectionHelper helper = new ConnectionHelper(1);
        HttpURLConnection httpURLConnection = helper.openConnection2(3000, 3000, url);
        try {
            Log2.log(helper.fetchString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Sends the session's username and password as bid and did. It returns the body only on HTTP
     * 200, and null when the session is missing, the status differs, or the request fails.
     */
    public static String fetchReleaseKey(TunnelWorker tunnelWorker, Device targetDevice, int index) {
        Log2.log("release key");
        SessionInfo sessionInfo = targetDevice.sessions[index];
        if (sessionInfo != null) {
            String query = Log2.buildQuery(targetDevice, "bid=" + sessionInfo.username + "&did=" + sessionInfo.password);
            String url = "http://" + targetDevice.serverHost + "/tssmc.php" + "?" + query;
            ConnectionHelper helper = new ConnectionHelper(1);
            HttpURLConnection httpURLConnection = helper.openConnection2(5000, 5000, url);
            try {
                String response = helper.fetchString();
                if (httpURLConnection.getResponseCode() == 200) {
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

    public static String fetchMacAddress(String url) {
        ConnectionHelper helper = new ConnectionHelper(1);
        HttpURLConnection httpURLConnection = helper.openConnection2(3000, 3000, url);
        // The authorization header is added only for plain http URLs with this path, and before
        // fetchString sends the request.
        if (url.contains("/common/info.cgi") && url.contains("http://")) {
            String credentials = Base642.encodeString(":");
            URLConnection connection = httpURLConnection;
            if (connection != null) {
                connection.addRequestProperty("Authorization", "Basic " + credentials);
            }
        }
        // Stays null if the fetch or parseMacAddress throws, so callers get null on any failure.
        String mac = null;
        try {
            String response = helper.fetchString();
            mac = parseMacAddress(response);
            Log.d(TAG, "MAC = " + mac);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return mac;
    }

    /**
     * Sends a raw GET over a socket with GBK encoding and 10-second connect and read timeouts. It
     * returns true only when a response line contains NUSP or NUPP. Because the request asks for
     * keep-alive, a server that keeps the connection open makes readLine wait until the read
     * timeout, and that exception ends the loop with the result still false.
     */
    public static boolean probeDevice(int port, String host) {
        Socket socket = new Socket();
        BufferedWriter bufferedWriter = null;
        BufferedReader bufferedReader = null;
        boolean found = false;
        try {
            socket.setSoTimeout(10000);
            socket.connect(new InetSocketAddress(host, port), 10000);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK"));
            bufferedWriter.write("GET /common/info.cgi HTTP/1.1\r\n");
            bufferedWriter.write("Host: " + host + ":" + port + "\r\n");
            bufferedWriter.write("UserAgent: IE8.0\r\n");
            bufferedWriter.write("Connection: Keep-Alive\r\n");
            bufferedWriter.write("\r\n");
            bufferedWriter.flush();
            bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.contains("NUSP") || readLine.contains("NUPP")) {
                    found = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return found;
    }
}
