/*
 * Opens the relay tunnel for the worker's device and turns the outcome into a worker state and a
 * listener notification. With an HTTP tunnel active it runs two MultiTunnelThreads on one latch
 * and merges their error codes. Otherwise it calls connectRelay once. It then waits for the worker
 * and poll threads to end and, unless the current thread is interrupted, either tears the tunnel
 * down and reports failure or sets state 5, reports success and starts a KeepAliveThread.
 */
package app.tunnel2;

import app.net.protocol.SessionInfo;
import app.net.protocol.Log2;
import app.device.Device;
import app.errors.MaxUsersException;
import app.errors.RelayConnectException;
import app.errors.RelayFullException;
import app.errors.RelayNotReadyException;
import app.errors.NetAccessException;
import app.action.ActionType;

import java.util.concurrent.CountDownLatch;

public final class TunnelConnectTask extends TunnelTask {
    public final TunnelWorker tunnel;

    public TunnelConnectTask(TunnelWorker tunnel, Device device, int index) {
        super(device, index);
        this.tunnel = tunnel;
    }

    @Override
    public void run() {
        int errorCode;
        int port;
        boolean flag;
        int errorCode2;
        try {
            Log2.log("create relay tunnel for camera");
            if (this.tunnel.isHttpTunnelActive()) {
                TunnelWorker.clearTunnelPrefs(this.tunnel);
                Log2.log("create multi tunnel for camera");
                // Count 2, one per MultiTunnelThread. Each counts down on every Exception path, so
                // await returns once both have finished.
                CountDownLatch latch = new CountDownLatch(2);
                this.tunnel.httpThread = new MultiTunnelThread(this.tunnel, this.tunnel.device, 0, latch);
                this.tunnel.httpThread.start();
                try {
                    // Starts the second attempt about 1.5 s after the first. An interrupted sleep
                    // is only printed, and the second thread is still started.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.tunnel.legacyThread = new MultiTunnelThread(this.tunnel, this.tunnel.device, 1, latch);
                this.tunnel.legacyThread.start();
                // An InterruptedException from await falls to the final catch, giving code 3.
                latch.await();
                int errorCode1 = this.tunnel.httpThread.errorCode;
                int code = this.tunnel.legacyThread.errorCode;
                // the first tunnel's error wins unless it succeeded
                if (errorCode1 == 1 && code == 1) {
                    errorCode2 = 1;
                } else if (errorCode1 == 1) {
                    errorCode2 = code;
                } else {
                    errorCode2 = errorCode1;
                }
                // The multi path leaves port at -1 even on success. The check after the catches
                // keeps errorCode2 because isHttpTunnelActive is true.
                port = -1;
            } else {
                Log2.log("create single tunnel for camera");
                port = TunnelWorker.connectRelay(this.tunnel, this.device, 0);
                if (port != -1) {
                    errorCode2 = 1;
                } else {
                    Log2.log("single tunnel port -1");
                    errorCode2 = 3;
                }
            }
        } catch (NetAccessException e) {
            e.printStackTrace();
            Log2.log("NetAccessException");
            errorCode2 = 3;
            port = -1;
        } catch (MaxUsersException e4) {
            e4.printStackTrace();
            errorCode2 = 4;
            port = -1;
        } catch (RelayConnectException e6) {
            e6.printStackTrace();
            errorCode2 = 9;
            port = -1;
        } catch (RelayFullException e8) {
            e8.printStackTrace();
            errorCode2 = 5;
            port = -1;
        } catch (RelayNotReadyException e10) {
            e10.printStackTrace();
            errorCode2 = 7;
            port = -1;
        } catch (Exception e12) {
            errorCode2 = 3;
            port = -1;
        }
        // isHttpTunnelActive is queried again here. In single mode every catch leaves port at -1,
        // so a caught RelayFullException (errorCode2 5) is reported as 3.
        if (this.tunnel.isHttpTunnelActive() || port != -1) {
            errorCode = errorCode2;
        } else {
            Log2.log("single tunnel port -1");
            errorCode = 3;
        }
        String codeName;
        // The name only feeds the log line below, and codes outside 1 to 14 log as "null".
        switch (errorCode) {
            case 1:
                codeName = "TUNNEL_ERROR_CODE_NO_ERROR";
                break;
            case 2:
                codeName = "TUNNEL_ERROR_CODE_INTERNAL_ERROR";
                break;
            case 3:
                codeName = "TUNNEL_ERROR_CODE_CONNECT_TIMEOUT";
                break;
            case 4:
                codeName = "TUNNEL_ERROR_CODE_MAX_USERS";
                break;
            case 5:
                codeName = "TUNNEL_ERROR_CODE_RELAY_SERVER_FULL";
                break;
            case 6:
                codeName = "TUNNEL_ERROR_CODE_DEVICE_NOT_READY";
                break;
            case 7:
                codeName = "TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT";
                break;
            case 8:
                codeName = "TUNNEL_ERROR_CODE_MAC_MISSMATCH";
                break;
            case 9:
                codeName = "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER";
                break;
            case 10:
                codeName = "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT";
                break;
            case 11:
                codeName = "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL";
                break;
            case 12:
                codeName = "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1";
                break;
            case 13:
                codeName = "TUNNEL_ERROR_CODE_FOR_CLEAN";
                break;
            case 14:
                codeName = "TUNNEL_ERROR_CODE_UNKNOWN";
                break;
            default:
                codeName = "null";
                break;
        }
        Log2.log("The error code is " + codeName + "is interrupted is " + isInterrupted());
        // Both helper threads must end before the state is read below. An interrupted join is only
        // printed, and the method carries on.
        Thread workerThread = this.tunnel.workerThread;
        if (workerThread != null) {
            try {
                workerThread.join();
            } catch (InterruptedException e13) {
                e13.printStackTrace();
            }
        }
        Thread pollThread = this.tunnel.pollThread;
        if (pollThread != null) {
            try {
                pollThread.join();
            } catch (InterruptedException e15) {
                e15.printStackTrace();
            }
        }
        ActionType.onTunnelState(this.tunnel.getState());
        // Thread.interrupted also clears the current thread's flag, and when it was set nothing is
        // reported or torn down.
        if (!Thread.interrupted()) {
            TunnelConnType tunnelConnType = TunnelConnType.TUNNEL_CONN_TYPE_RELAY;
            // Success needs code 1, a current index, state 2 and no interrupt. Any other mix takes
            // the teardown path, for example code 1 after the state has left 2.
            if (1 != errorCode || this.index != this.tunnel.stopCount || this.tunnel.getState() != 2 || isInterrupted()) {
                if (this.index == this.tunnel.stopCount) {
                    flag = true;
                } else {
                    flag = false;
                }
                // The flag only appears in this log line.
                Log2.log(new StringBuilder().append("tunnelindex ").append(flag).toString());
                TunnelWorker.saveLastConnection(this.tunnel);
                TunnelWorker worker = this.tunnel;
                // Raising stopCount makes every task still holding the old index, such as a
                // pending TunnelConnectCheck, stop reporting.
                worker.stopCount++;
                // Interrupts each helper thread that exists, the two tunnel threads only in HTTP
                // mode. Any exception is swallowed so the session cleanup below still runs.
                try {
                    Thread activeWorkerThread = worker.workerThread;
                    if (activeWorkerThread != null) {
                        activeWorkerThread.interrupt();
                    }
                    Thread activePollThread = worker.pollThread;
                    if (activePollThread != null) {
                        activePollThread.interrupt();
                    }
                    if (worker.isHttpTunnelActive()) {
                        Thread httpThread = worker.httpThread;
                        if (httpThread != null) {
                            httpThread.interrupt();
                        }
                        Thread legacyThread = worker.legacyThread;
                        if (legacyThread != null) {
                            legacyThread.interrupt();
                        }
                    }
                    Thread monitorThread = worker.monitorThread;
                    if (monitorThread != null) {
                        monitorThread.interrupt();
                    }
                } catch (Exception e17) {
                }
                if (worker.device != null) {
                    Log2.log("stopTunnel: mydlinkno: " + worker.device.deviceNumber);
                    Device device = worker.device;
                    // StopTunnelThread is started while holding the worker's monitor, with 0 and
                    // the current device.
                    synchronized (worker) {
                        new StopTunnelThread(worker, 0, device).start();
                    }
                    SessionInfo session1 = worker.device.sessions[0];
                    SessionInfo session2 = worker.device.sessions[1];
                    // The second session is released only in HTTP mode. Each removal is followed
                    // by save and zeroes that session's timeout.
                    if (worker.isHttpTunnelActive() && session2 != null) {
                        worker.relayController.removeUser(session2.username);
                        worker.relayController.save();
                        session2.timeout = 0;
                    }
                    if (session1 != null) {
                        worker.relayController.removeUser(session1.username);
                        worker.relayController.save();
                        session1.timeout = 0;
                    }
                    // Clears the running flag of the keep-alive service started by an earlier
                    // success.
                    if (worker.service != null && worker.service.running) {
                        worker.service.running = false;
                    }
                }
                // Failure is reported only while the state is still 2, moving it to 1 with RELAY
                // and the final error code.
                if (this.tunnel.getState() == 2) {
                    this.tunnel.setState(1);
                    this.tunnel.notifyListener(this.device, 1, tunnelConnType, errorCode);
                }
            } else {
                // State 5 marks the relay as up. The last connection is saved only for the multi
                // tunnel, where the teardown path saves it for both modes.
                this.tunnel.setState(5);
                if (this.tunnel.isHttpTunnelActive()) {
                    TunnelWorker.saveLastConnection(this.tunnel);
                    Log2.log("Success to create multi-tunnel");
                } else {
                    Log2.log("Success to create single-tunnel");
                }
                this.tunnel.notifyListener(this.device, 3, tunnelConnType, errorCode);
                // Replaces any earlier service. running is set before start, so the new thread
                // sees it true from its first step.
                this.tunnel.service = new KeepAliveThread(this.tunnel, this.index);
                this.tunnel.service.running = true;
                this.tunnel.service.start();
            }
        }
    }
}
